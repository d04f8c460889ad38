package app.datastore

import app.prefs.e_2
import j0.b_2
import j0.f_2
import j0.i_2

class MigrationFunction(var currentData: f_2, private var prefsHolder: e_2) {

    /**
     * Copies values from prefsHolder into currentData, but only for keys not already present, so
     * existing values are never overwritten.
     */
    fun migrate(): f_2 {
        val preferences = currentData.a()
        val currentKeys = preferences.keys.mapTo(ArrayList()) { it.a }

        val allPrefs = prefsHolder.a.all
        val prefsHolderKeys = prefsHolder.b
        // A null key list on prefsHolder means every stored preference is migrated.
        val preferencesToMigrate = allPrefs.filter { (key, _) ->
            prefsHolderKeys?.contains(key) ?: true
        }

        val result = preferencesToMigrate.mapValues { entry ->
            val value = entry.value
            // Sets are copied so the result does not share the set instance held by the source
            // preferences.
            if (value is Set<*>) {
                value.toSet()
            } else {
                value
            }
        }

        // Keys already present in currentData keep their current value.
        val keysNotMatchWithCurrentKeys = result.filterKeys {
            !currentKeys.contains(it)
        }

        val mutablePreferences = b_2(currentData.a().toMutableMap(), false)

        keysNotMatchWithCurrentKeys.forEach { pair: Map.Entry<String, Any?> ->
            val value = pair.value
            // Values of any other type match no branch and are dropped without error.
            when (value) {
                is Boolean -> mutablePreferences.e(
                    f_2.a_2<Boolean>(pair.key),
                    value as Boolean
                )
                is Float -> mutablePreferences.e(
                    f_2.a_2<Float>(pair.key),
                    value as Float
                )
                is Int -> mutablePreferences.e(
                    f_2.a_2<Int>(pair.key),
                    value as Int
                )
                is Long -> mutablePreferences.e(
                    i_2.a(pair.key),
                    value as Long
                )
                is String -> mutablePreferences.e(
                    f_2.a_2<String>(pair.key),
                    value as String
                )
                // Handle Set<String> directly.
                is Set<*> -> mutablePreferences.e(
                    i_2.b(pair.key),
                    value as Set<String>
                )
            }
        }

        // The second argument differs from the editable copy above (false there, true here).
        return b_2(mutablePreferences.a().toMutableMap(), true)
    }
}
