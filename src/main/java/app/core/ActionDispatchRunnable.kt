/*
 * Holds an untyped target and argument and, on run, casts them by selector to do one small job.
 * The jobs are running a runnable with its failure forwarded, finishing a scheduled job, queueing
 * a read, relaying a call, resetting a view, or saving app events. No branch checks its casts, so
 * a selector paired with the wrong types makes run throw ClassCastException.
 */
package app.core

import app.appevents.AccessTokenAppId
import app.appevents.AppEvents
import app.appevents.EventStorage
import app.appevents.TrackingReasonHandler
import app.callback.ReadRequest
import app.runnables.ForegroundCompatApi34
import app.shield.ExceptionReporter

import android.app.job.JobParameters
import android.view.View

import com.appsflyer.internal.AFa1uSDK
import com.appsflyer.internal.AFh1jSDK
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import io.sentry.j2_2
import io.sentry.r_2

/**
 * Runs one of several small tasks, chosen by [selector], on [target] and [argument].
 */
class ActionDispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val selector: Int,
    @JvmField val argument: Any?,
) : Runnable {

    override fun run() {
        val t = target
        val a = argument
        when (selector) {
            0 -> {
                // Any Exception from the wrapped runnable goes to setException on the outer object
                // in argument instead of leaving run; Errors still propagate.
                try {
                    (t as Runnable).run()
                } catch (ex: Exception) {
                    (a as OuterRefHolder).`this$0`.setException(ex)
                }
            }
            1 -> {
                // Passing false as wantsReschedule reports the job as done, so the scheduler is
                // not asked to run it again.
                JobInfoSchedulerService.d
                (t as JobInfoSchedulerService).jobFinished(
                    a as JobParameters?,
                    false,
                )
            }
            2 -> {
                val connection = t as org.chromium.net.impl.k_2
                connection.h(
                    ForegroundCompatApi34(connection, 1, a as ReadRequest),
                    "read",
                )
            }
            3 -> {
                AFa1uSDK.c(t as AFa1uSDK, a as AFh1jSDK)
            }
            4 -> {
                val event = a as j2_2
                (t as r_2).d(event)
            }
            // The optional callback runs first, then the view is put back at zero vertical offset
            // and full opacity.
            5 -> {
                (t as kotlin.jvm.functions.Function0<*>?)?.invoke()
                (a as View).apply {
                    translationY = 0f
                    alpha = 1f
                }
            }
            else -> {
                val accessTokenAppId = t as AccessTokenAppId
                val appEvents = a as AppEvents
                val integration =
                    ExceptionReporter.wasReported(TrackingReasonHandler::class.java)
                // Saving is skipped once a crash has been recorded for TrackingReasonHandler, and
                // a failed save is reported there instead of being thrown.
                if (!integration) {
                    try {
                        EventStorage.save(accessTokenAppId, appEvents)
                    } catch (t1: Throwable) {
                        ExceptionReporter.reportCrash(t1, TrackingReasonHandler::class.java)
                    }
                }
            }
        }
    }
}
