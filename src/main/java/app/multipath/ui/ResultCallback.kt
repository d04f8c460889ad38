/*
 * Dispatches activity results by kind. Kind 0 handles the notification permission request for
 * MainActivity, and kind 1 a subscription flow started from VpnConnectFragment. Any other kind
 * handles a discount purchase from NoticeBannerFragment. target is cast to the matching type, so
 * kind and target must be paired correctly or a ClassCastException follows.
 */
package app.multipath.ui

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.feedback4.AppLogger
import app.subscription2.VpnConnectFragment
import app.ui.text.CoroutineLauncher
import com.jalvenex.model.VpnError
import com.jalvevio.activity.MainActivity
import com.jalvevio.fragment.NoticeBannerFragment
import kotlinx.coroutines.GlobalScope
import subscription.UserSession
import app.subscription.SelectedAppsFetcher

class ResultCallback(
    val kind: Int,
    val target: Any?
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(p0: Any?) {
        when (kind) {
            0 -> {
                val granted = p0 as Boolean?
                AppLogger.Logger.info("UI", "request notification permission result: $granted")
                (target as MainActivity).continueLaunch(true)
                return
            }

            1 -> {
                // -1 is Activity.RESULT_OK, and a cancelled or failed result does nothing.
                if ((p0 as ActivityResult).resultCode == -1) {
                    if (UserSession.getInstance().isVip()) {
                        (target as VpnConnectFragment).prepareVpn()
                    } else {
                        (target as VpnConnectFragment).onVpnError(
                            VpnError(10007, "subscribe vip failed"))
                        // The user is still without VIP, so if a limited free app has expired, the
                        // selected apps are fetched again in GlobalScope, outside any lifecycle.
                        if (UserSession.getInstance().hasExpiredLimitedFreeApp()) {
                            AppLogger.Logger.info(
                                "VPN",
                                "Some limited free app expired need by vpn check, force update vpn config")
                            CoroutineLauncher.launch(GlobalScope) { SelectedAppsFetcher(true).fetchAppModelSelected() }
                        }
                    }
                }
                return
            }
            else -> {

                val activityResult: ActivityResult = p0 as ActivityResult
                if (activityResult.resultCode == -1) {
                    val fragment = target as NoticeBannerFragment
                    val binding = fragment.binding
                    // Stops the pending countdown before hiding the banner views; 8 is View.GONE.
                    binding.root.removeCallbacks(fragment.countdownRunnable)
                    binding.clMarqueeSubsDiscount.setVisibility(8)
                    binding.marqueeBannerContainer.setVisibility(8)
                    AppLogger.Logger.info(
                        "PAY",
                        "user buy discount subs completed")
                    // Reloads the marquees after the purchase.
                    fragment.fetchMarquees()
                }
                return
            }
        }
    }
}
