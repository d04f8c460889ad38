/*
 * Carries a DataStore's name and migration builder, with a lock object and a volatile, initially
 * null slot for the store; the name also sets the file path DataStoreFileFactory builds.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.data.DataProducer
import kotlinx.coroutines.CoroutineScope

class DataStoreHolder(
    @JvmField val name: String,
    producer: DataProducer<Preferences>?,
    @JvmField val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    scope: CoroutineScope
) {

    @JvmField
    val lock = Any()
    @Volatile
    @JvmField
    var dataStore: DataStore<Preferences>? = null

}
