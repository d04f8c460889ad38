/*
 * Retry wrappers around database reads and transactions that wait 500 ms and try again while the
 * database is locked. Any other SQLite failure is logged, uploaded through UploadExceptionJob and
 * turned into an empty list or false, so callers get a fallback result instead of an exception.
 * Locked errors must be caught before SQLiteException because the locked exception is a subclass
 * of it.
 */
package app.ui.text

import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.util.Log
import app.boost.core2.BoostTaskFactory
import app.database.dao.ProxyTunnelingInfoDao
import app.database.dao.SelectedAppDao
import app.feedback4.AppLogger
import app.network2.UploadExceptionJob
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.ProxyTunnelingInfo
import com.jalvevio.model.SelectedAppInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay

suspend inline fun ProxyTunnelingInfoDao.retryQueryList(
    retry: Int
): List<ProxyTunnelingInfo> {
    var count = 0
    while (true) {
        try {
            @Suppress("UNCHECKED_CAST")
            return getAllList() as List<ProxyTunnelingInfo>
        } catch (dbl: SQLiteDatabaseLockedException) {
            // count rises before the check, so retry=3 allows four attempts: the fourth lock makes
            // count 4, which is above 3, and an empty list is returned.
            count++
            if (count > retry) {
                AppLogger.Logger.error("DATA", "retry=$count getSelectedSyncSuspend fail,${Log.getStackTraceString(dbl)}")
                return arrayListOf()
            }
            delay(500)
        } catch (err: SQLiteException) {
            AppLogger.Logger.error("DATA", "retry=$count getSelectedSyncSuspend fail,${Log.getStackTraceString(err)}")

            CoroutineLauncher.launchWrapped(GlobalScope, UploadExceptionJob(err))
            return arrayListOf()
        }
    }
}

suspend inline fun SelectedAppDao.retryQueryList(
    retry: Int
): List<SelectedAppInfo> {
    var count = 0
    while (true) {
        try {
            @Suppress("UNCHECKED_CAST")
            return getAll() as List<SelectedAppInfo>
        } catch (dbl: SQLiteDatabaseLockedException) {
            // Same counting as the ProxyTunnelingInfoDao version, so retry=0 gives a single
            // attempt.
            count++
            if (count > retry) {
                AppLogger.Logger.error("DATA", "retry=$count getSelectedSyncSuspend fail,${Log.getStackTraceString(dbl)}")
                return arrayListOf()
            }
            delay(500)
        } catch (err: SQLiteException) {
            AppLogger.Logger.error("DATA", "retry=$count getSelectedSyncSuspend fail,${Log.getStackTraceString(err)}")

            CoroutineLauncher.launchWrapped(GlobalScope, UploadExceptionJob(err))
            return arrayListOf()
        }
    }
}

@Suppress("LongParameterList")
suspend inline fun AppDatabase.runInTransactionWithRetry(
    tag: String,
    retry: Int,
    crossinline block: () -> Unit,
): Boolean {
    var count = 0
    while (true) {
        try {
            val startTime = SystemClock.elapsedRealtime()
            beginTransaction()
            try {
                // A lock thrown from block leads to a retry that runs block again from the start,
                // so block must be safe to repeat.
                block()
                setTransactionSuccessful()
            } finally {
                // endTransaction runs even when block throws; without setTransactionSuccessful the
                // changes are rolled back.
                endTransaction()
            }
            BoostTaskFactory.logDebug("$tag runInTransaction used time:${SystemClock.elapsedRealtime() - startTime}ms")
            return true
        } catch (dbl: SQLiteDatabaseLockedException) {
            // The check comes before the increment, so retry=3 also means four attempts, and the
            // log shows count + 1 as the number of attempts made.
            if (count >= retry) {
                AppLogger.Logger.error("DATA", "$tag retry=${count + 1} runInTransaction fail,${Log.getStackTraceString(dbl)}")
                return false
            }
            delay(500)
            count++
        } catch (err: SQLiteException) {
            CoroutineLauncher.launchWrapped(GlobalScope, UploadExceptionJob(err))

            AppLogger.Logger.error("DATA", "$tag retry=$count runInTransaction fail,${Log.getStackTraceString(err)}")
            return false
        }
    }
}
