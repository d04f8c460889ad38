package app.ui.text

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import app.ui.callbacks.InfoDialogRequest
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

    /** An info toast (InfoDialogRequest) shows on the main thread, whatever scope or context launches it. */
    private fun body(fn: Function2<*, *, *>): suspend CoroutineScope.() -> Unit =
        if (fn is InfoDialogRequest) { { withContext(Dispatchers.Main, fn as suspend CoroutineScope.() -> Unit) } } else fn as suspend CoroutineScope.() -> Unit

    /** Logs a failure and rethrows it, so the Job still fails and the scope's handler still sees it. */
    private fun wrapped(block: suspend CoroutineScope.() -> Unit): suspend CoroutineScope.() -> Unit = {
        try {
            block()
        } catch (e: CancellationException) {
            // This must stay ahead of the Exception catch. Otherwise a cancellation would be
            // logged as a failure.
            throw e
        } catch (e: Exception) {
            // The trace goes only to stderr, not to Sentry as in safe().
            e.printStackTrace()
            // Uncaught in a scope without a CoroutineExceptionHandler, the failure goes to the
            // thread's uncaught-exception handler. On Android the default handler ends the
            // process.
            throw e
        }
    }

    /** Reports a failure instead of crashing; a cancellation is only passed on. */
    private fun safe(block: suspend CoroutineScope.() -> Unit): suspend CoroutineScope.() -> Unit = {
        try {
            block()
        } catch (e: CancellationException) {
            // This must come before the Throwable catch. Swallowing a cancellation would let a
            // cancelled coroutine complete as if nothing happened.
            throw e
        } catch (t: Throwable) {
            // Errors are caught as well. The coroutine then completes normally and its Job shows
            // no failure.
            Sentry.captureException(t)
        }
    }

    // ---- plain launch: the scope's own context, or the given context in GlobalScope ----
    @JvmStatic fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
    @JvmStatic @JvmName("launchFn") fun launch(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))
    /**
     * In GlobalScope the Job has no parent, so it is not cancelled with any screen; only the
     * returned Job can stop it.
     */
    @JvmStatic fun launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(context, block = block)
    /**
     * body only switches an InfoDialogRequest to Main. Any other block runs on [context] as given.
     */
    @JvmStatic @JvmName("launchFn") fun launch(context: CoroutineContext, block: Function2<*, *, *>): Job = launch(context, body(block))

    /**
     * launchOn, launchIn, launchInScope, launchInLifecycle, launchAsync, async and runAsync all
     * forward to launch and add no dispatcher.
     */
    @JvmStatic fun launchOn(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmStatic @JvmName("launchOnFn") fun launchOn(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))
    @JvmStatic fun launchOn(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, block)
    @JvmStatic @JvmName("launchOnFn") fun launchOn(context: CoroutineContext, block: Function2<*, *, *>): Job = launch(context, body(block))

    @JvmStatic fun launchIn(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmStatic @JvmName("launchInFn") fun launchIn(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    @JvmStatic fun launchInScope(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmStatic @JvmName("launchInScopeFn") fun launchInScope(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    @JvmStatic fun launchInLifecycle(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmStatic @JvmName("launchInLifecycleFn") fun launchInLifecycle(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    /**
     * With a scope this runs in that scope, not in GlobalScope. Only the context overloads use
     * GlobalScope.
     */
    @JvmStatic fun launchGlobal(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmStatic @JvmName("launchGlobalFn") fun launchGlobal(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))
    @JvmStatic fun launchGlobal(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, block)
    @JvmStatic @JvmName("launchGlobalFn") fun launchGlobal(context: CoroutineContext, block: Function2<*, *, *>): Job = launch(context, body(block))

    @JvmStatic fun launchAsync(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmStatic @JvmName("launchAsyncFn") fun launchAsync(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    /**
     * This is launch underneath: a plain Job, not a Deferred, and no result is carried back.
     */
    @JvmStatic fun async(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmStatic @JvmName("asyncFn") fun async(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    @JvmStatic fun runAsync(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
    @JvmStatic @JvmName("runAsyncFn") fun runAsync(scope: CoroutineScope, block: Function2<*, *, *>): Job = launch(scope, body(block))

    /**
     * Runs in GlobalScope on [context].
     */
    @JvmStatic fun launchNow(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, block)

    // ---- on a named dispatcher ----
    @JvmStatic fun launchMain(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main, block = block)
    /**
     * Dispatchers.Main replaces the scope's dispatcher but keeps its Job, so cancelling the scope
     * still cancels this coroutine.
     */
    @JvmStatic @JvmName("launchMainFn") fun launchMain(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchMain(scope, body(block))

    @JvmStatic fun launchOnMain(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launchMain(scope, block)
    @JvmStatic @JvmName("launchOnMainFn") fun launchOnMain(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchMain(scope, body(block))

    /**
     * The failure is logged and rethrown on the main thread. The context overload below adds no
     * Main dispatcher: [context] decides the thread.
     */
    @JvmStatic fun asyncMain(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main, block = wrapped(block))
    @JvmStatic @JvmName("asyncMainFn") fun asyncMain(scope: CoroutineScope, block: Function2<*, *, *>): Job = asyncMain(scope, body(block))
    @JvmStatic fun asyncMain(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, wrapped(block))

    /**
     * Every block runs on Main here, not only an InfoDialogRequest.
     */
    @JvmStatic fun showInfoDialog(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchMain(scope, body(block))
    /**
     * Runs in GlobalScope on [context]. Only an InfoDialogRequest is moved to Main.
     */
    @JvmStatic fun showDialog(context: CoroutineContext, block: Function2<*, *, *>): Job = launch(context, body(block))

    /**
     * The scope's Job stays the parent; only the dispatcher becomes IO.
     */
    @JvmStatic fun launchIo(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = block)
    @JvmStatic @JvmName("launchIoFn") fun launchIo(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchIo(scope, body(block))

    @JvmStatic fun launchDefault(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Default, block = block)
    @JvmStatic @JvmName("launchDefaultFn") fun launchDefault(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchDefault(scope, body(block))

    /** On the IO dispatcher; a failure is logged and rethrown. */
    @JvmStatic fun launchWrapped(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = wrapped(block))
    @JvmStatic @JvmName("launchWrappedFn") fun launchWrapped(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchWrapped(scope, body(block))
    /**
     * No IO dispatcher is added here; the coroutine runs in GlobalScope on [context].
     */
    @JvmStatic fun launchWrapped(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, wrapped(block))
    @JvmStatic @JvmName("launchWrappedFn") fun launchWrapped(context: CoroutineContext, block: Function2<*, *, *>): Job = launchWrapped(context, body(block))

    /** On the IO dispatcher; a failure is reported, not thrown. */
    @JvmStatic fun launchSafe(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = safe(block))
    @JvmStatic @JvmName("launchSafeFn") fun launchSafe(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchSafe(scope, body(block))
    /**
     * Same as the scope form, except the thread comes from [context] and the scope is GlobalScope.
     */
    @JvmStatic fun launchSafe(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, safe(block))
    @JvmStatic @JvmName("launchSafeFn") fun launchSafe(context: CoroutineContext, block: Function2<*, *, *>): Job = launchSafe(context, body(block))

    @JvmStatic fun launchSafely(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launchSafe(scope, block)
    @JvmStatic @JvmName("launchSafelyFn") fun launchSafely(scope: CoroutineScope, block: Function2<*, *, *>): Job = launchSafe(scope, body(block))
    @JvmStatic fun launchSafely(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launchSafe(context, block)
    @JvmStatic @JvmName("launchSafelyFn") fun launchSafely(context: CoroutineContext, block: Function2<*, *, *>): Job = launchSafe(context, body(block))

    // ---- switch dispatcher inside a coroutine ----
    suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    /**
     * These all switch to Main and suspend until the block returns, runTask and execute included.
     * Called on Main, withContext keeps the same dispatcher and does not dispatch again.
     */
    suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> withUiContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> runOnMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> runOnUi(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> runTask(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    suspend fun <T> execute(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
    /**
     * Only withIoContext and runSuspend move the block to IO.
     */
    suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
    @JvmName("withIoContextFn") suspend fun withIoContext(block: Function2<*, *, *>) = withContext(Dispatchers.IO, body(block))
    suspend fun <T> runSuspend(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
    @JvmName("runSuspendFn") suspend fun runSuspend(block: Function2<*, *, *>) = withContext(Dispatchers.IO, body(block))

    // ---- a fragment's scope, null while it has none ----
    /** Null until the fragment is added. */
    @JvmStatic fun scopeOf(fragment: Fragment): LifecycleCoroutineScope? = if (fragment.isAdded) fragment.lifecycleScope else null
    /**
     * Work launched in a fragment's lifecycleScope is cancelled when the fragment is destroyed.
     * Null is returned for a fragment not added or already removed.
     */
    @JvmStatic fun lifecycleOf(fragment: Fragment): LifecycleCoroutineScope? = scopeOf(fragment)
    @JvmStatic fun lifecycleScopeOf(fragment: Fragment): LifecycleCoroutineScope? = scopeOf(fragment)

    /** The view's scope; null while the fragment has no view. */
    @JvmStatic fun viewScope(fragment: Fragment): LifecycleCoroutineScope? =
        if (fragment.view != null) fragment.viewLifecycleOwner.lifecycleScope else null
    /**
     * viewLifecycleOwner throws IllegalStateException while the fragment has no view. The view !=
     * null test in viewScope keeps that from being reached.
     */
    @JvmStatic fun viewLifecycleScope(fragment: Fragment): LifecycleCoroutineScope? = viewScope(fragment)
}
