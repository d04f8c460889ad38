/*
 * Dispatches a one-argument callback by kind. Kind 5 reacts to a VPN-config load result on the
 * tunneling screen. Kind 12 checks synced user info after a discounted purchase. Any other kind
 * logs a terms-link click and opens the terms page. Each branch casts captured to the screen that
 * kind expects, so a mismatched pair throws ClassCastException.
 */
package app.ui.callbacks

import android.app.Activity
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.analytics.GeneralPolicyClickEvent
import app.analytics.PurchaseResultEvent
import app.analytics2.EventLogger
import app.model.BillingErrorCode
import app.multipath.ui.FetchVpnConfigJob
import app.multipath.ui.LoadingStateJob
import app.network.Resource
import app.subscription2.SubscriptionDiscountFragment
import app.subscription2.SubscriptionFragment
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.network.response.VpnConfigAppResponse
import com.jalvevio.web.WebViewActivity
import subscription.UserInfo2

// 按 kind 分派的单参数回调
class ClickAction(
    val kind: Int,
    val captured: Any?
) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            5 -> {
                val resource = arg as Resource<*>
                val activity = captured as MultipathTunnelingActivity
                @Suppress("UNCHECKED_CAST")
                activity.pendingConfigRequest = resource as Resource<VpnConfigAppResponse?>
                // Status is matched by ordinal only. 0 hides loading and starts
                // LoadingStateJob(true). 1 hides loading and takes the apps list. Any other value
                // starts LoadingStateJob(false) and a new FetchVpnConfigJob.
                val ordinal = resource.status.ordinal
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        CoroutineLauncher.launch(activity.lifecycleScope) { LoadingStateJob(false, activity) }
                        CoroutineLauncher.launch(activity.lifecycleScope) { FetchVpnConfigJob(activity).run() }
                    } else {
                        activity.binding.loadingView.hideAll()
                        val response = resource.data as VpnConfigAppResponse?
                        if (response != null) {
                            val config = response.config
                            // apps is copied only when both the data and its config are non-null;
                            // otherwise configApps keeps its previous value.
                            if (config != null) {
                                activity.configApps = response.apps
                            }
                        }
                    }
                } else {
                    activity.binding.loadingView.hideAll()
                    CoroutineLauncher.launch(activity.lifecycleScope) { LoadingStateJob(true, activity) }
                }
                Unit
            }
            12 -> {
                val userInfo = arg as UserInfo2?
                val fragment = captured as SubscriptionDiscountFragment
                // A null userInfo and a non-VIP user both take the error path; the null-safe
                // states in its message print as null when userInfo is null.
                if (userInfo != null && userInfo.isVip()) {
                    val source = fragment.fromSource
                    val productId = userInfo.subscriptionProductId ?: ""
                    val purchaseTime = userInfo.expireTime
                    // Elapsed time is the elapsedRealtime difference from openTime, for example
                    // 13500 - 10000 = 3500.
                    val elapsed = SystemClock.elapsedRealtime() - fragment.openTime
                    EventLogger.trackEvent(PurchaseResultEvent(source, true, null, null, productId, purchaseTime, elapsed))
                    ToastHelper.showToast(fragment.getString(2131886635))
                    val activity = fragment.activity
                    // The fragment may already be detached, so RESULT_OK and finish happen only
                    // when activity is non-null.
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                } else {
                    val reason = BillingErrorCode.QueryPurchaseNull
                    fragment.showPayError(
                        2013,
                        "sync user info failed, reason: current user is not vip, vipState:${userInfo?.vipState} subscriptionState:${userInfo?.subscriptionState}"
                    )
                }
                Unit
            }
            else -> {
                val view = arg as View
                val binding = (captured as SubscriptionFragment).binding
                // The logged label is the terms text as currently shown by the binding, read just
                // before the page opens.
                val text = binding.termsText.text.toString()
                EventLogger.trackEvent(
                    GeneralPolicyClickEvent(20, text, "https://www.shieldnet.example/license/Subscription-Terms.html")
                )
                WebViewActivity.launch(view.context, "https://www.shieldnet.example/license/Subscription-Terms.html")
                Unit
            }
        }
    }
}
