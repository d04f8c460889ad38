package app.datastore

import P8.c_2
import android.content.Context
import f0.g_2
import app.data.b_2
import j0.d_2
import j0.f_2

class DataStoreHolder(
    @JvmField val name: String,
    producer: b_2?,
    @JvmField val produceMigrations: (Context) -> List<g_2<f_2>>,
    scope: c_2
) {

    /**
     * Guards the lazy creation of dataStore; the field is volatile so a store published under the
     * lock is seen by other threads.
     */
    @JvmField
    val lock = Any()
    @Volatile
    @JvmField
    var dataStore: d_2? = null

}
