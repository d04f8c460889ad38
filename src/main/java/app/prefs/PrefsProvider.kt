/*
 * Acts as a function that opens the private SharedPreferences file named prefsName on each
 * invocation.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * sp provider
 */
class PrefsProvider @JvmOverloads constructor(
    private val context: Context,
    private val prefsName: String
) : () -> SharedPreferences {

    override operator fun invoke(): SharedPreferences {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }
}
