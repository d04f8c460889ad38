/*
 * A two-argument function chosen by kind. Kind 0 compares AccEchoResults by descending score, kind
 * 1 casts both arguments to String and returns null, and any other kind joins coroutine context
 * elements with ", ".
 */
package app.boost2

import com.sybetro.task.AccEchoResult
import kotlin.coroutines.CoroutineContext

class CopyUidListener(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                // Higher score first
                val result = first as AccEchoResult
                // With scores 80 first and 95 second, this returns 15, so the first result sorts
                // after the second.
                return (second as AccEchoResult).score() - result.score()
            }
            1 -> {
                first as String
                second as String
                return null
            }
            else -> {
                val acc = first as String
                val element = second as CoroutineContext.Element
                return if (acc.length == 0) element.toString() else "$acc, $element"
            }
        }
    }
}
