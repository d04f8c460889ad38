/*
 * A function object whose action is chosen by `type`. Types 0 and 1 return a value: a config app's
 * name, or a feature flag's state for a String key. The other types perform a side effect and
 * return Unit: recording the last analytics event, opening the auto-select FAQ, saving an
 * exit-state stamp, or routing a view click to the account center or sign-in.
 */
package app.model

import android.content.Intent
import android.view.View
import app.analytics.FeedbackEvent
import app.analytics.GameModeClickEvent
import app.analytics2.EventLogger
import app.analytics4.AnalyticsLogger
import app.boost2.FeatureFlags
import app.network2.MmkvStore
import app.network2.AutoSelectTracker
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.SignInActivity
import com.jalvevio.model.AdblockConfigApp
import subscription.UserSession

class ClickActionHandler(val type: Int) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = when (type) {
        0 -> (it as AdblockConfigApp).name
        1 -> FeatureFlags.isEnabled(it as String)
        2 -> {
            AnalyticsLogger.lastEvent = it as String?
            Unit
        }
        3 -> {
            (it as View).let { v ->
                EventLogger.trackEvent(GameModeClickEvent("autoselect_faq"))
                // The FAQ event is logged before the page is opened, using the clicked view's
                // context.
                AutoSelectTracker.open(v.context, "auto_select")
            }
            Unit
        }
        4 -> {
            // The stored value joins the Boolean and the current epoch milliseconds, e.g.
            // "true_1700000000000".
            MmkvStore.getPrefs("app_exit_reason_group").putString(
                "app_state_time",
                (it as Boolean).toString() + "_" + System.currentTimeMillis()
            )
            Unit
        }
        else -> {
            (it as View).let { v ->
                val session = UserSession.getInstance()
                // `!!` throws NullPointerException if `UserSession.getInstance()` returns null.
                // Login state picks both the analytics label and the screen opened.
                if (session!!.isLoggedIn()) {
                    EventLogger.trackEvent(FeedbackEvent("account_center"))
                    ActivityLauncher.start(v.context, Intent(v.context, AccountCenterActivity::class.java))
                } else {
                    EventLogger.trackEvent(FeedbackEvent("sign_in"))
                    SignInActivity.SignInLauncher.start(v.context, 96)
                }
            }
            Unit
        }
    }
}
