/*
 * Opens one SQLite database per process and user, shared by ConfigStore and EventStore. The file
 * name is worked out once from the current process name and FCountClient.userId. helperProvider
 * then builds a single helper from that name on first use. onCreate runs both stores' schema
 * statements when the file is first created.
 */
package app.analytics.storage

import android.app.ActivityManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Process
import app.analytics5.AppContextHolder
import app.feedback.Logger
import app.analytics3.FCountClient
import java.security.MessageDigest
import java.util.Locale

class AppDatabaseHelper(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int)
    : SQLiteOpenHelper(context, name, factory, version) {

    companion object {
        /**
         * Reads fileNameProvider first, so the file name is fixed when the helper is first
         * requested, and a later user ID change does not switch files.
         */
        val helperProvider: Lazy<AppDatabaseHelper> =
            lazy { AppDatabaseHelper(AppContextHolder.app, fileNameProvider.value, null, 1) }
        val fileNameProvider: Lazy<String> = lazy {
            val packageName = AppContextHolder.app.packageName
            val systemService =
                AppContextHolder.app.getSystemService(Context.ACTIVITY_SERVICE)
            // Removes the package name from this process's name and hashes what is left. For
            // package a.b and process a.b:push, ":push" remains. The main process leaves an empty
            // string, which becomes null, so no suffix is added.
            val packageNameRemove =
                (systemService as? ActivityManager)?.runningAppProcesses
                    ?.firstOrNull { it.pid == Process.myPid() }
                    ?.processName?.let { processName ->
                        val indexStart = processName.indexOf(packageName)
                        // 判断是否是主进程
                        val packageNameRemove =
                            (if (indexStart >= 0) processName.replaceRange(
                                indexStart,
                                packageName.length + indexStart,
                                ""
                            ) else processName).ifBlank { null }
                        packageNameRemove?.let { md5Hex(it) }
                    }
            // Both suffixes are optional, so the name grows only for a secondary process and for a
            // non-blank user ID.
            val builder = StringBuilder("com.guinfra.app.fcount.fcount")
                .apply {
                    packageNameRemove?.let {
                        append("_${it}")
                    }
                    (FCountClient.userId.takeIf { !it.isNullOrBlank() })?.let {
                        append("_ID_${md5Hex(it)}")
                    }
                }.toString()
            Logger.debug("FCount", builder)
            builder
        }

        fun md5Hex(s: String): String {
            val bytes = MessageDigest.getInstance("MD5").digest(s.toByteArray())
            return bytes.joinToString(separator = "", transform = ByteToHex)
                .lowercase(Locale.ROOT)
        }
    }

    /**
     * Config tables are created before event tables, and each statement uses IF NOT EXISTS, so
     * running it again does no harm.
     */
    override fun onCreate(db: SQLiteDatabase) {
        (listOf(ConfigStore.schemaStatements,
            EventStore.schemaStatements))
            .forEach { sqlList ->
                sqlList.forEach { sql ->
                    db.execSQL(sql)
                }
            }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
