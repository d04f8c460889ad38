/*
 * Wraps four UI actions in one no-argument callback. The value of kind picks the action, and
 * target is cast to the type that action needs. Kind 0 reloads the sign-in web view and 1 observes
 * the app config. Kind 2 opens the feedback screen, or shows a toast when there is no network, and
 * every other kind reports a subscription failure.
 */
package app.multipath.ui

import android.content.Intent
import app.analytics.SignPageClickEvent
import app.analytics2.EventLogger
import app.boost.core2.NetworkUtils
import app.model.BillingErrorCode
import app.subscription.AppModeFlags
import app.subscription2.SubscriptionFragment
import app.ui.callbacks.ClickAction
import app.ui.callbacks.ToastHelper
import app.ui.text.ActivityLauncher
import com.jalvevio.R
import com.jalvevio.activity.AppleSignInActivity
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SelectAppActivity

/**
 * Runs one of several UI actions, chosen by [kind], on [target].
 */
internal class ActionRunner(private val kind: Int, private val target: Any) : () -> Unit {
    override fun invoke() {
        // Each branch casts target to its own type, so target must match kind; for example, a
        // SelectAppActivity passed with kind 0 throws ClassCastException.
        when (kind) {
            0 -> {
                val activity = target as AppleSignInActivity
                activity.webViewHolder!!.webView.reload()
            }
            1 -> {
                val activity = target as MultipathTunnelingActivity
                val observer = ClickAction(5, activity)
                // The activity is the lifecycle owner of this observation, and each value it
                // receives is passed to the ClickAction built above.
                AppModeFlags.fetchAppConfig().observe(activity) { observer.invoke(it) }
            }
            2 -> {
                val activity = target as SelectAppActivity
                // The click is logged before the network check, so it is logged even when the
                // device is offline.
                EventLogger.logEvent(SignPageClickEvent("wantmore", null))
                val binding2 = activity.binding
                val root = binding2.rootLayout
                val targetContext = root.getContext()
                if (!NetworkUtils.isNetworkAvailable(targetContext)) {
                    val title = targetContext.getString(R.string.no_internet_connection)
                    ToastHelper.displayErrorToast(null, "FEEDBACK_/add", title)
                } else {
                    val intent = Intent(targetContext, FeedbackActivity::class.java)
                    intent.putExtra("page_path", "/add")
                    intent.putExtra("topic", null as String?)
                    ActivityLauncher.launch(targetContext, intent)
                }
            }
            else -> {
                val fragment = target as SubscriptionFragment
                BillingErrorCode.QueryPurchaseNull
                // Any kind other than 0, 1 or 2 reaches this branch, so kind 3 and kind -1 both
                // end here.
                fragment.onSubscriptionFailed("sync user info failed, reason: network error.", 2013)
            }
        }
    }
}
