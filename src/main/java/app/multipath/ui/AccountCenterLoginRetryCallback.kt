/*
 * Handles the outcome of a restore login started from AccountCenterActivity. It follows the same
 * pattern as AccountCenterLoginCallback: each callback hides the loading indicator, failure shows
 * a restore-failed dialog and success queues an info message. On success it also empties the
 * subscription caches and reconnects billing. Both outcomes log an AuthExposeAppEvent, with the
 * result in the second argument.
 */
package app.multipath.ui

import com.jalvevio.R

import kotlinx.coroutines.GlobalScope

import app.account.LoginCallback
import app.analytics.AuthExposeAppEvent
import app.analytics2.EventLogger
import app.dialog.MessageDialog
import app.network2.AppContext
import app.subscription.SubscriptionRepository
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.AccountSupportClickListener
import com.jalvevio.login.ThirdPartyLoginInfo

class AccountCenterLoginRetryCallback(
    val activity: AccountCenterActivity,
    val account: String,
) : LoginCallback("AccountCenterActivity") {

    override fun onTokenReceived(token: String?) {

        activity.showLoading(false)
    }

    override fun onFailure(exception: java.lang.Exception?, cancelled: Boolean, info: ThirdPartyLoginInfo?) {
        activity.showLoading(false)

        MessageDialog(activity).apply {
            setTitle(R.string.restore_failed)
            setMessage(R.string.google_login_failed_account_deletion_tip_short)
            // Here the support option uses AccountSupportClickListener, not the feedback listener
            // used by the plain login callback.
            setPositive(R.string.contact_support, AccountSupportClickListener(activity), true)
            setPositive(R.string.button_cancel, null, true)
            show()
        }
        // The result goes in the second argument and the third is null, which keeps restore events
        // apart from plain login events.
        EventLogger.trackEvent(AuthExposeAppEvent(account, false, null))
    }

    override fun onSuccess(info: ThirdPartyLoginInfo?) {
        activity.showLoading(false)

        // The confirmation runs on GlobalScope with an application-level context, so it can still
        // appear if the activity is closing.
        CoroutineLauncher.launch(
            GlobalScope,
            InfoDialogRequest(
                AppContext.getContextOrFallback(),
                activity.getString(R.string.restored_successfully),
                true,
                false,
                null
            )
        )
        EventLogger.trackEvent(AuthExposeAppEvent(account, true, null))
        // Both caches are emptied before reconnectBilling, so no subscription or product entries
        // from before the restore are left when billing comes back.
        SubscriptionRepository.getSubscriptions().clear()
        SubscriptionRepository.getProductDetails().clear()
        SubscriptionRepository.reconnectBilling()
    }
}
