/*
 * Calls a suspend lambda directly, with coroutine as its continuation, and turns the outcome into
 * a value, a thrown exception or COROUTINE_SUSPENDED.
 */
package app.flow

import K8.n_2
import K8.w_2
import P8.t_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

object SafeCoroutineInvoker {
    // Runs the block in place; returns its result, or COROUTINE_SUSPENDED while the coroutine has not completed.
    fun <T> invokeSafely(coroutine: t_2<T>,receiver: t_2<T>?,block: suspend t_2<T>?.() -> T): Any? {
        val result: Any? = try {
            @Suppress("UNCHECKED_CAST")
            (block as Function2<t_2<T>?,Continuation<T>,Any?>).invoke(receiver,coroutine)
        } catch (e: Throwable) {
            // A thrown error is wrapped in w_2 and passed to coroutine.U like any other result, so
            // failures take the same path as values.
            w_2(e,false)
        }
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state = coroutine.U(result)
        if (state === n_2.b) {
            return COROUTINE_SUSPENDED
        }
        if (state is w_2) {
            throw state.a
        }
        return n_2.b(state)
    }
}
