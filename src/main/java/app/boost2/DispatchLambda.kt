package app.boost2

import app.vpn.VpnManager
import galbevo.ConfirmDialog
import kotlin.coroutines.CoroutineContext

final class DispatchLambda(val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // One class serves three unrelated callbacks, picked by kind; kinds other than 0 and 1 all
        // take the dialog branch.
        return when (kind) {
            0 -> {
                val gid = p1 as String
                val tasks = p2 as List<*>
                // Kind 0 casts its arguments and does nothing else.
                Unit
            }
            1 -> {
                // Merges two contexts, keeping the interceptor element outermost
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                var result: CoroutineContext
                result = element
                // Removes any element with the same key from the accumulator so the new element
                // replaces it.
                val minusKey = acc.t(element.key)
                val empty = kotlin.coroutines.e_2.d
                // If nothing is left, the element alone is the result.
                if (minusKey !== empty) {
                    val key = kotlin.coroutines.d_2.z
                    val fold = minusKey.j(key)
                    // With no interceptor in the rest, the element is simply appended.
                    if (fold == null) {
                        result = kotlin.coroutines.c_2(element, minusKey)
                    } else {
                        val left = minusKey.t(key)
                        // When the interceptor was the only other element, the result is just the
                        // interceptor around the element.
                        if (left === empty) {
                            result = kotlin.coroutines.c_2(fold, result)
                        } else {
                            result = kotlin.coroutines.c_2(fold, kotlin.coroutines.c_2(element, left))
                        }
                    }
                }
                result
            }
            else -> {
                val dialog = p1 as ConfirmDialog
                // Answer code 1 from the confirm dialog stops the VPN; any other code leaves it
                // running.
                if (p2 as Int == 1) {
                    VpnManager.stopVpn(null)
                }
                Unit
            }
        }
    }
}
