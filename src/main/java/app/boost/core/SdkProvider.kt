package app.boost.core

import B4.D0_2
import I4.D_2
import I4.L_2
import com.google.android.gms.internal.measurement.B5_2
import com.google.android.gms.internal.measurement.C5_2
import com.google.android.gms.internal.measurement.X5_2
import com.google.android.gms.internal.measurement.j5_2
import com.google.android.gms.internal.measurement.m6_2
import com.google.android.gms.internal.measurement.n6_2
import f0.Z_2
import java.io.Closeable
import java.io.File
import java.io.Serializable

class SdkProvider : I1.a_2, D_2<Any?> {
    @JvmField
    val kind: Int

    constructor(value: Int) {
        this.kind = value
    }

    /**
     * Every kind except 7 and 9 reads L_2.a before the flag lookup. Kinds other than 2 to 8 fall
     * through to the m6_2 lookup.
     */
    override fun a(): Any? {
        return when (this.kind) {
            2 -> {
                // L_2.a is read before each flag lookup
                L_2.a
                j5_2.e.get().d()
            }
            3 -> {
                L_2.a
                j5_2.e.get().U()
            }
            4 -> {
                L_2.a
                j5_2.e.get().t()
            }
            5 -> {
                L_2.a
                j5_2.e.get().f()
            }
            6 -> {
                L_2.a
                j5_2.e.get().m0()
            }
            7 -> {
                L_2.a
                (B5_2.e.d.d as C5_2).c()
            }
            8 -> {
                L_2.a
                X5_2.e.get().j()
            }
            else -> (m6_2.e.d.d as n6_2).a()
        }
    }

    // nothing is stored, so c() never finds a file
    override fun b(key: E1.f_2, writer: G1.g_2) {}

    override fun c(key: E1.f_2): File? {
        return null
    }

    /**
     * There is one shared instance per flag kind, 2 to 9. The number passed in selects the branch
     * in a().
     */
    companion object {
        @JvmField
        val MEASUREMENT_FLAG_2 = SdkProvider(2)

        @JvmField
        val MEASUREMENT_FLAG_3 = SdkProvider(3)

        @JvmField
        val MEASUREMENT_FLAG_4 = SdkProvider(4)

        @JvmField
        val MEASUREMENT_FLAG_5 = SdkProvider(5)

        @JvmField
        val MEASUREMENT_FLAG_6 = SdkProvider(6)

        @JvmField
        val MEASUREMENT_FLAG_7 = SdkProvider(7)

        @JvmField
        val MEASUREMENT_FLAG_8 = SdkProvider(8)

        @JvmField
        val MEASUREMENT_FLAG_9 = SdkProvider(9)

        // Runs every collected cleanup; the first failure is thrown at the end with the later ones suppressed.
        @JvmStatic
        suspend fun collectAll(list: List<*>, updater: Z_2) {
            // Cleanups are gathered first and run after the updater call returns, so each one runs
            // even if an earlier one fails.
            val arrayList = ArrayList<suspend () -> Unit>()
            updater.a(f0.j_2(list, arrayList, null))
            var thr: Throwable? = null
            // Cleanups run in the order they were collected.
            val iterator = arrayList.iterator()
            while (iterator.hasNext()) {
                val cleanUp = iterator.next()
                try {
                    cleanUp()
                } catch (th: Throwable) {
                    if (thr == null) {
                        thr = th
                    } else {
                        thr.addSuppressed(th)
                    }
                }
            }
            if (thr != null) {
                throw thr
            }
        }

        @JvmStatic
        fun closeSuppressed(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (error: Throwable) {
                    cause.addSuppressed(error)
                }
            }
        }

        @JvmStatic
        fun format(str: String?, args: Array<Any?>): D0_2 {
            if (args.size == 0) {
                return D0_2(str, null)
            }
            val lastIndex = args.size - 1
            val lastArg = args[lastIndex]
            val throwable = if (lastArg is Throwable) lastArg else null
            // This throws if str is null and args is not empty. A null message is allowed only
            // when there are no arguments.
            var indexOf = str!!.indexOf("{}")
            // If there are no placeholders, the text is returned as it is and a trailing Throwable
            // is still reported.
            if (indexOf == -1) {
                return D0_2(str, throwable)
            }
            // Space is reserved for the text plus about 50 characters of substituted values, to
            // limit regrowth.
            val sb = StringBuilder(str.length + 50)
            var start = 0
            var argIndex = 0
            // Each "{}" that is not escaped takes the next argument in order; the loop stops once
            // all arguments are used, so any later "{}" stays as text.
            do {
                // a "{}" after a single backslash is escaped and kept as text
                var substitute = indexOf == 0 || str[indexOf - 1] != '\\'
                if (substitute) {
                    sb.append(str, start, indexOf)
                } else {
                    sb.append(str, start, indexOf - 1)
                    // a double backslash escapes only the backslash
                    substitute = indexOf >= 2 && str[indexOf - 2] == '\\'
                }
                start = indexOf + 2
                if (substitute) {
                    appendValue(sb, args[argIndex], null)
                    // Incrementing before the comparison means argIndex ends as the count of
                    // arguments used. The return value relies on that count.
                    if (++argIndex > lastIndex) {
                        break
                    }
                } else {
                    sb.append("{}")
                }
                indexOf = str.indexOf("{}", start)
            } while (indexOf != -1)
            // The text after the last placeholder handled is copied as it stands, including any
            // "{}" that had no argument left.
            sb.append(str, start, str.length)
            val str2 = sb.toString()
            // The last argument is returned as the throwable only when no placeholder consumed it.
            // For example, format("a {} b", arrayOf(1, ex)) gives "a 1 b" plus ex, but format("a
            // {} {}", arrayOf(1, ex)) prints ex in the text and returns no throwable.
            return D0_2(str2, if (argIndex <= lastIndex) throwable else null)
        }

