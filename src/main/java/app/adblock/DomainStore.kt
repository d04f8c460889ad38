/*
 * Answers whether a host name or one of its parent domains is listed, using a prepared one-row
 * lookup on the held database. close releases both and tolerates repeat calls.
 */
package app.adblock

import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteStatement
import android.util.Log
import zenviro.LogDispatcher

class DomainStore {
    var database: DatabaseHolder? = null
    var domainQuery: SQLiteStatement? = null

    fun close() {
        try {
            domainQuery?.close()
            domainQuery = null
        } catch (ex: Throwable) {
            LogDispatcher.log(3, Log.getStackTraceString(ex))
        }
        try {
            database?.database?.close()
        } catch (ex: Throwable) {
        }
        database = null
    }

    fun isBlocked(queryDomains: String): Boolean {
        // Candidates run from the full name down to the last two labels: a.b.example.com yields
        // a.b.example.com, b.example.com and example.com. A name with one or two labels is checked
        // as it is.
        val domains: List<String> = queryDomains.split(".").let {
            if (it.size <= 2) {
                listOf(queryDomains)
            } else {
                val buffer = mutableListOf<String>()
                for (i in 1 until it.size) {
                    buffer.add(it.subList(i - 1, it.size).joinToString("."))
                }
                buffer
            }
        }

        // The next candidate is tried when the lookup completes normally, when the statement is
        // null, or when a binding error or non-SQLite lookup error is caught and logged. A
        // SQLiteException with a null message reaches the break and ends the search with false.
        for (d in domains) {
            try {
                domainQuery?.bindString(1, d)

                try {
                    domainQuery?.execute()
                    continue
                } catch (ex: SQLiteException) {
                    // an error carrying a success status counts as a match
                    ex.message?.let {
                        return it.indexOf("SQLITE_OK") != -1 || it.indexOf("(code 0)") != -1
                    }
                }

            } catch (ex: Throwable) {
                val stackstr = Log.getStackTraceString(ex)
                LogDispatcher.log(6, "[adblock][query] $stackstr")
                LogDispatcher.log(3, Log.getStackTraceString(ex))
                continue
            }
            break
        }
        return false

    }


}
