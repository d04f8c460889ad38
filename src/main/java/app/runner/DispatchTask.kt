/*
 * Runs one of several unrelated actions on a single target object, chosen by an integer kind, so
 * any of them can be handed to an executor as a plain Runnable. The target must be of the type its
 * branch casts to, or run throws ClassCastException. The drain branch locks on the target's deque
 * and uses its flag to mark a drain in progress, and the listener branch creates the shared list
 * in AppState on first use.
 */
package app.runner

import app.boost.core2.CrashReporter
import app.network2.AppState
import network.FissionCheck.FissionCheckCallback
import android.app.Activity
import android.view.View
import androidx.core.app.ActivityCompat
import com.appsflyer.internal.AFa1uSDK
import com.appsflyer.internal.AFc1bSDK
import com.appsflyer.internal.AFd1oSDK
import com.appsflyer.internal.AFj1oSDK
import com.google.android.material.textfield.g_2
import io.sentry.p1_2
import java.io.File
import java.util.ArrayList
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

/**
 * kind is not checked; any value other than 0 to 7 falls into the else branch, which treats target
 * as a View.
 */
class DispatchTask(
    val kind: Int,
    val target: Any
) : Runnable {

    override fun run() {
        // Map the kind to one of the known task types and dispatch directly.
        when (kind) {
            KIND_ACTIVITY_STATE -> {
                val activity = target as Activity
                ActivityCompat.a(activity)
            }
            KIND_DEPRECATED_RUNNER -> {
                val deprecatedRunner = target as org.chromium.net.impl.k_2.d_2
                val queue = deprecatedRunner.i
                var next: Runnable?
                synchronized(queue) {
                    // This return exits run itself because synchronized is inline, so only one
                    // drain proceeds at a time.
                    if (deprecatedRunner.v) {
                        // Already running somewhere; bail to avoid double-dispatch.
                        return
                    }
                    next = deprecatedRunner.i.pollFirst()
                    // The flag is set true only when an item was taken, so an empty deque leaves
                    // it false and the loop never starts.
                    deprecatedRunner.v = next != null
                }
                // Drain the queue; on failure, clear the running flag and reschedule before rethrowing.
                while (next != null) {
                    try {
                        // Each task runs outside the lock, so other threads can add to the deque
                        // meanwhile.
                        next!!.run()
                    } catch (t: Throwable) {
                        synchronized(deprecatedRunner.i) {
                            deprecatedRunner.v = false
                            try {
                                // A rejection is swallowed so that the original Throwable still
                                // propagates.
                                deprecatedRunner.d.execute(deprecatedRunner.e)
                            } catch (_: RejectedExecutionException) {
                            }
                        }
                        throw t
                    }
                    val qq = deprecatedRunner.i
                    // Polling and updating the flag under one lock means the flag turns false in
                    // the same step the deque is found empty; with two queued tasks, both run,
                    // then null is polled and the flag clears.
                    synchronized(qq) {
                        next = deprecatedRunner.i.pollFirst()
                        deprecatedRunner.v = next != null
                    }
                }
            }
            KIND_ADD_LISTENER -> {
                val listener = target as FissionCheckCallback
                if (AppState.listeners == null) {
                    AppState.listeners = ArrayList()
                }
                // Appends without a duplicate check, so adding one callback twice stores it twice.
                AppState.listeners?.add(listener)
            }
            KIND_REENFORCE -> {
                AFa1uSDK.h(target as AFc1bSDK)
            }
            KIND_RESOLVE_REVENUE -> {
                (target as AFd1oSDK).getRevenue()
            }
            KIND_SEND_EVENT -> {
                AFj1oSDK.c(target as AFj1oSDK)
            }
            KIND_SET_ERROR_ENABLED -> {
                (target as g_2).t(true)
            }
            KIND_PRUNE_CACHE -> {
                // Delete files last modified more than 5 minutes before p1_2.f.
                val dir = target as File
                val files = dir.listFiles()
                // listFiles returns null when dir is not a readable directory, and then nothing is
                // deleted.
                if (files != null) {
                    for (file in files) {
                        // With p1_2.f at 1,000,000 ms the cutoff is 700,000, so a file modified at
                        // 650,000 is deleted and one at 700,000 is kept.
                        if (file.lastModified() < p1_2.f - TimeUnit.MINUTES.toMillis(5L)) {
                            CrashReporter.delete(file)
                        }
                    }
                }
            }
            else -> {
                val view = target as View
                // Alpha 0 makes the view fully transparent, but it keeps its place in the layout.
                view.alpha = 0f
            }
        }
    }

    companion object {
        const val KIND_ACTIVITY_STATE = 0
        const val KIND_DEPRECATED_RUNNER = 1
        const val KIND_ADD_LISTENER = 2
        const val KIND_REENFORCE = 3
        const val KIND_RESOLVE_REVENUE = 4
        const val KIND_SEND_EVENT = 5
        const val KIND_SET_ERROR_ENABLED = 6
        const val KIND_PRUNE_CACHE = 7
    }
}
