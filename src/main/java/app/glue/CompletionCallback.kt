/*
 * Runs one of nine unrelated deferred actions, chosen by the integer kind given at construction,
 * on the payload object it was handed. run() casts payload to the type that kind expects, so a
 * mismatched pair only fails with ClassCastException when the task runs. The lambda constructor
 * fixes kind to 3, so run() just invokes the function. Kinds 0 through 7 are matched explicitly,
 * and any other value, including a negative one, treats payload as a VpnConnectFragment and starts
 * connecting.
 */
package app.glue

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.boost.core.DeferredTask
import app.boost.core2.CrashReporter
import app.subscription2.VpnConnectFragment
import com.appsflyer.internal.AFa1uSDK
import com.google.android.material.sidesheet.SideSheetBehavior
import com.jalvevio.activity.base.SafeShellActivity
import io.sentry.SentryLevel
import java.io.File

/**
 * Runnable that performs one of several deferred actions on [payload], chosen by [kind].
 */
class CompletionCallback : Runnable {
    val kind: Int
    val payload: Any?

    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Kind 3 is the branch in run() that casts payload back to Function0 and invokes it, so this
     * constructor and that branch must stay paired.
     */
    constructor(function: () -> Unit) {
        kind = 3
        payload = function
    }

    override fun run() {
        when (kind) {
            0 -> {
                val connection = payload as org.chromium.net.impl.k_2
                // l is added to e before h is called, so h already sees it when the
                // ForegroundCompatApi34 wrapper around a DownloadTask is handed over under the
                // label fireOpenConnection.
                connection.e.add(connection.l)
                connection.h(
                    ForegroundCompatApi34(
                        connection,
                        1,
                        DownloadTask(1, connection),
                    ),
                    "fireOpenConnection",
                )
            }

            1 -> {
                val frameLayout = payload as FrameLayout
                frameLayout.visibility = ViewGroup.VISIBLE
                // Scaling only happens once the view has been measured. With zero width or height
                // it is only made visible. For a 400x320 view the pivot is (200,160), the scale is
                // 0.75 and the view is shifted up by 320/16 = 20 pixels.
                if (frameLayout.width > 0 && frameLayout.height > 0) {
                    frameLayout.scaleX = 0.75f
                    frameLayout.scaleY = 0.75f
                    frameLayout.pivotX = frameLayout.width / 2f
                    frameLayout.pivotY = frameLayout.height / 2f
                    frameLayout.translationY = -frameLayout.height / 16f
                }
            }

            2 -> AFa1uSDK.a(payload as AFa1uSDK)
            3 -> (payload as Function0<*>).invoke()
            4 -> {
                val callback = payload as SideSheetBehavior.c_2
                callback.b = false
                // this$0 is the synthetic outer-instance field, so behavior is the
                // SideSheetBehavior that owns this inner callback.
                val behavior = callback.`this$0`
                val dragHelper = behavior.F
                if (dragHelper != null && dragHelper.f()) {
                    callback.a(callback.a)
                } else if (behavior.E == 2) {
                    behavior.x(callback.a)
                }
            }
            5 -> {
                val holder = payload as io.sentry.android.replay.B_2
                // If holder.E is null, the task returns without logging anything.
                val recorder = holder.E ?: return

                when {
                    !recorder.J.get() -> {
                        recorder.e.logger.c(
                            SentryLevel.DEBUG,
                            "ScreenshotRecorder is paused, not capturing screenshot"
                        )
                        return
                    }

                    !recorder.I.get() && recorder.K.get() -> {
                        recorder.e.logger.c(
                            SentryLevel.DEBUG,
                            "Content hasn't changed, repeating last known frame"
                        )
                        recorder.w.p(recorder.F)
                        return
                    }
                }

                val root = recorder.C?.get() as View?
                if (root == null || root.width <= 0 || root.height <= 0 || !root.isShown) {
                    recorder.e.logger.c(
                        SentryLevel.DEBUG,
                        "Root view is invalid, not capturing screenshot"
                    )
                    return
                }
                val window = io.sentry.android.replay.E_2.a(root)
                if (window == null) {
                    recorder.e.logger.c(SentryLevel.DEBUG, "Window is invalid, not capturing screenshot")
                    return
                }

                // This branch only validates state. The capture itself is posted as a DeferredTask
                // with kind 2, carrying the recorder, the window and the root.
                recorder.i.a.post(DeferredTask(recorder, window, root, 2))
            }

            6 -> CrashReporter.b(payload as File)
            7 -> {
                val activity = payload as SafeShellActivity
                // Reads the title's current width, so it needs a finished layout: a 180-pixel
                // title gives a 180-pixel start margin. Reassigning layoutParams afterwards makes
                // the view lay out again with the new margins.
                val layoutParams = (activity.binding.subtitleText.layoutParams as ConstraintLayout.LayoutParams)
                layoutParams.marginStart = activity.binding.titleText.width
                layoutParams.marginEnd = 0
                activity.binding.subtitleText.layoutParams = layoutParams
            }
            else -> (payload as VpnConnectFragment).startConnect()
        }
    }
}
