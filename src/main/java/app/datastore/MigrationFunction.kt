/*
 * Copies SharedPreferences entries into DataStore Preferences. migrate reads every entry from
 * prefsHolder.prefs and keeps those named in prefsHolder.keys. It drops any key already present in
 * currentData, then writes the rest into a mutable copy, using a typed key that matches each
 * value's runtime type.
 */
package app.datastore

import app.prefs.PrefsHolder
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

class MigrationFunction(var currentData: Preferences, private var prefsHolder: PrefsHolder) {

    fun migrate(): Preferences {
        val preferences = currentData.asMap()
        // Keys are compared by name only, so an existing key of another type still counts as
        // present.
        val currentKeys = preferences.keys.mapTo(ArrayList()) { it.name }

        val allPrefs = prefsHolder.prefs.all
        val prefsHolderKeys = prefsHolder.keys
        // A null key list migrates everything; a non-null list, even an empty one, limits the copy
        // to the listed names.
        val preferencesToMigrate = allPrefs.filter { (key, _) ->
            prefsHolderKeys?.contains(key) ?: true
        }

        // toSet gives each set value its own set, separate from the one the SharedPreferences map
        // returned.
        val result = preferencesToMigrate.mapValues { entry ->
            val value = entry.value
            if (value is Set<*>) {
                value.toSet()
            } else {
                value
            }
        }

        // Existing DataStore values win: if "theme" is in both stores, the current value is kept
        // and not overwritten.
        val keysNotMatchWithCurrentKeys = result.filterKeys {
            !currentKeys.contains(it)
        }

        val mutablePreferences = currentData.toMutablePreferences()

        keysNotMatchWithCurrentKeys.forEach { pair: Map.Entry<String, Any?> ->
            val value = pair.value
            // Values of any other type, including null, match no branch and are skipped.
            when (value) {
                is Boolean -> mutablePreferences.set(
                    booleanPreferencesKey(pair.key),
                    value as Boolean
                )
                is Float -> mutablePreferences.set(
                    floatPreferencesKey(pair.key),
                    value as Float
                )
                is Int -> mutablePreferences.set(
                    intPreferencesKey(pair.key),
                    value as Int
                )
                is Long -> mutablePreferences.set(
                    longPreferencesKey(pair.key),
                    value as Long
                )
                is String -> mutablePreferences.set(
                    stringPreferencesKey(pair.key),
                    value as String
                )
                // Handle Set<String> directly.
                is Set<*> -> mutablePreferences.set(
                    stringSetPreferencesKey(pair.key),
                    value as Set<String>
                )
            }
        }

        // Returned as a read-only copy of the editable one above.
        return mutablePreferences.toPreferences()
    }
}
