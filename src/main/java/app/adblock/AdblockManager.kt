package app.adblock

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import zenviro.LogDispatcher

/**
 * The SafeNet ad/tracker block list of the netstack VPN (in the :vpn process): DbInitTask opens the
 * rule database into [domainStore]; the engine asks [query] for each DNS name and gets the answer
 * back asynchronously; hits are counted and reported through [reportTask] at most every five seconds.
 */
object AdblockManager {
    @Volatile
    var domainStore: DomainStore? = null

    val store: DomainStore?
        get() = domainStore

    @Volatile
    var ready = false

    @Volatile
    var initError: String? = null

    @Volatile
    var initCount = 0

    @Volatile
    var blockedCount = 0

    @Volatile
    var lastReportTime = 0L

    /** Time of the last init or disable (DbInitTask). */
    @Volatile
    var initTime = 0L

    /** Told the state after each init/disable and the running count of blocked names. */
    fun interface StatusCallback {
        fun onAdblockStatus(ready: Boolean, count: Int, error: String?)
    }

    @Volatile
    var callback: StatusCallback? = null

    @Volatile
    var handlerThread: HandlerThread? = null

    @Volatile
    var handler: Handler? = null

    /** Reports [blockedCount] through [callback]. */
    val reportTask = Runnable {
        lastReportTime = SystemClock.elapsedRealtime()
        callback?.onAdblockStatus(ready, blockedCount, initError)
    }

    @Synchronized
    private fun queryHandler(): Handler {
        // Creates the thread on first use; @Synchronized keeps two first callers from starting two
        // threads.
        handler?.let { return it }
        val thread = HandlerThread("adblock")
        thread.start()
        handlerThread = thread
        return Handler(thread.looper).also { handler = it }
    }

    /** Looks [domains] up off the caller's thread; [callback] gets whether it is blocked. */
    fun query(domains: String, callback: (Boolean) -> Unit) {
        val h = queryHandler()
        h.post {
            try {
                // Until a store is set, every name counts as not blocked.
                val blocked = store?.isBlocked(domains) ?: false
                // The callback runs before the block is counted or reported.
                callback(blocked)
                if (blocked) {
                    // This file increments it only on the adblock thread.
                    blockedCount++
                    val elapsed = SystemClock.elapsedRealtime() - lastReportTime
                    // Dropping the pending report first keeps at most one queued. For example, a
                    // hit 2 s after the last report schedules the report 3 s later.
                    h.removeCallbacks(reportTask)
                    // Report at most once every five seconds; otherwise postpone the pending report.
                    if (elapsed >= 5000) {
                        // Runs inline, so the status callback is called from the adblock thread.
                        reportTask.run()
                    } else {
                        h.postDelayed(reportTask, 5000 - elapsed)
                    }
                }
            } catch (t: Throwable) {
                // Priority 6 is Log.ERROR. A throwing lookup or callback is logged, and the thread
                // keeps serving queries.
                LogDispatcher.log(6, "[adblock][query]" + android.util.Log.getStackTraceString(t))
            }
        }
    }
}
