/*
 * Fold step that stores each context element at the shared counter's slot and then advances the
 * counter. An array that is too small throws.
 */
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class ContextFoldInto(val folded: Array<CoroutineContext?>, val index: Ref.IntRef) : Function2<Unit, CoroutineContext.Element, Unit> {
    override fun invoke(unit: Unit, element: CoroutineContext.Element) {
        folded[index.element++] = element
    }
}
