/*
 * Provides a two-argument function whose behavior is chosen by index. Index 1 is a fold step over
 * coroutine context elements. Index 0, and any other value, compares RequestParam objects by key,
 * which ApiBridgeRequest uses to sort its parameters.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network

import app.http.RequestParam
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.ThreadState
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2

class ElementCollector(val index: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(a: Any?, b: Any?): Any {
        when (index) {
            0 -> {
                val p1 = a as RequestParam
                val p2 = b as RequestParam
                // Returns the lexicographic comparison of the keys, so a key "a" sorts before a
                // key "b".
                return p1.key.compareTo(p2.key)
            }
            1 -> {
                val state = a as ThreadState
                val p2 = b as CoroutineContext.Element
                // Only ThreadContextElement entries are recorded. The value returned by
                // updateThreadContext and the element are both stored at slot i, then i advances,
                // and state is returned so the fold can continue.
                if (p2 is ThreadContextElement<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val element = p2 as ThreadContextElement<Any?>
                    val value = element.updateThreadContext(state.context)
                    val i = state.i
                    state.values[i] = value
                    state.i = i + 1
                    state.elements[i] = element
                }
                return state
            }
        }
        // Any index other than 0 or 1 falls back to the key comparison.
        val p1 = a as RequestParam
        val p2 = b as RequestParam
        return p1.key.compareTo(p2.key)
    }
}
