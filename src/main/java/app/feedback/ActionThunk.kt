/*
 * A callable that runs one of nine actions chosen by kind, casting target to the type that action
 * needs, so a target of the wrong type throws ClassCastException when invoked. Each branch either
 * returns what its action builds, such as a started thread, a list element's value or a dialog, or
 * returns Unit after a side effect.
 */
package app.feedback

import android.os.HandlerThread
import com.sybetro.process.ProcessHandle
import com.ps.booster.traceroute.TraceRoute
import com.jalvevio.activity.SelectGameServerActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.database.AppDatabase
import com.jalvevio.dialog.MessageDialog
import elements.ListElement
import fragments.SubscriptionEntryFragment
import okhttp3.internal.http2.Http2Connection
import tasks.PendingTask

class ActionThunk(val kind: Int, val target: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> HandlerThread((target as BaseLogger).name).apply { start() }
        1 -> {
            // Clearing before inserting leaves the cache table holding only the given list; the
            // calls are separate, so swapping them would wipe the new rows.
            AppDatabase.getInstance().cacheDao().deleteAll()
            AppDatabase.getInstance().cacheDao().insertAll(target as ArrayList<*>)
            Unit
        }
        // Only the first element is used; an empty list throws IndexOutOfBoundsException.
        2 -> ((target as List<*>)[0] as ListElement).value()
        3 -> {
            val route = target as TraceRoute
            val currentProcess = route.process
            if (currentProcess != null) {
                try {
                    // Lines are read and discarded until stopped is set or readLine returns null
                    // at the end of output, and use closes the reader on every exit.
                    currentProcess.inputStream.bufferedReader(Charsets.UTF_8).use { bufferedReader ->
                        while (!route.stopped) {
                            bufferedReader.readLine() ?: break
                        }
                    }
                } catch (e: Exception) {
                    // reading ends when the process output can no longer be read
                }
            }
            Unit
        }
        4 -> {
            (target as PendingTask).invoke()
            Unit
        }
        5 -> {
            val activity = target as SelectGameServerActivity
            MessageDialog.newInstance(120, activity.getString(2131886213),
                    activity.getString(2131886264), activity.getString(2131886926), null)
        }
        6 -> {
            (target as ProcessHandle).stop()
            Unit
        }
        7 -> {
            (target as Http2Connection).writePing(false, 2, 0)
            Unit
        }
        else -> {
            (target as SubscriptionEntryFragment).subscriptionLauncher
                    .launch(SubscriptionActivity.ContractInput(103, 14))
            Unit
        }
    }
}