        @JvmStatic
        fun formatOne(value: Any?, message: String?): D0_2 {
            return format(message, arrayOf<Any?>(value))
        }

        @JvmStatic
        fun formatTwo(str: String?, value: Any?, arg2: Serializable?): D0_2 {
            return format(str, arrayOf<Any?>(value, arg2))
        }

        @JvmStatic
        fun appendSafely(builder: StringBuilder, value: Any) {
            try {
                builder.append(value.toString())
            } catch (th: Throwable) {
                System.err.println("SLF4J: Failed toString() invocation on an object of type [" + value.javaClass.name + "]")
                th.printStackTrace()
                builder.append("[FAILED toString()]")
            }
        }

        @JvmStatic
        fun appendValue(builder: StringBuilder, value: Any?, seenToren: MutableSet<Any?>?) {
            if (value == null) {
                builder.append("null")
                return
            }
            val javaClass: Class<*> = value.javaClass
            if (!javaClass.isArray) {
                if (value is Number) {
                    // Boxed integer types are appended as numbers without calling toString. Other
                    // Number subclasses go through appendSafely.
                    if (javaClass == Long::class.javaObjectType) {
                        builder.append(value.toLong())
                    } else if (javaClass == Int::class.javaObjectType || javaClass == Short::class.javaObjectType || javaClass == Byte::class.javaObjectType) {
                        builder.append(value.toInt())
                    } else {
                        if (javaClass == Double::class.javaObjectType) {
                            builder.append(value.toDouble())
                            return
                        }
                        if (javaClass == Float::class.javaObjectType) {
                            builder.append(value.toFloat())
                            return
                        }
                        appendSafely(builder, value)
                    }
                    return
                }
                appendSafely(builder, value)
                return
            }
            builder.append('[')
            if (javaClass == BooleanArray::class.java) {
                val booleans = value as BooleanArray
                if (booleans.size != 0) {
                    builder.append(booleans[0])
                    for (i in 1 until booleans.size) {
                        builder.append(", ")
                        builder.append(booleans[i])
                    }
                }
            } else if (javaClass == ByteArray::class.java) {
                val bytes = value as ByteArray
                if (bytes.size != 0) {
                    // Bytes and shorts are widened to Int, so they print as signed numbers, for
                    // example -1, and not as characters.
                    builder.append(bytes[0].toInt())
                    for (i in 1 until bytes.size) {
                        builder.append(", ")
                        builder.append(bytes[i].toInt())
                    }
                }
            } else if (javaClass == CharArray::class.java) {
                val chars = value as CharArray
                if (chars.size != 0) {
                    builder.append(chars[0])
                    for (i in 1 until chars.size) {
                        builder.append(", ")
                        builder.append(chars[i])
                    }
                }
            } else if (javaClass == ShortArray::class.java) {
                val shorts = value as ShortArray
                if (shorts.size != 0) {
                    builder.append(shorts[0].toInt())
                    for (i in 1 until shorts.size) {
                        builder.append(", ")
                        builder.append(shorts[i].toInt())
                    }
                }
            } else if (javaClass == IntArray::class.java) {
                val ints = value as IntArray
                if (ints.size != 0) {
                    builder.append(ints[0])
                    for (i in 1 until ints.size) {
                        builder.append(", ")
                        builder.append(ints[i])
                    }
                }
            } else if (javaClass == LongArray::class.java) {
                val longs = value as LongArray
                if (longs.size != 0) {
                    builder.append(longs[0])
                    for (i in 1 until longs.size) {
                        builder.append(", ")
                        builder.append(longs[i])
                    }
                }
            } else if (javaClass == FloatArray::class.java) {
                val floats = value as FloatArray
                if (floats.size != 0) {
                    builder.append(floats[0])
                    for (i in 1 until floats.size) {
                        builder.append(", ")
                        builder.append(floats[i])
                    }
                }
            } else if (javaClass == DoubleArray::class.java) {
                val doubles = value as DoubleArray
                if (doubles.size != 0) {
                    builder.append(doubles[0])
                    for (i in 1 until doubles.size) {
                        builder.append(", ")
                        builder.append(doubles[i])
                    }
                }
            } else {
                val objects = value as Array<*>
                if (objects.size != 0) {
                    var seen = seenToren
                    if (seen == null) {
                        seen = HashSet<Any?>(objects.size)
                    }
                    // an array that is already being printed is shown as "..." to stop self-references
                    if (seen.add(objects)) {
                        appendValue(builder, objects[0], seen)
                        for (i in 1 until objects.size) {
                            builder.append(", ")
                            appendValue(builder, objects[i], seen)
                        }
                        // Removing the array after its elements are printed means the same array
                        // appearing twice side by side, rather than nested inside itself, is still
                        // printed in full.
                        seen.remove(objects)
                    } else {
                        builder.append("...")
                    }
                }
            }
            builder.append(']')
        }

        @JvmStatic
        fun checkKeyValue(key: Any?, value: Any?) {
            if (key == null) {
                throw NullPointerException("null key in entry: null=" + value.toString())
            }
            if (value == null) {
                throw NullPointerException("null value in entry: " + key.toString() + "=null")
            }
        }
    }
}
