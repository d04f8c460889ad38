/*
 * Activity result callback whose type selects the handling. Type 0 applies a line picked in the
 * location screen to the global mode fragment. Any other type handles a VPN permission result for
 * BoostFragment. The owner is cast to whichever fragment is expected, so type and owner must
 * match.
 */
package app.subscription2

import android.app.Activity
import app.analytics.AnnouncementExposeEvent
import app.analytics2.EventLogger
import app.base.BaseFragment
import app.dialog.MessageDialog
import app.feedback4.AppLogger
import app.feedback4.FeedbackHelper
import androidx.activity.result.ActivityResultCallback
import app.vpn.VpnManager
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment

class VpnResultCallback(
    val owner: BaseFragment,
    val type: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(p1: Any?) {
        when (type) {
            0 -> {
                handleLineSelectionResult(p1 as SelectLocationActivity.Result?)
            }

            else -> {
                handleVpnAuthResult(p1 as androidx.activity.result.ActivityResult)
            }
        }
    }

    private fun handleLineSelectionResult(result: SelectLocationActivity.Result?) {
        val line = result?.line
        val sameLine = line?.id == (owner as GlobalModeConfigEntranceFragment).selectedLine?.id
        // No disconnect when the same line is picked without a restore, or when global mode is
        // inactive. For example, a different line picked while active gives true.
        val shouldDisconnect = !((sameLine && !owner.restored) || !owner.isGlobalModeActive())
        // restored is cleared even when no line came back, and a null result or line returns
        // before selecting.
        owner.restored = false
        owner.selectLine(result?.line ?: return, shouldDisconnect, false)
        return
    }

    private fun handleVpnAuthResult(result: androidx.activity.result.ActivityResult) {
        // Any result other than cancelled counts as granted.
        if (result.resultCode != Activity.RESULT_CANCELED) {
            (owner as BoostFragment).startVpn()
        } else {
            val context = owner.requireContext()
            val requestTime = (owner as BoostFragment).lastPermissionRequestTime
            // When VpnManager judges from the request time that another always-on VPN blocked it,
            // a dialog is shown. The dialog's dismissal sets the error state, and the error is
            // reported.
            if (VpnManager.isAlwaysOnVpnBlocking(context, requestTime)) {
                val error = com.jalvenex.model.VpnError(10012, "Other Vpn enable always-on")
                AppLogger.Logger.info("VPN", "Other Vpn enable always-on")
                val dialog = MessageDialog(owner.requireContext())
                dialog.setTitleRes(2131886949)
                dialog.setMessage(2131886211)
                dialog.dismissAction = { (owner as BoostFragment).setBoostState(error) }
                dialog.setPositive(
                    2131886438,
                    BoostFragment.VpnErrorHelpListener(owner, error),
                    true
                )
                dialog.show()
                FeedbackHelper.reportConnectError(error)
            } else {
                val error = com.jalvenex.model.VpnError(10008, "Vpn authorize failed")
                (owner as BoostFragment).setBoostState(error)
            }
        }
        // Logged for every permission result, with whether it was granted.
        EventLogger.trackEvent(
            AnnouncementExposeEvent(
                81, 
                result.resultCode != Activity.RESULT_CANCELED
            )
        )
    }
}
