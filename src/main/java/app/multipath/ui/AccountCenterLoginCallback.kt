/*
 * Handles the outcome of a login started from AccountCenterActivity: every callback first clears
 * the activity's loading indicator, then failure opens an error dialog and success queues an info
 * message. Both outcomes log an AuthExposeAppEvent with the account, so success and failure show
 * up in analytics the same way.
 */
package app.multipath.ui

import com.jalvevio.R

import kotlinx.coroutines.GlobalScope

import app.account.LoginCallback
import app.analytics.AuthExposeAppEvent
import app.analytics2.EventLogger
import app.dialog.MessageDialog
import app.network2.AppContext
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.AccountFeedbackClickListener
import com.jalvevio.login.ThirdPartyLoginInfo

class AccountCenterLoginCallback(
    val activity: AccountCenterActivity,
    val account: String,
) : LoginCallback("AccountCenterActivity") {

    override fun onTokenReceived(token: String?) {

        activity.showLoading(false)
    }

    /**
     * The cancelled flag, the exception and the login info are not read, so a user cancel gets the
     * same dialog and event as a real error.
     */
    override fun onFailure(exception: java.lang.Exception?, cancelled: Boolean, info: ThirdPartyLoginInfo?) {
        activity.showLoading(false)

        MessageDialog(activity).apply {
            setTitle(R.string.login_failed)
            setMessage(R.string.google_login_failed_account_deletion_tip_short)
            // The contact-support option hands the click to AccountFeedbackClickListener, which
            // gets the activity to act on.
            setPositive(R.string.contact_support, AccountFeedbackClickListener(activity), true)
            setPositive(R.string.button_cancel, null, true)
            show()
        }
        // This flow reports its result in the third argument and leaves the second null; the retry
        // callback does the reverse.
        EventLogger.trackEvent(AuthExposeAppEvent(account, null, false))
    }

    override fun onSuccess(info: ThirdPartyLoginInfo?) {
        activity.showLoading(false)

        // The message is launched on GlobalScope with a context taken from AppContext, not from
        // the activity, so it does not depend on this screen staying open.
        CoroutineLauncher.launch(
            GlobalScope,
            InfoDialogRequest(
                AppContext.getContextOrFallback(),
                activity.getString(R.string.delete_successfully),
                true,
                false,
                null
            )
        )
        EventLogger.trackEvent(AuthExposeAppEvent(account, null, true))
    }
}
