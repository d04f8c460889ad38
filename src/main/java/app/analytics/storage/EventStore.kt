/*
 * Holds the events table schema and deletes stored events in bulk by uuid, using the shared
 * helper's writable database, which is opened lazily.
 */
package app.analytics.storage

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.model2.FCountEvent

object EventStore {
    val writableDb: Lazy<SQLiteDatabase?> =
        lazy {
            try {
                AppDatabaseHelper.helperProvider.value.writableDatabase
            } catch (e: SQLiteException) {
                e.printStackTrace()
                null
            }
        }
    /**
     * Column names of the events table, in the same order as in schemaStatements.
     */
    val eventColumns: Array<String?> = arrayOf("id", "uuid", "app_key", "name", "params")

    val schemaStatements: List<String> =
        listOf(
            "\n        CREATE TABLE IF NOT EXISTS events (\n            `id` INTEGER PRIMARY KEY AUTOINCREMENT,\n            `uuid` TEXT NOT NULL,\n            `app_key` TEXT NOT NULL,\n            `name` TEXT NOT NULL,\n            `params` TEXT NOT NULL\n        );\n        ",
            "\n        CREATE UNIQUE INDEX IF NOT EXISTS uuid ON events (uuid);\n        "
        )

    fun deleteEvents(events: List<FCountEvent>): Boolean {
        return writableDb.value
            ?.run {
                try {
                    beginTransaction()
                    try {
                        // Adds one placeholder per event, so three events give "uuid in (?,?,?)",
                        // with the uuids bound in the same order.
                        delete(
                            "events",
                            "uuid in (${events.joinToString(separator = ",") { "?" }})",
                            events.map { it.uuid }.toTypedArray()
                        )
                        setTransactionSuccessful()
                    } finally {
                        // Runs even if delete throws, and without setTransactionSuccessful the
                        // transaction is rolled back.
                        endTransaction()
                    }
                    // True means the transaction committed, even if no row matched. False means
                    // the database was unavailable or SQLite threw.
                    true
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    false
                }
            }
            ?: false
    }
}
