package app.ui.text

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import io.sentry.Sentry
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The launch helpers the callers name as CoroutineLauncher.X(scope, block). The first argument is a
 * scope, or a dispatcher/context (then the coroutine runs in GlobalScope on it). The block is a
 * suspend lambda, or a compiled coroutine body (a SuspendLambda that implements Function2).
 */
@Suppress("UNCHECKED_CAST", "TooManyFunctions")
object CoroutineLauncher {

    private fun body(fn: Function2<*, *, *>) = fn as suspend CoroutineScope.() -> Unit

    /** Logs a failure and rethrows it, so the Job still fails and the scope's handler still sees it. */
    private fun wrapped(block: suspend CoroutineScope.() -> Unit): suspend CoroutineScope.() -> Unit = {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /** Reports a failure instead of crashing; a cancellation is only passed on. */
    private fun safe(block: suspend CoroutineScope.() -> Unit): suspend CoroutineScope.() -> Unit = {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            Sentry.captureException(t)
        }
    }

    // ---- plain launch: the scope's own context, or the given context in GlobalScope ----
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
    @JvmName("launchFn") fun launch(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))
    fun launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(context, block = block)
    @JvmName("launchFn") fun launch(context: CoroutineContext, block: Function2<*, *, *>): Job = launch(context, body(block))

    fun launchOn(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmName("launchOnFn") fun launchOn(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))
    fun launchOn(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, block)
    @JvmName("launchOnFn") fun launchOn(context: CoroutineContext, block: Function2<*, *, *>): Job = launch(context, body(block))

    fun launchIn(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmName("launchInFn") fun launchIn(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    fun launchInScope(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmName("launchInScopeFn") fun launchInScope(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    fun launchInLifecycle(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmName("launchInLifecycleFn") fun launchInLifecycle(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    fun launchGlobal(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmName("launchGlobalFn") fun launchGlobal(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))
    fun launchGlobal(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, block)
    @JvmName("launchGlobalFn") fun launchGlobal(context: CoroutineContext, block: Function2<*, *, *>): Job = launch(context, body(block))

    fun launchTask(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmName("launchTaskFn") fun launchTask(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    fun launchAsync(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmName("launchAsyncFn") fun launchAsync(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    fun async(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmName("asyncFn") fun async(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    fun runAsync(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmName("runAsyncFn") fun runAsync(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    fun launchNow(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, block)

    // ---- on a named dispatcher ----
    fun launchMain(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main, block = block)
    @JvmName("launchMainFn") fun launchMain(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchMain(scope, body(block))

    fun launchOnMain(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launchMain(scope, block)
    @JvmName("launchOnMainFn") fun launchOnMain(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchMain(scope, body(block))

    fun asyncMain(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main, block = wrapped(block))
    @JvmName("asyncMainFn") fun asyncMain(scope: CoroutineScope, block: Function2<*, *, *>): Job = asyncMain(scope, body(block))
    fun asyncMain(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, wrapped(block))

    fun showInfoDialog(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchMain(scope, body(block))
    fun showDialog(context: CoroutineContext, block: Function2<*, *, *>): Job = launch(context, body(block))

    fun launchIo(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = block)
    @JvmName("launchIoFn") fun launchIo(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchIo(scope, body(block))

    fun launchDefault(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Default, block = block)
    @JvmName("launchDefaultFn") fun launchDefault(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchDefault(scope, body(block))

    /** On the IO dispatcher; a failure is logged and rethrown. */
    fun launchWrapped(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = wrapped(block))
    @JvmName("launchWrappedFn") fun launchWrapped(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchWrapped(scope, body(block))
    fun launchWrapped(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, wrapped(block))
    @JvmName("launchWrappedFn") fun launchWrapped(context: CoroutineContext, block: Function2<*, *, *>): Job = launchWrapped(context, body(block))

    /** On the IO dispatcher; a failure is reported, not thrown. */
    fun launchSafe(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = safe(block))
    @JvmName("launchSafeFn") fun launchSafe(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchSafe(scope, body(block))
    fun launchSafe(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, safe(block))
    @JvmName("launchSafeFn") fun launchSafe(context: CoroutineContext, block: Function2<*, *, *>): Job = launchSafe(context, body(block))

    fun launchSafely(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launchSafe(scope, block)
    @JvmName("launchSafelyFn") fun launchSafely(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchSafe(scope, body(block))
    fun launchSafely(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launchSafe(context, block)
    @JvmName("launchSafelyFn") fun launchSafely(context: CoroutineContext, block: Function2<*, *, *>): Job = launchSafe(context, body(block))

    // ---- switch dispatcher inside a coroutine ----
    suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> withUiContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> runOnMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> runOnUi(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> runTask(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> execute(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
    @JvmName("withIoContextFn") suspend fun withIoContext(block: Function2<*, *, *>) = withContext(Dispatchers.IO, body(block))
    suspend fun <T> runSuspend(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
    @JvmName("runSuspendFn") suspend fun runSuspend(block: Function2<*, *, *>) = withContext(Dispatchers.IO, body(block))

    // ---- a fragment's scope, null while it has none ----
    /** Null until the fragment is added. */
    fun scopeOf(fragment: Fragment): LifecycleCoroutineScope? = if (fragment.isAdded) fragment.lifecycleScope else null
    fun lifecycleOf(fragment: Fragment): LifecycleCoroutineScope? = scopeOf(fragment)
    fun fragmentLifecycleScope(fragment: Fragment): LifecycleCoroutineScope? = scopeOf(fragment)
    fun lifecycleScopeOf(fragment: Fragment): LifecycleCoroutineScope? = scopeOf(fragment)

    /** The view's scope; null while the fragment has no view. */
    fun viewScope(fragment: Fragment): LifecycleCoroutineScope? =
        if (fragment.view != null) fragment.viewLifecycleOwner.lifecycleScope else null
    fun viewLifecycleScope(fragment: Fragment): LifecycleCoroutineScope? = viewScope(fragment)
}
