/*
 * Picks one of nine Runnable bodies by kind, after casting target and arg to the types that branch
 * expects; a kind that does not match the objects passed makes run throw ClassCastException.
 * Branches guarded by ExceptionReporter.wasReported do nothing once a crash has been reported for
 * their class, and they send any later Throwable to reportCrash instead of rethrowing it. The
 * adblock branch reads the shared AdblockManager store, answers the callback, and throttles the
 * shared report runnable through AdblockManager.handler. Other branches reschedule
 * IndexingService's timer, send one custom app event, serve a proxy client socket, or forward to
 * show, onCompleted or deliver.
 */
package app.tasks

import android.os.SystemClock
import android.util.Log
import androidx.fragment.app.FragmentActivity
import analytics.events.AppEvent
import app.adblock.AdblockManager
import app.appevents.AppEventsCore
import app.appevents.AppEventsLogger
import app.boost.core2.AdblockCallback
import app.event2.NoticePopupManager
import app.log.AppLog
import app.logging.LogHook
import app.notify.Payload
import app.notify.Subscriber
import app.proxy3.LocalProxyServer
import app.sdk.BatchTask
import app.sdk.RequestBatch
import app.shield.ExceptionReporter
import io.sentry.android.core.S_2
import io.sentry.cache.g_2
import io.sentry.u2_2
import org.chromium.net.impl.k_2
import org.chromium.net.t_2
import java.net.Socket
import java.util.Timer

/**
 * Runs one of several small jobs, chosen by [kind], on [target] with [arg].
 */
class AdblockQueryTask(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val arg: Any?,
) : Runnable {
    /**
     * The casts at the top of each branch sit outside any try, and kinds 5 to 7 and the else
     * branch have no try at all, so their failures reach whichever thread runs this task.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val self = target as IndexingService
                val job = arg as IndexingService.IndexingTask
                // After a crash has been reported for IndexingService, this branch returns early,
                // so a failing indexer is never rescheduled.
                if (ExceptionReporter.wasReported(IndexingService::class.java)) return
                try {
                    try {
                        // The old timer is cancelled before a new one is stored, so repeated calls
                        // replace the timer instead of adding another thread that runs the job
                        // every second.
                        val t = self.timer
                        if (t != null) {
                            t.cancel()
                        }
                        // Clearing lastDigest makes the next upload in VideoStartTask kind 0 go
                        // out even if the tree has not changed, because that branch sends whenever
                        // the digest differs from this field.
                        self.lastDigest = null
                        val timer = Timer()
                        // Runs the job at once (delay 0) and then every 1000 ms at a fixed rate,
                        // so a slow run is followed by catch-up runs.
                        timer.scheduleAtFixedRate(job, 0L, 1000L)
                        self.timer = timer
                    } catch (e: Exception) {
                        // A scheduling Exception is only logged here and is never reported, so
                        // wasReported stays false and later calls still try again.
                        S_2.c(IndexingService.TAG, "Error scheduling indexing job", e)
                    }
                } catch (t: Throwable) {
                    // Only Throwables that are not Exceptions reach this catch, such as Errors, or
                    // failures inside the logging call itself.
                    ExceptionReporter.reportCrash(t, IndexingService::class.java)
                }
            }
            1 -> {
                val applicationId = target as String
                val appEvent = arg as AppEvent
                // There are two guards: a crash in AppEventsLogger is reported under its own class
                // and blocks only the send, not this whole branch.
                if (ExceptionReporter.wasReported(AppEventsCore::class.java)) return
                try {
                    val events = listOf<AppEvent>(appEvent)
                    if (!ExceptionReporter.wasReported(AppEventsLogger::class.java)) {
                        try {
                            // The single event is wrapped in a one-element list and sent as custom
                            // app events for applicationId.
                            AppEventsLogger.sendEvents(
                                AppEventsLogger.Type.CUSTOM_APP_EVENTS,
                                applicationId,
                                events
                            )
                        } catch (t: Throwable) {
                            ExceptionReporter.reportCrash(t, AppEventsLogger::class.java)
                        }
                    }
                } catch (t: Throwable) {
                    ExceptionReporter.reportCrash(t, AppEventsCore::class.java)
                }
            }
            2 -> {
                val self = target as k_2.b_2
                val info = arg as t_2
                val outer = self.`this$0`
                try {
                    // An Exception from the call is passed to k_2.e with the label onSucceded, so
                    // d() and the counter decrement below still run; an Error skips both of them.
                    self.a.f(outer, info)
                } catch (e: Exception) {
                    k_2.e(outer, "onSucceded", e)
                }
                self.d()
                outer.r.e.decrementAndGet()
            }
            3 -> {
                val self = target as LocalProxyServer
                val client = arg as Socket?
                try {
                    // A null socket fails at !! inside the try, so it is dropped quietly unless
                    // verbose is set.
                    self.handleClient(client!!)
                } catch (t: Throwable) {
                    if (self.verbose) {
                        t.printStackTrace()
                    }
                }
            }
            4 -> {
                val callback = arg as AdblockCallback
                val fqdn = target as String
                try {
                    // While no store is loaded, every domain counts as not blocked, and the
                    // callback still receives false.
                    val store = AdblockManager.store
                    var blocked = false
                    if (store != null) {
                        blocked = store.isBlocked(fqdn)
                    }
                    // The caller gets its answer before counting and reporting, so a failure in
                    // the reporting steps cannot withhold the result.
                    callback.invoke(java.lang.Boolean.valueOf(blocked))
                    if (blocked) {
                        AdblockManager.blockedCount++
                        val elapsed = SystemClock.elapsedRealtime() - AdblockManager.lastReportTime
                        val runnable = AdblockManager.reportTask
                        // Report at most once every five seconds; otherwise postpone the pending report.
                        if (elapsed >= 5000) {
                            val h = AdblockManager.handler
                            if (h != null) {
                                h.removeCallbacks(runnable)
                            }
                            // When 5000 ms or more have passed, the report runs at once on this
                            // thread, and any delayed copy is removed first so that it does not
                            // fire again.
                            runnable.run()
                        } else {
                            val h = AdblockManager.handler
                            if (h != null) {
                                h.removeCallbacks(runnable)
                            }
                            val h2 = AdblockManager.handler
                            if (h2 != null) {
                                // Example: the last report was 1200 ms ago, so the report is
                                // posted with a 3800 ms delay; a later block at 3000 ms reposts it
                                // with 2000 ms, aiming at the same moment.
                                h2.postDelayed(runnable, 5000 - elapsed)
                            }
                        }
                    }
                    AppLog.debug("adblock, queried $fqdn ,db-ret:$blocked")
                } catch (t: Throwable) {
                    // If no sink is installed, the failure is dropped without any trace.
                    LogHook.sink?.invoke(6, "[adblock][query]" + Log.getStackTraceString(t))
                }
            }
            5 -> {
                val self = target as g_2
                val payload = arg as u2_2
                self.d(payload, "breadcrumbs.json")
            }
            6 -> {
                val self = target as NoticePopupManager
                val activity = arg as FragmentActivity
                self.show(activity)
            }
            7 -> {
                val holder = target as RequestBatch.Callback
                val task = arg as BatchTask
                val outer = task.batch
                holder.onCompleted()
            }
            else -> {
                // The entry's key must be a Subscriber and arg must be a Payload; the entry's
                // value is not used.
                val self = target as Map.Entry<*, *>
                (self.key as Subscriber).deliver(arg as Payload)
            }
        }
    }
}
