/*
 * Loads the adblock domain database into AdblockManager when enabled, or tears adblock down when
 * not. The enabled path copies the file at dbPath to a sibling net_ro.db, opens the copy read-only
 * and publishes a new DomainStore with a prepared one-row lookup. Both paths stamp initTime and
 * then report ready, initCount and initError to the callback.
 */
package app.adblock

import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.util.Log
import com.jalvenex.util.FileUtils
import java.io.File
import zenviro.LogDispatcher

class DbInitTask(private val enabled: Boolean, private val dbPath: String) : Runnable {
    override fun run() {
        if (enabled) {
            try {
                // The old store is closed first, so if anything below fails, AdblockManager keeps
                // that closed store, and its lookups then report nothing blocked.
                AdblockManager.domainStore?.close()
                val cacheFile = File(dbPath)
                var fromFile: String?
                File(dbPath).parentFile.let {
                    val outFile = File(it?.absolutePath + "/net_ro.db")
                    fromFile = if (FileUtils.copyFileWithOverride(cacheFile, outFile)) {
                        outFile.absolutePath
                    } else null
                }
                // A failed copy is thrown so that the outer catch sets ready to false and stores
                // the stack trace.
                if (fromFile == null) {
                    throw IllegalArgumentException("copy db file failed")
                }
                val domainStore = DomainStore()
                val database = DatabaseHolder()
                domainStore.database = database
                try {
                    database.database =
                        SQLiteDatabase.openDatabase(
                            fromFile,
                            null,
                            SQLiteDatabase.OPEN_READONLY
                        )
                } catch (ex: Exception) {
                    // A failure to open is only logged: the query stays uncompiled if the holder
                    // has no database, but ready is still set to true.
                    LogDispatcher.log(3, Log.getStackTraceString(ex))
                }

                domainStore.domainQuery =
                    database.database?.compileStatement("SELECT * FROM domains WHERE domain = ? LIMIT 1")
                AdblockManager.domainStore = domainStore
                // initCount rises only on success, and initError is written only on failure.
                AdblockManager.initCount++
                AdblockManager.ready = true
                LogDispatcher.log(4, "[adblock][init] success: $dbPath")
            } catch (ex: Throwable) {
                AdblockManager.ready = false
                AdblockManager.initError = Log.getStackTraceString(ex)
                LogDispatcher.log(6, "[adblock][init] ${AdblockManager.initError}")
            }
            AdblockManager.initTime = SystemClock.elapsedRealtime()
            AdblockManager.callback?.onAdblockStatus(AdblockManager.ready, AdblockManager.initCount, AdblockManager.initError)
        } else {
            AdblockManager.ready = false
            AdblockManager.initTime = SystemClock.elapsedRealtime()
            AdblockManager.callback?.onAdblockStatus(AdblockManager.ready, AdblockManager.initCount, AdblockManager.initError)
            AdblockManager.domainStore?.close()
            AdblockManager.domainStore = null
            // Drops every pending message and callback before the thread is quit and its reference
            // cleared.
            AdblockManager.handler?.removeCallbacksAndMessages(null)
            AdblockManager.handler = null
            AdblockManager.handlerThread?.let {
                AdblockManager.handlerThread = null
                it.quit()
            }
        }
    }

}
