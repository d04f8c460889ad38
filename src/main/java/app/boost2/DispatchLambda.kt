package app.boost2

import app.vpn.VpnManager
import galbevo.ConfirmDialog
import kotlin.coroutines.CoroutineContext

final class DispatchLambda(val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // One class serves unrelated callbacks, picked by kind; kinds other than 0 take the dialog
        // branch.
        return when (kind) {
            0 -> {
                val gid = p1 as String
                val tasks = p2 as List<*>
                // Kind 0 casts its arguments and does nothing else.
                Unit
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
