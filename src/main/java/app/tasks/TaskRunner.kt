/*
 * Runs one of ten small actions against a single target object, chosen by the integer type given
 * at construction and cast to the class that action expects. Some actions are one-off calls, such
 * as finishing an activity, recording a successful host response or showing the soft keyboard.
 * Others keep work going, either by redrawing a progress view until it completes or by running one
 * animation frame and then posting the next.
 */
package app.tasks

import android.animation.ValueAnimator
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import animation.AnimationHandler
import animation.FrameCallbackWrapper
import com.jalvevio.network.response.GetHostResponse
import com.jalvevio.web.WebViewActivity
import com.jalvevio.widget.GuideProgressView
import hosts.HostStatus
import io.sentry.android.core.AppLifecycleIntegration
import io.sentry.android.replay.A_2
import io.sentry.android.replay.p_2
import io.sentry.android.replay.q_2
import java.lang.reflect.Field
import app.shield.ExceptionReporter
import tunnel.TunnelManager
import util.LazyValue

/**
 * Runnable that performs one of several small tasks, chosen by [type],
 * on the object passed as [target].
 */
class TaskRunner(
    val type: Int,
    val target: Any,
) : Runnable {

    override fun run() {
        // A type outside 0 to 9 does nothing, and a target of the wrong class for its type throws
        // ClassCastException at the cast.
        when (type) {
            7 -> (target as AppLifecycleIntegration).a()

            0 -> (target as AppLogger).apply {
                // Flushing is skipped once ExceptionReporter reports AppLogger as already failed,
                // and a flush that throws is reported rather than escaping run.
                if (!ExceptionReporter.wasReported(AppLogger::class.java)) {
                    try {
                        this.flush()
                    } catch (t: Throwable) {
                        ExceptionReporter.reportCrash(t, AppLogger::class.java)
                    }
                }
            }

            1 -> (target as GetHostResponse).apply {
                // The flag is only set to true here, so a failed response leaves its earlier value
                // unchanged.
                if (this.isSuccess()) HostStatus.received = true
            }

            2 -> (target as TunnelManager).onError(3, 0L)

            3 -> (target as WebViewActivity).finish()

            4 -> (target as GuideProgressView).apply {
                invalidate()
                // Keep redrawing at roughly 60 fps until the progress reaches its end.
                if (progressAt(startTime) < 1.0f) {
                    // If no frame runnable is set, redrawing stops after this invalidate even when
                    // progress is still below 1.0.
                    val next = frameRunnable
                    if (next != null) {
                        progressHandler.postDelayed(next, 16L)
                    }
                }
            }

            5 -> Fragment.f(target as Fragment)

            6 -> (target as View).apply {
                // The non-null assertion throws if no InputMethodManager can be obtained for the
                // view's context.
                ContextCompat.getSystemService(context, InputMethodManager::class.java)!!
                    .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }

            8 -> (target as q_2).apply {
                // Only when d.get() is false, the view list held in a field of mGlobal is passed
                // through swap, and the returned list is written back into the same field. If
                // either lazy value is null, the field is left untouched, and any failure,
                // including reflection errors, is logged as a warning instead of thrown.
                if (!d.get()) {
                    val swap = p_2(this)
                    try {
                        val mGlobal = (A_2.b_4 as LazyValue).value
                        if (mGlobal != null) {
                            val field = (A_2.c_4 as LazyValue).value as Field?
                            if (field != null) {
                                @Suppress("UNCHECKED_CAST")
                                field.set(
                                    mGlobal,
                                    swap.invoke(field.get(mGlobal) as ArrayList<View>),
                                )
                            }
                        }
                    } catch (t: Throwable) {
                        Log.w("WindowManagerSpy", t)
                    }
                }
            }

            9 -> {
                val mc = target as AnimationHandler
                run {
                    // Every callback receives now, while a second clock read, currentTime, decides
                    // whether delayed callbacks are due, so the two values may differ slightly.
                    val dispatcher = mc.dispatcher
                    val now = SystemClock.uptimeMillis()
                    val animationHandler = dispatcher.owner
                    val currentTime = SystemClock.uptimeMillis()
                    val frameCallbacks = animationHandler.callbacks
                    var i = 0
                    // Iterates by index and skips null slots, because emptied slots stay in the
                    // list until the cleanup below.
                    while (i < frameCallbacks.size) {
                        val c = frameCallbacks[i]
                        if (c != null) {
                            val startTimes = animationHandler.delayedStartTimes
                            val startTime = startTimes.get(c)
                            if (startTime != null) {
                                // Delayed callbacks run only once their start time has passed.
                                if (startTime < currentTime) {
                                    // Because the comparison is strict, a start time of 1000
                                    // checked at currentTime 1000 waits for a later frame. Once
                                    // its entry is removed, the callback runs on every following
                                    // frame without the delay check.
                                    startTimes.remove(c)
                                    c.onFrame(now)
                                }
                            } else {
                                c.onFrame(now)
                            }
                        }
                        i++
                    }
                    if (animationHandler.needsCleanup) {
                        // Walking from the end lets removeAt drop null slots without shifting
                        // indices still to be visited, so [a, null, b, null] becomes [a, b].
                        for (j in frameCallbacks.size - 1 downTo 0) {
                            val c = frameCallbacks[j]
                            if (c == null) {
                                frameCallbacks.removeAt(j)
                            }
                        }
                        // On API 33 and above, the duration scale listener is unregistered and
                        // cleared only when cleanup leaves the list empty.
                        if (frameCallbacks.size == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            val s = animationHandler.durationScaleListener
                            ValueAnimator.unregisterDurationScaleChangeListener(s.changeListener)
                            s.changeListener = null
                        }
                        // Resetting the flag means the null sweep runs again only after something
                        // sets it anew.
                        animationHandler.needsCleanup = false
                    }
                    // The next frame is requested only while callbacks remain, so an empty list
                    // ends the loop until something schedules it again.
                    if (frameCallbacks.size > 0) {
                        val scheduler = animationHandler.scheduler
                        scheduler.choreographer.postFrameCallback(FrameCallbackWrapper(animationHandler.frameCallback))
                    }
                }
            }

            else -> {}
        }
    }
}
