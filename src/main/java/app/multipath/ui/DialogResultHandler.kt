/*
 * Serves three unrelated callbacks, chosen by type. Type 0 confirms clearing the multipath list.
 * Type 1 confirms an account switch in the sign-in screen. Any other type handles a policy link
 * click by opening its URL in a web view. The type also decides how target and both arguments are
 * cast, so each instance must be built with the matching target class.
 */
package app.multipath.ui

import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.analytics.GeneralPolicyClickEvent
import app.analytics.logClearPopupClick
import app.analytics2.EventLogger
import app.boost.core2.ValidationUtils
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SignInActivity
import com.jalvevio.web.WebViewActivity

class DialogResultHandler(private val target: KeyEvent.Callback, val type: Int) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        // A target or argument of the wrong class throws ClassCastException at the cast in the
        // chosen branch.
        when (type) {
            0 -> {
                val which = second as Int
                // second is the dialog button: 1 confirms the clear, 2 only logs a decline, and
                // other values do nothing.
                if (which != 1) {
                    if (which == 2) {
                        logClearPopupClick(false)
                    }
                } else {
                    logClearPopupClick(true)
                    CoroutineLauncher.launchDefault((target as MultipathTunnelingActivity).lifecycleScope) { MultipathTunnelingActivity.DeleteAllDialogCoroutine().run() }
                }
            }

            1 -> {
                val which = second as Int
                if (which == 1) {
                    val activity = target as SignInActivity
                    val switchAccountLoginType = activity.switchAccountLoginType
                    // Only "google" and "apple" retry sign-in. Any other value, including an empty
                    // string, just resets the switch state below.
                    if (switchAccountLoginType == "google") {
                        activity.googleSignIn(true, activity.switchAccountInfo)
                    } else if (switchAccountLoginType == "apple") {
                        val thirdPartyLoginInfo = activity.switchAccountInfo
                        if (thirdPartyLoginInfo != null) {
                            val idToken = thirdPartyLoginInfo.idToken
                            val authCode = thirdPartyLoginInfo.oauthCode
                            // Apple sign-in runs only when both the id token and the auth code are
                            // present; the !! on authCode relies on this check. If either is
                            // missing, nothing is retried, but the state is still reset.
                            if (ValidationUtils.allArgsNotEmpty(idToken, authCode)) {
                                activity.signInWithApple(idToken, authCode!!, true)
                            }
                        }
                    }
                    // Reset after every confirm, so a later dialog never reuses an earlier pending
                    // switch.
                    activity.switchAccountLoginType = ""
                    activity.switchAccountInfo = null
                }
            }

            else -> {
                // first is the link text and second is its URL; both are logged before the page
                // opens.
                val text = first as String
                val url = second as String
                EventLogger.trackEvent(GeneralPolicyClickEvent(23, text, url))
                val context = (target as TextView).getContext()
                WebViewActivity.launch(context, url)
            }
        }
    }
}
