package app.bundle

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable
import kotlin.Pair

/**
 * Return a new [Bundle] by mapping the key/value [pairs], each of which becomes a entry to
 * the [Bundle].
 * Allowed value types are the supported types by [Bundle]:
 * [Boolean], [Byte], [Char], [Double], [Float], [Int], [Long], [Short], [String], [Bundle],
 * [CharSequence], [Parcelable], [Size], [SizeF], booleanArrayOf(), byteArrayOf(), charArrayOf(),
 * doubleArrayOf(), floatArrayOf(), intArrayOf(), longArrayOf(), shortArrayOf(), arrayOf(),
 * [Serializable], [IBinder]
 * @param pairs A list of pairs to include in the bundle
 * @return A [Bundle] with the given mappings
 */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle =
    Bundle(pairs.size).apply {
        // Capacity is preset to the pair count. A repeated key keeps the value of its last pair.
        for ((key, value) in pairs) {
            // Branch order matters. Bundle is Parcelable, so it must be tested before Parcelable.
            // Arrays and boxed primitives are Serializable, so Serializable is tested only after
            // them.
            when (value) {
                // A null value of any intended type is stored with putString.
                null -> putString(key, null)
                is Boolean -> putBoolean(key, value)
                is Byte -> putByte(key, value)
                is Char -> putChar(key, value)
                is Double -> putDouble(key, value)
                is Float -> putFloat(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Short -> putShort(key, value)
                is Bundle -> putBundle(key, value)
                is CharSequence -> putCharSequence(key, value)
                is Parcelable -> putParcelable(key, value)
                is BooleanArray -> putBooleanArray(key, value)
                is ByteArray -> putByteArray(key, value)
                is CharArray -> putCharArray(key, value)
                is DoubleArray -> putDoubleArray(key, value)
                is FloatArray -> putFloatArray(key, value)
                is IntArray -> putIntArray(key, value)
                is LongArray -> putLongArray(key, value)
                is ShortArray -> putShortArray(key, value)
                is Array<*> -> {
                    // The non-null assertion holds because value is known to be an array.
                    val componentType = value::class.java.componentType!!
                    @Suppress("UNCHECKED_CAST") // Checked by reflection.
                    when {
                        // String is tested before CharSequence because String implements
                        // CharSequence, which sends String arrays to putStringArray.
                        Parcelable::class.java.isAssignableFrom(componentType) -> {
                            putParcelableArray(key, value as Array<Parcelable>)
                        }

                        String::class.java.isAssignableFrom(componentType) -> {
                            putStringArray(key, value as Array<String>)
                        }

                        CharSequence::class.java.isAssignableFrom(componentType) -> {
                            putCharSequenceArray(key, value as Array<CharSequence>)
                        }

                        // Other Serializable element types are stored as the whole array through
                        // putSerializable.
                        Serializable::class.java.isAssignableFrom(componentType) -> {
                            putSerializable(key, value)
                        }

                        else -> {
                            // canonicalName can be null, for example for anonymous or local
                            // classes, and then the message shows "null".
                            val valueType = componentType.canonicalName
                            throw IllegalArgumentException(
                                "Illegal value array type $valueType for key \"$key\""
                            )
                        }
                    }
                }

                is Serializable -> putSerializable(key, value)
                is IBinder -> putBinder(key, value)
                is Size -> putSize(key, value)
                is SizeF -> putSizeF(key, value)

                else -> {
                    val valueType = value::class.java.canonicalName
                    throw IllegalArgumentException(
                        "Illegal value type $valueType for key \"$key\""
                    )
                }
            }
        }
    }
