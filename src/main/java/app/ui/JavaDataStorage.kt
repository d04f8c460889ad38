/*
 * Wraps a Preferences DataStore, named by the given name, in blocking read and write calls for
 * callers that cannot suspend. The delegated dataStore property builds the store through
 * preferencesDataStore, and the store field reads it once at construction. Its migrations come
 * from StringCallback kind 0, which reads storeName, so storeName is initialised before store.
 * editSync and getAllSync each block the calling thread with runBlocking, and editSync sets a
 * per-thread flag so that a second edit started inside the first on the same thread fails.
 */
package app.ui

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class JavaDataStorage(context: Context, name: String) {
    @JvmField
    val storeName: String = name

    // Set while an edit is running on this thread, to reject nested edits
    @JvmField
    val editInProgress: ThreadLocal<Boolean> = ThreadLocal()

    /**
     * A corrupt file is replaced by empty preferences, and migrations come from
     * StringCallback kind 0. Two active DataStores on the same file name in one process make
     * DataStore throw.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = name,
        corruptionHandler = ReplaceFileCorruptionHandler { _: CorruptionException -> emptyPreferences() },
        produceMigrations = StringCallback(0, this) as (Context) -> List<DataMigration<Preferences>>,
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    )

    /**
     * The store is read once per instance, so the migrations and corruption handler above are set
     * up when the object is constructed.
     */
    @JvmField
    val store: DataStore<Preferences> = context.dataStore

    /**
     * Blocks the caller until DataStore has committed the change that transform makes to its
     * MutablePreferences.
     */
    fun editSync(transform: (MutablePreferences) -> Unit) {
        runBlocking {
            // Only an edit on the same thread is seen here, because the flag is thread-local.
            if (editInProgress.get() == true) {
                throw IllegalStateException("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ")
            }
            editInProgress.set(true)
            // The finally block clears the flag even when transform or the write throws, so this
            // thread can edit again later.
            try {
                store.edit { transform(it) }
            } finally {
                editInProgress.set(false)
            }
        }
    }

    /**
     * Returns a snapshot of every stored key and value, taken from the first value the data flow
     * emits.
     */
    fun getAllSync(): Map<Preferences.Key<*>, Any> {
        return runBlocking<Map<Preferences.Key<*>, Any>> {
            // A null snapshot falls through to an empty map rather than a null result.
            val first = store.data.first() as Preferences?
            if (first != null) {
                first.asMap()
            } else {
                emptyMap<Preferences.Key<*>, Any>()
            }
        }
    }
}
