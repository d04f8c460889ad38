/*
 * Casts untyped fields by selector to do one of three jobs: queueing a runnable on an executor,
 * refreshing the stored gatekeeper values, or completing a native-app login request. No branch
 * checks its casts, so the selector must match the types supplied.
 */
package app.core

import app.errors.RequestErrorException
import app.errors.SdkException
import app.gatekeeper.GateKeepersManager

import android.content.Context
import android.os.Bundle

import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler

/**
 * Runs one of several small tasks, chosen by [selector], on [target], [argument] and [extra].
 */
class RequestDispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val extra: Any?,
    @JvmField val selector: Int,
) : Runnable {

    override fun run() {
        when (selector) {
            0 -> {
                // argument and outerRef are wrapped in an ActionDispatchRunnable with selector 0,
                // so an Exception thrown by argument on the executor reaches outerRef's
                // setException.
                val handlerWrapper = target as ExecutorHolder
                val outerRef = extra as OuterRefHolder
                handlerWrapper.executor.execute(
                    ActionDispatchRunnable(argument as Runnable, /* selector= */ 0, outerRef),
                )
            }
            1 -> {
                val applicationId = target as String
                val context = argument as Context
                val gateKeepersKey = extra as String
                val gateKeepers = GateKeepersManager.fetchGateKeepers()
                // An empty fetch result leaves the stored preferences and lastFetchTime untouched.
                // Callbacks are still notified and the loading flag is still cleared, so waiters
                // are released even when nothing was fetched.
                if (gateKeepers.length() != 0) {
                    GateKeepersManager.parseGateKeepers(applicationId, gateKeepers)
                    context.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", 0).edit()
                        .putString(gateKeepersKey, gateKeepers.toString()).apply()
                    GateKeepersManager.lastFetchTime = System.currentTimeMillis()
                }
                GateKeepersManager.notifyCallbacks()
                GateKeepersManager.isLoading.set(false)
            }
            else -> {
                val handler = target as NativeAppLoginMethodHandler
                val request = argument as LoginClient.Request
                val extras = extra as Bundle
                // i runs before o. A RequestErrorException or SdkException from either call
                // becomes a call to n with the error details, while other exceptions escape.
                try {
                    handler.i(request, extras)
                    handler.o(request, extras)
                } catch (ex: RequestErrorException) {
                    val error = ex.requestError
                    handler.n(request, error.v, error.a(), error.e.toString())
                } catch (ex: SdkException) {
                    handler.n(request, null, ex.message, null)
                }
            }
        }
    }
}
