/*
 * Handles a click on an account-limit prompt. It first clears the shared client held by
 * AccountLimitDialogs. For isStatusEleven it opens the subscription screen with code 107. For
 * isStatusEightNineOrTwo it logs, then re-fetches the selected apps in the background to force a
 * VPN config update. Any other status only clears the client.
 */
package app.bootstrap

import kotlinx.coroutines.GlobalScope
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.feedback4.AppLogger
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.network.response.AccountLimitResponse
import listener.ClickListener
import app.subscription.SelectedAppsFetcher

class AccountLimitClickListener(
    private val response: AccountLimitResponse,
    private val activity: FragmentActivity,
) : ClickListener() {
    override fun onViewClick(view: View) {
        AccountLimitDialogs.sharedClient = null
        if (response.isStatusEleven()) {
            SubscriptionActivity.SubscriptionLauncher.launch(activity, 107)
        } else if (response.isStatusEightNineOrTwo()) {

            CoroutineLauncher.launchWrapped(GlobalScope) {
                AppLogger.Logger.info("VPN", "Some limited free app expired by account limit, force update vpn config")
                // The fetch is launched from inside the first launched block, after the log line
                // is written.
                CoroutineLauncher.launchWrapped(GlobalScope) { SelectedAppsFetcher(true).fetchAppModelSelected() }
            }
        }
    }
}
