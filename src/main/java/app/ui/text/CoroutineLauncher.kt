/*
 * Coroutine launch helpers that each pick a dispatcher and decide how failures surface.
 * launchWrapped, asyncMain and asyncDefault print ordinary exceptions and rethrow them, so the
 * enclosing scope still sees the failure. launchSafe instead swallows cancellation, and either
 * reports or rethrows other throwables depending on build type. The lifecycleScopeSafe properties
 * return null for an activity or fragment that can no longer host work, so callers can chain ?.
 * and skip the launch.
 */
package app.ui.text

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import app.boost.core2.BoostTaskFactory
import app.network2.UploadExceptionJob
import com.jalvevio.BuildConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineScope.launchWrapped(
    block: suspend CoroutineScope.() -> Unit
) = launch(Dispatchers.IO) {
    try {
        block()
    } catch (e: CancellationException) {
        // Cancellation is rethrown untouched so the job ends as cancelled, not as failed.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        throw e
    }
}

fun CoroutineScope.launchSafe(block: suspend CoroutineScope.() -> Unit) {
    launch(Dispatchers.IO) {
        try {
            block()
        } catch (e: CancellationException) {
            // Cancellation is only logged and not rethrown, so this coroutine completes normally.
            BoostTaskFactory.logDebug("cancel:$e")
        } catch (t: Throwable) {
            // Release builds report the failure instead of crashing
            if (BuildConfig.BUILD_TYPE == "release") {
                GlobalScope.launchWrapped(block = UploadExceptionJob(t) as suspend CoroutineScope.() -> Unit)
            } else {
                // Any build type other than "release" rethrows, letting the failure reach the
                // scope's exception handling.
                throw t
            }
        }
    }
}

inline fun CoroutineScope.asyncMain(crossinline block: suspend CoroutineScope.() -> Unit) =
    launch(Dispatchers.Main) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

inline fun CoroutineScope.asyncDefault(crossinline block: suspend CoroutineScope.() -> Unit) =
    launch(Dispatchers.Default) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

val ComponentActivity.lifecycleScopeSafe: LifecycleCoroutineScope?
    get() {
        if (isFinishing || isDestroyed) {
            return null
        }
        return this.lifecycleScope
    }

val Fragment.lifecycleScopeSafe: LifecycleCoroutineScope?
    get() {
        if (isAdded) {
            return this.lifecycleScope
        }
        return null
    }

suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T) =
    withContext(Dispatchers.IO, block)

suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T) =
    withContext(Dispatchers.Main, block)
