/*
 * Reacts to VPN state changes for the boost fragment: the divider view is shown while a connection
 * prepares and hidden again when it starts or stops. The first successful start is recorded in
 * MMKV and announced once through EventBus. A stop with an error is reported and answered with a
 * dialog, a specific toast, nothing, or a generic toast, depending on its code. The ping, traffic,
 * reload, adblock and connecting callbacks do nothing. The listener writes to the fragment's
 * binding, so it has to be removed before the view goes away, as NavBoostFragment.onDestroyView
 * does.
 */
package app.subscription2

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.event2.FirstConnectedEvent
import app.feedback4.AppLogger
import app.feedback4.FeedbackHelper
import app.network2.FissionHelper
import app.network2.MmkvStore
import app.ui.callbacks.ToastHelper
import app.ui.text.CoroutineLauncher
import app.vpn.VpnListener
import com.jalvenex.model.PingResult
import com.jalvenex.model.VpnError
import com.jalvevio.R
import org.greenrobot.eventbus.EventBus

class VpnStateListener2(
    private val fragment: NavBoostFragment
) : VpnListener {
    override fun onPingResult(result: PingResult) {
    }

    override fun onTrafficUpdate(
        uploadSpeed: Long,
        downloadSpeed: Long
    ) {
    }

    override fun onVpnReloaded(
        error: VpnError?
    ) {
    }

    override fun onVpnPreparing() {
        val divider = fragment.binding.divider
        divider.setVisibility(View.VISIBLE)
    }

    override fun onPingResults(
        pingResults: ArrayList<PingResult>
    ) {
    }

    override fun onAdblockStatus(
        level: Int,
        message: String,
        isError: Boolean
    ) {
    }

    override fun onVpnStarted() {
        AppLogger.Logger.info("UI", "VPN onVpnStarted")
        val divider = fragment.binding.divider
        divider.setVisibility(View.GONE)
        val vpnStore = MmkvStore.of("safeshell_vpn_group")
        // The stored flag makes FirstConnectedEvent post once for the store, not once for every
        // start.
        if (!vpnStore.getBoolean("first_success_connected", false)) {
            vpnStore.putBoolean("first_success_connected", true)
            EventBus.getDefault().post(FirstConnectedEvent())
        }
    }

    override fun onVpnStopped(error: VpnError?) {
        AppLogger.Logger.info("UI", "VPN onVpnStopped, error=$error")
        val divider = fragment.binding.divider
        divider.setVisibility(View.GONE)
        // A stop without an error only hides the divider.
        if (error != null) {
            val code = error.code
            // Codes handled here show their own message; the rest fall back to the generic one
            var dialogHelper = true
            // Code 1 skips every branch and keeps the generic toast; 7 and 10010 are silent; 10013
            // and 10014 open the free-time-expired dialog with true and false; 10002, 10004, 10005
            // and 10006 are silent; 10003 gets its own toast; any other code falls back to the
            // generic toast.
            if (code != 1) {
                if (code != 7 && code != 10010) {
                    if (code == 10013) {
                        val activity = fragment.getActivity()
                        if (activity != null) {
                            FissionHelper.showFreeTimeExpiredDialog(activity, true)
                        }
                        dialogHelper = false
                    } else if (code != 10014) {
                        when (code) {
                            10002, 10004, 10005, 10006 -> {
                                dialogHelper = false
                            }

                            10003 -> {
                                val string = fragment.getString(R.string.zn)
                                val dialogText = "VPN"
                                ToastHelper.displayErrorToast(null, dialogText, string)
                                dialogHelper = false
                            }

                            else -> {
                            }
                        }
                    } else {
                        val noticeFragment = fragment.getActivity()
                        if (noticeFragment != null) {
                            FissionHelper.showFreeTimeExpiredDialog(noticeFragment, false)
                        }
                        dialogHelper = false
                    }
                } else {
                    dialogHelper = false
                }
            }
            // Every error is reported, whatever message it gets, in a coroutine launched in the
            // fragment's lifecycle scope.
            val lifecycleScope = fragment.lifecycleScope
            CoroutineLauncher.launchSafely(lifecycleScope) {
                FeedbackHelper.reportConnectError(error)
            }
            // Still true only for code 1 or for codes that no branch above handles.
            if (dialogHelper) {
                val subtitle = fragment.getString(R.string.a7v)
                val dialogText = "VPN"
                ToastHelper.displayErrorToast(null, dialogText, subtitle)
            }
        }
    }

    override fun onVpnConnecting() {
    }
}
