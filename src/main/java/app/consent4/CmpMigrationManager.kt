/*
 * Renames consent keys in the app's default shared preferences from older names to current ones
 * and deletes two deprecated keys, guarded by a stored version marker. When the marker is anything
 * other than "2.4.0", including absent, every change is queued on one editor and applied together,
 * and the marker is written afterwards so later calls return early.
 */
package app.consent4

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import app.boost.core2.CrashReporter
import io.sentry.android.core.S_2

class CmpMigrationManager (private val context: Context){
    fun migrateLegacyPreferences() {
        // Lower log levels are more verbose, so this line is printed only at VERBOSE or DEBUG.
        if (CrashReporter.logLevel <= Log.DEBUG)
            Log.d("CMP", "Cmp SDK Version - 2.4.0")
        val cmpPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val previousVersion =  cmpPrefs.getString("CMP_PreviousVersion", null)
        // A missing marker reads as null here, so first installs run the migration as well.
        if (previousVersion == "2.4.0") {
            return
        }
        S_2.d("CmpMigrationManager", "Remove deprecated keys")
        val keysToRemove = listOf(
            "CMP_IS_PRESENT",
            "IABConsent_CMPAccepted"
        )
        // Edits on this editor stay invisible to cmpPrefs until apply, so the reads below still
        // see the old keys.
        val editor = cmpPrefs.edit()
        for (key in keysToRemove) {
            editor.remove(key)
        }

        // Each rename copies the old key to the new key and then removes the old one. An absent
        // old key leaves the new key untouched. For example, "abc" stored under
        // CMConsent_ConsentString ends up only under CMP_ConsentString.
        val oldConsentString = cmpPrefs.getString("CMConsent_ConsentString", null)
        if (oldConsentString != null) {
            editor.putString("CMP_ConsentString", oldConsentString)
            editor.remove("CMConsent_ConsentString")
            Log.v("CmpMigrationManager", "Migrated CMConsent_ConsentString to CMP_ConsentString")
        }

        val oldUserConsent = cmpPrefs.getString("CMP_CONSENT_ID", null)
        if (oldUserConsent != null) {
            editor.putString("CMP_UserConsent", oldUserConsent)
            editor.remove("CMP_CONSENT_ID")
            Log.v("CmpMigrationManager", "Migrated CMP_CONSENT_ID to CMP_UserConsent")
        }

        val oldLastUpdated = cmpPrefs.getString("IABConsent_CMPRequest", null)
        if (oldLastUpdated != null) {
            editor.putString("CMP_ConsentLastUpdated", oldLastUpdated)
            editor.remove("IABConsent_CMPRequest")
            Log.v("CmpMigrationManager", "Migrated IABConsent_CMPRequest to CMP_ConsentLastUpdated")
        }

        val oldMetaKeys = cmpPrefs.getString("CMP_METALIST", null)
        if (oldMetaKeys != null) {
            editor.putString("CMP_MetaKeys", oldMetaKeys)
            editor.remove("CMP_METALIST")
            Log.v("CmpMigrationManager", "Migrated CMP_METALIST to CMP_MetaKeys")
        }

        val oldCheckApiLastUpdate = cmpPrefs.getString("CMP_CHECKAPI_LASTUPDATE", null)
        if (oldCheckApiLastUpdate != null) {
            editor.putString("CMP_ConsentDryCheckLastUpdated", oldCheckApiLastUpdate)
            editor.remove("CMP_CHECKAPI_LASTUPDATE")
            Log.v("CmpMigrationManager", "Migrated CMP_CHECKAPI_LASTUPDATE to CMP_ConsentDryCheckLastUpdated")
        }

        val oldCheckApiResponse = cmpPrefs.getString("CMP_CHECKAPI_RESPONSE", null)
        if (oldCheckApiResponse != null) {
            editor.putString("CMP_ConsentDryCheckStatus", oldCheckApiResponse)
            editor.remove("CMP_CHECKAPI_RESPONSE")
            Log.v("CmpMigrationManager", "Migrated CMP_CHECKAPI_RESPONSE to CMP_ConsentDryCheckStatus")
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
        S_2.d("CmpMigrationManager", "Migration completed.")
        // The marker goes into a second editor only after the migration edits are applied.
        cmpPrefs.edit().putString("CMP_PreviousVersion", "2.4.0").apply()
    }
}
