/*
 * Keeps string settings in a key/value config table and exposes two of them as delegated
 * properties. Reads go through queryValue and writes through putValue. Both use one lazily opened
 * writable database, and both swallow SQLiteException, returning null or doing nothing.
 */
package app.analytics.storage

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.analytics5.ContentValuesBuilder
import kotlin.reflect.KProperty

object ConfigStore {

    val schemaStatements: List<String> =
        listOf(
            "\n        CREATE TABLE IF NOT EXISTS config (\n            `id` INTEGER PRIMARY KEY AUTOINCREMENT,\n            `key` TEXT NOT NULL,\n            `value` TEXT NOT NULL\n        );\n        ",
            "\n        CREATE UNIQUE INDEX IF NOT EXISTS key ON config (key);\n        "
        )
    /**
     * Lazy keeps a null result, so if opening fails once, the store has no database for the rest
     * of the process's life.
     */
    private val database: Lazy<SQLiteDatabase?> =
        lazy {
            try {
                AppDatabaseHelper.helperProvider.value.writableDatabase
            } catch (e: SQLiteException) {
                e.printStackTrace()
                null
            }
        }
    private val tableColumns: Array<String?> = arrayOf("value")

    var installId: String? by PrefsHelper("install_id")

    var initTime: Long? by InitTimeDelegate("init_time")

    /**
     * Returns the value of the first matching row, or null when the key is absent, the database is
     * unavailable or the query throws.
     */
    fun queryValue(key: String): String? {
        return try {
            database.value
                ?.query("config", tableColumns, "key = ?", arrayOf(key), null, null, null)
                ?.use { cursor ->
                    val columnIndex: Int = cursor.getColumnIndex("value")
                    if (cursor.moveToNext()) cursor.getString(columnIndex) else null
                }
        } catch (e: SQLiteException) {
            e.printStackTrace()
            null
        }
    }

    fun putValue(key: String?, value: String?) {
        // A null value deletes the key rather than storing it, so reading it back gives null
        // either way.
        if (value == null) {
            try {
                database.value?.delete("config", "key = ?", arrayOf(key))
            } catch (e: SQLiteException) {
                e.printStackTrace()
            }
        } else {
            try {
                // replace relies on the unique index on key: any existing row for the key is
                // removed and the new pair is inserted.
                database.value?.replace(
                    "config",
                    null,
                    ContentValuesBuilder.buildContentValues("key" to key, "value" to value)
                )
            } catch (e: SQLiteException) {
                e.printStackTrace()
            }
        }
    }

    class PrefsHelper(key: String) {
        val key: String = key;

        operator fun getValue(thisRef: Any?, property: KProperty<*>): String? =
            ConfigStore.queryValue(key)

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            ConfigStore.putValue(key, value)
        }
    }

    class InitTimeDelegate(key: String) {
        val key: String = key

        /**
         * The value is stored as text, so text that is not a valid long reads back as null.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Long? =
            ConfigStore.queryValue(key)?.toLongOrNull()

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long?) {
            ConfigStore.putValue(key, value?.toString())
        }
    }
}
