/*
 * Wraps the app's default SharedPreferences for string reads, writes and removals. getString
 * returns an empty string, never null, when the key is absent.
 */
package app.prefs2

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import java.text.DateFormat

class PreferenceStore(context: Context) {
    @JvmField
    val prefs: SharedPreferences

    init {
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        DateFormat.getDateInstance()
    }

    fun getString(key: String): String {
        var stringValue = prefs.getString(key, "")
        if (stringValue == null) {
            stringValue = ""
        }
        return stringValue
    }

    fun remove(key: String) {
        val edit = prefs.edit()
        edit.remove(key)
        // commit writes synchronously on the calling thread; its success flag is not checked here
        // or in putString.
        edit.commit()
    }

    fun putString(key: String, value: String) {
        val edit = prefs.edit()
        edit.putString(key, value)
        edit.commit()
    }
}
