package app.adblock

import android.database.sqlite.SQLiteDatabase

/** The opened SafeNet rule database of a DomainStore. */
class DatabaseHolder {
    /**
     * Null until a database is assigned, so readers must handle null.
     */
    var database: SQLiteDatabase? = null
}
