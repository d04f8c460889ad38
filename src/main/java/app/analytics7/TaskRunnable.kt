/*
 * Bundles several small jobs into one Runnable, with the action code choosing how the two untyped
 * arguments are cast and used. Code 0 tracks text input of an EditText, 1 runs a wrapped Runnable
 * and reports failures to its worker, and 2 sends a recorded view-tree event. Codes 3 to 5 forward
 * to other components. Every other code logs a speed test result, swaps the preferred alternate
 * network and restarts the loop. A wrong argument type for the chosen code fails with a
 * ClassCastException.
 */
package app.analytics7

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.core.TaskExecutor
import app.feedback.Logger
import app.prefs3.MultiNetworkManager
import app.shield.ExceptionReporter
import app.viewtree.ViewTreeRecorder
import com.sybetro.task.BaseSpeedTestTask
import com.sybetro.task.LoopSpeedTestTask
import org.chromium.net.SSProxyChangeListener

class TaskRunnable(private val animatable: Any?, private val action: Int, private val extra: Any?) :
    Runnable {
    override fun run() {
        val extra = extra
        val animatable = animatable
        when (action) {
            0 -> {
                val view = animatable as View
                val handler = extra as InputViewHandler?
                if (!ExceptionReporter.wasReported(InputViewHandler::class.java)) {
                    try {
                        // Views that are not EditText are ignored; after a crash is reported
                        // against InputViewHandler, this branch is skipped on later runs.
                        if (view is EditText) {
                            handler!!.trackTextInput(view)
                        }
                    } catch (t: Throwable) {
                        ExceptionReporter.reportCrash(t, InputViewHandler::class.java)
                    }
                }
            }

            1 -> {
                val runnable = animatable as Runnable
                try {
                    runnable.run()
                } catch (e: Exception) {
                    val worker = extra as TaskExecutor.Worker
                    worker.`this$0`.onTaskFailed(e)
                    // The exception is rethrown after the worker's outer instance is told, so the
                    // caller still sees the failure.
                    throw e
                }
            }

            2 -> {
                val queriedEvent = animatable as String
                val buttonText = extra as String
                // An empty float array is passed as the third argument.
                ViewTreeRecorder.sendEvent(queriedEvent, buttonText, FloatArray(0))
            }

            0x3 -> {
                val summary = animatable as androidx.appcompat.app.f_2.c_2?
                val task = extra as Runnable?
                try {
                    // The call in finally runs even if the task throws.
                    task!!.run()
                } finally {
                    summary!!.a()
                }
            }

            0x4 -> {
                (animatable as io.sentry.android.core.c_2).a.a.a(extra as Activity)
            }

            0x5 -> {
                val listener = animatable as SSProxyChangeListener.b_2
                val proxyChange = SSProxyChangeListener.a(extra as Intent)
                listener.`this$0`.b(proxyChange)
            }

            else -> {
                val rationale = animatable as LoopSpeedTestTask
                val result = extra as BaseSpeedTestTask.Result
                val cb = rationale.callback
                Logger.write(
                    "CORE",
                    ((if (MultiNetworkManager.cellularPreferred) {
                        "4G network"
                    } else {
                        "Deputy wifi"
                    }) + " speed test lossRate:" + result.lossRate +
                            ",deviation:" + result.deviation +
                            ",ping:" + result.ping)
                )
                // The flag is read after the first log, so that log names the network just tested
                // and the second names the one the loop now switches to; if cellular was
                // preferred, the next loop uses wifi.
                val isCellular = MultiNetworkManager.cellularPreferred
                MultiNetworkManager.cellularPreferred = !isCellular
                Logger.write(
                    "CORE", ("Alternate network switched to " + if (!isCellular) {
                        "4G network"
                    } else {
                        "Deputy wifi"
                    })
                )
                // The loop restarts with the account taken from the task's callback.
                MultiNetworkManager.startSpeedTestLoop(cb.account)
            }
        }
    }
}
