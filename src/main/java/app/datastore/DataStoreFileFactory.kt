/*
 * Builds the on-disk file for a preferences DataStore: datastore/<name>.preferences_pb under the
 * app's files directory.
 */
package app.datastore

import android.content.Context
import java.io.File

class DataStoreFileFactory(
    private val appContext: Context,
    private val config: DataStoreHolder
) : () -> File {

    override fun invoke(): File {
        val fileName = config.name + ".preferences_pb"
        return File(appContext.applicationContext.filesDir, "datastore/" + fileName)
    }
}
