/*
 * Collection, fragment and Bundle helpers; toBundle turns a string-keyed map, or null, into a
 * Bundle.
 */
package app.ui.text

import android.os.Bundle
import androidx.fragment.app.Fragment

inline fun <T> ArrayList<T>.addAllNonEmpty(list: List<T>?) {
    if (list == null || list.isEmpty()) {
        return
    }
    addAll(list)
}

val Fragment.isActiveFragment: Boolean
    get() = !isDetached && isAdded

fun Map<String, Any?>?.toBundle(): Bundle {
    val bundle = Bundle()
    if (this == null) return bundle
    // Numeric types keep their own type and anything else is stored as a string, so true becomes
    // "true" and a null value becomes an empty string.
    for ((key, data) in this) {
        when (data) {
            is Byte -> bundle.putByte(key, data)
            is Short -> bundle.putShort(key, data)
            is Int -> bundle.putInt(key, data)
            is Long -> bundle.putLong(key, data)
            is Float -> bundle.putFloat(key, data)
            is Double -> bundle.putDouble(key, data)
            else -> bundle.putString(key, data?.toString() ?: "")
        }
    }

    return bundle
}
