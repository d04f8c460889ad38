/*
 * Wraps a continuation so that a result which arrives before the caller checks is returned
 * directly, instead of resuming the delegate. The result field moves by compare-and-set away from
 * UNDECIDED. It becomes the value if resumeWith runs first, or COROUTINE_SUSPENDED if getOrThrow
 * runs first. In the second case a later resumeWith sets RESUMED and forwards to the delegate. Any
 * further resume throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

class Continuation2<in T>(private val delegate: Continuation<T>) : Continuation<T>, CoroutineStackFrame {
    @Volatile
    private var result: Any? = CoroutineSingletons.UNDECIDED

    companion object {
        @Suppress("UNCHECKED_CAST")
        private val RESULT_UPDATER: AtomicReferenceFieldUpdater<Continuation2<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(Continuation2::class.java, Any::class.java as Class<Any?>, "result")

    }

    public override val context: CoroutineContext
        get() = delegate.context

    public override fun resumeWith(result: Result<T>) {
        while (true) { // lock-free loop on result
            val cur = this.result // atomic read
            when (cur) {
                    // Resumed before getOrThrow: the raw value is stored, which is a
                    // Result.Failure box on error, for getOrThrow to return or throw.
                    CoroutineSingletons.UNDECIDED -> if (RESULT_UPDATER.compareAndSet(this, CoroutineSingletons.UNDECIDED, result.value)) return
                    CoroutineSingletons.COROUTINE_SUSPENDED -> if (RESULT_UPDATER.compareAndSet(this, CoroutineSingletons.COROUTINE_SUSPENDED, CoroutineSingletons.RESUMED)) {
                    delegate.resumeWith(result)
                    return
                }
                else -> throw IllegalStateException("Already resumed")
            }
        }
    }

    public fun getOrThrow(): Any? {
        var result = this.result // atomic read
        if (result == CoroutineSingletons.UNDECIDED) {
            if (RESULT_UPDATER.compareAndSet(this, CoroutineSingletons.UNDECIDED, CoroutineSingletons.COROUTINE_SUSPENDED))
                return CoroutineSingletons.COROUTINE_SUSPENDED
            // The CAS fails only because resumeWith stored a value in between, so the new value is
            // read.
            result = this.result // reread volatile var
        }
        return when {
            result == CoroutineSingletons.RESUMED -> CoroutineSingletons.COROUTINE_SUSPENDED // already called continuation, indicate COROUTINE_SUSPENDED upstream
            result is Result.Failure -> throw result.exception
            else -> result // either COROUTINE_SUSPENDED || data
        }
    }

    /**
     * Gives the delegate as the parent frame for stack walks, or null when it is not a frame.
     */
    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    @Suppress("UNCHECKED_CAST")
    override fun getStackTraceElement(): StackTraceElement? = null

    override fun toString(): String = "SafeContinuation for $delegate"
}
