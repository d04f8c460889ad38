/*
 * Forwards callbacks from several listener interfaces to one target, cast to the type each
 * callback needs. Only f reads kind: kind 3 records a start time once, and any other kind updates
 * a capture strategy and queues a task when the shortened screen value changes.
 */
package app.callback

import androidx.credentials.playservices.HiddenActivity
import io.sentry.T_2
import io.sentry.V1_2
import io.sentry.f1_2
import io.sentry.m0_2
import io.sentry.n0_2
import io.sentry.android.core.G_2
import io.sentry.android.replay.capture.a_2
import io.sentry.android.replay.capture.m_2
import io.sentry.android.replay.capture.n_2
import io.sentry.android.replay.capture.z_2
import io.sentry.android.replay.util.c_2
import sync.Builder
import tasks.ScopeHandler

class ErrorCallback(
    val kind: Int,
    val target: Any?,
) : Builder.Listener,
    ScopeHandler,
    m0_2.b_2,
    f1_2 {
    override fun onError(exception: Exception) {
        HiddenActivity.`$r8$lambda$qMAU_l0G9_KRn_fItO3T9FPPDo4`(target as HiddenActivity, exception)
    }

    override fun c(): Any? =
        (target as n0_2).d.n()

    override fun f(snapshot: T_2) {
        if (kind != 3) {
            val strategy: a_2 = target as z_2
            snapshot.c(strategy.g())
            val screen = snapshot.D()
            // Keeps only the text after the last dot, so "a.b.MainActivity" becomes
            // "MainActivity". A string with no dot is kept whole, and null stays null.
            val screenAtStart = if (screen != null) screen.substringAfterLast('.') else null
            // Stores the new value and, when it changed, runs the change task in the background
            val delegate = strategy.l
            // getAndSet swaps in the new value and returns the old one in one atomic step, so each
            // caller compares against exactly the value it replaced.
            val previous = delegate.a.getAndSet(screenAtStart)
            if (previous != screenAtStart) {
                val task = n_2(previous, screenAtStart, delegate.c)
                val owner = delegate.b
                val threadCheck = owner.a.getThreadChecker().b()
                val options = owner.a
                // If the thread check is true, the task goes to c_2.b. Otherwise it runs on the
                // calling thread, and any Throwable is logged at ERROR instead of being thrown.
                if (threadCheck) {
                    c_2.b(a_2.m(owner), options, "CaptureStrategy.runInBackground", m_2(task))
                } else {
                    try {
                        task.invoke()
                    } catch (e: Throwable) {
                        options.getLogger()
                            .b(V1_2.ERROR, "Failed to execute task CaptureStrategy.runInBackground", e)
                    }
                }
            }
        } else {
            val deviceStartTime = target as G_2
            // Zero means unset, so only the first snapshot that carries a date is stored. Without
            // a date, the early return leaves zero for a later snapshot to fill.
            if (deviceStartTime.d.get() == 0L) {
                val d = snapshot.q()?.d
                deviceStartTime.d.set(d?.time ?: return)
            }
        }
    }

    override fun flush(): Any? {
        (target as SpeedTestService).eventStore.clear()
        return null
    }
}
