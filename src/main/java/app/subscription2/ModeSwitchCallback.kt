/*
 * Dialog handler that, for button 1, stops the VPN and the boost with code 10005, then switches
 * the owner to its selected mode.
 */
package app.subscription2

import app.vpn.VpnManager
import com.jalvenex.model.VpnError
import galbevo.ConfirmDialog
import app.boost5.AppStateHolder

class ModeSwitchCallback(private val owner: NavBoostFragment) : (ConfirmDialog, Int) -> Unit {
    override fun invoke(dialog: ConfirmDialog, which: Int) {
        if (which == 1) {
            val position = owner.selectedMode
            VpnManager.stopVpn(VpnError(10005, "mode_switch"))
            AppStateHolder.stopBoost(10005, null)
            // The position is read before stopping, and the switch runs 200 ms later through the
            // view pager's queue.
            owner.binding.viewPager.postDelayed({ owner.switchMode(position) }, 200)
        }
    }
}
