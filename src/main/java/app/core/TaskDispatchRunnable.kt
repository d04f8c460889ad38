/*
 * Casts target and argument by selector to do one small job. The jobs are running a runnable under
 * a thread configuration, delivering a redirect callback, tracing a callback, feeding a queue,
 * relaying a call, or running a task with its failures logged. A wrong pairing of selector and
 * types throws ClassCastException.
 */
package app.core

import app.runnables.CompletionCallback
import app.runnables.RedirectCallbackTask
import app.trace.TraceHelper

import android.content.Context
import android.os.StrictMode
import android.os.Trace

import com.appsflyer.internal.AFj1zSDK

import io.sentry.SentryLevel
import io.sentry.SentryOptions

/**
 * Runs one of several small tasks, chosen by [selector], on [target] and [argument].
 */
class TaskDispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val selector: Int,
    @JvmField val argument: Any?,
) : Runnable {

    override fun run() {
        val t = target
        val a = argument
        when (selector) {
            0 -> {
                val config = t as ThreadConfig
                // Priority and, when present, the StrictMode policy are set on the current thread
                // before the runnable starts, so they apply to its work; a null policy keeps the
                // thread's existing one.
                android.os.Process.setThreadPriority(config.priority)
                val policy = config.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (a as Runnable).run()
            }
            1 -> {
                val listener = t as org.chromium.net.impl.k_2
                val urlResponseInfo = listener.o
                val urlRequestCallback = listener.a
                val callback = RedirectCallbackTask(
                    urlRequestCallback,
                    (a as org.chromium.net.impl.o_2),
                    urlResponseInfo,
                )
                urlRequestCallback.b(callback, "onRedirectReceived")
            }
            2 -> {
                val task = a as Runnable
                val sectionName = t as String
                TraceHelper.beginSection("Cronet JavaUrlRequest.AsyncUrlRequestCallback#executeOnUserExecutor $sectionName running callback")
                // If the task throws, endSection still runs so the trace section is closed. A
                // failure of endSection itself is attached as suppressed, and the task's error is
                // rethrown.
                try {
                    task.run()
                } catch (e: Throwable) {
                    try {
                        Trace.endSection()
                    } catch (e1: Throwable) {
                        e.addSuppressed(e1)
                    }
                    throw e
                }
                Trace.endSection()
            }
            3 -> {
                val recycler = t as androidx.lifecycle.DispatchQueue
                val task = a as Runnable
                // A rejected offer is raised as IllegalStateException, so a() is only called once
                // the task is actually queued.
                if (!recycler.d.offer(task)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                recycler.a()
            }
            4 -> {
                AFj1zSDK.a(t as AFj1zSDK, a as Context)
            }
            else -> {
                val task = t as CompletionCallback
                val options = a as SentryOptions
                // Failures of the capture task are logged at ERROR level through the options'
                // logger instead of reaching the caller.
                try {
                    task.run()
                } catch (e1: Throwable) {
                    options.logger.log(SentryLevel.ERROR, "Failed to execute task WindowRecorder.capture", e1)
                }
            }
        }
    }
}
