/*
 * Handles button presses in the ad-block diagnosis confirm dialog. Each press is tracked together
 * with the unsupported apps and whether protection is active, meaning the switch is on and the VPN
 * is connected.
 */
package adblock

import app.analytics.trackSafenetDiagnosisClick
import app.network2.AutoSelectTracker
import app.subscription2.ExtensionFragment
import app.vpn.VpnManager
import com.jalvevio.extensions.safenet.AdblockExtensionView
import galbevo.ConfirmDialog

class DialogActionHandler(
    @JvmField val fragment: ExtensionFragment,
    @JvmField val view: AdblockExtensionView
) : (ConfirmDialog, Int) -> Unit {
    override fun invoke(dialog: ConfirmDialog, which: Int) {
        val adblockView = view
        // Code 1 is "learn more": it opens AutoSelectTracker for "ad_block" when an activity is
        // attached. Code 3 is "close" and is only tracked. Any other code is ignored.
        when (which) {
            1 -> {
                val activity = fragment.activity
                if (activity != null) {
                    AutoSelectTracker.open(activity, "ad_block")
                }
                trackSafenetDiagnosisClick(
                    adblockView.unsupportedApps,
                    "learn_more",
                    adblockView.switchChecked && VpnManager.isConnected()
                )
            }
            3 -> {
                trackSafenetDiagnosisClick(
                    adblockView.unsupportedApps,
                    "close",
                    adblockView.switchChecked && VpnManager.isConnected()
                )
            }
        }
    }
}
