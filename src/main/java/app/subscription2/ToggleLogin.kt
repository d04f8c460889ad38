package app.subscription2

import android.content.Intent
import android.view.View
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.AccountCenterActivity
import subscription.UserSession

/** The Me tab's and the settings page's account button: signed in, the account centre (sign out is there); signed out, sign-in. */
class ToggleLogin(private val view: View) {
    fun onClick() {
        // Login state is read at tap time, so one button serves both states without being rebound.
        if (UserSession.getInstance().isLoggedIn()) {
            ActivityLauncher.start(view.context, Intent(view.context, AccountCenterActivity::class.java))
        } else {
            SignInClickListener().invoke(view)
        }
    }
}
