/*
 * Writes a status record's code into the shared BoostStatusRecorder preferences store: collect
 * opens one edit transaction and passes the mutable preferences to a nested emitter, which sets
 * PREF_STATUS_CODE from the record.
 */
package app.prefs3

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit

internal class StatusRecordCollector(private val record: BoostStatusRecorder.StatusRecord) {

    // Stores the record's status code in the preferences data store
    suspend fun collect() {
        // DataStore commits the edit only after the block finishes, so a throw inside it leaves
        // the stored code unchanged.
        BoostStatusRecorder.dataStore.edit {
            StatusEmitter(record).emit(it)
        }
    }

    private class StatusEmitter(private val record: BoostStatusRecorder.StatusRecord) {

        suspend fun emit(prefs: MutablePreferences) {
            prefs[BoostStatusRecorder.PREF_STATUS_CODE] = record.statusCode
        }
    }

}
