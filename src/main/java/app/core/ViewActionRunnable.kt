/*
 * Casts untyped fields by selector to do one of four jobs: queueing a runnable on an executor,
 * applying a Rect to a view, passing an intent to an SDK object, or relaying two values to
 * ActivityLifecycleIntegration. No branch checks its casts, so the selector must match the types
 * supplied.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View

import androidx.fragment.app.L_2

import com.appsflyer.internal.AFa1uSDK

import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.c0_2

/**
 * Runs one of several small tasks, chosen by [selector], on [target], [argument] and [extra].
 */
class ViewActionRunnable(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val extra: Any?,
    @JvmField val selector: Int,
) : Runnable {

    override fun run() {
        when (selector) {
            0 -> {
                val handlerWrapper = target as ExecutorHolder
                val outerRef = extra as OuterRefHolder
                handlerWrapper.executor.execute(
                    ExecutorDispatchRunnable(argument as Runnable, /* selector= */ 0, outerRef),
                )
            }
            // target is not used in this branch; only the view in argument and the Rect in extra
            // are passed on.
            1 -> {
                val rect = extra as Rect
                L_2.g(argument as View, rect)
            }
            2 -> {
                val intent = extra as Intent
                AFa1uSDK.b(target as AFa1uSDK, argument as Context, intent)
            }
            else -> {
                (target as ActivityLifecycleIntegration).j(
                    argument as c0_2,
                    extra as c0_2,
                )
            }
        }
    }
}
