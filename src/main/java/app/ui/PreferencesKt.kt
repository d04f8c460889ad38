package app.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import java.io.Serializable

/**
 * Returns the stored value. defaultValue is used only when the key is absent.
 */
fun <T> MutablePreferences.getOrDefault(key: Preferences.Key<T>, defaultValue: Serializable?): Any? {
    // get() already hands out a copy for byte arrays
    val value = this[key]
    return value ?: defaultValue
}
