/*
 * Handles a confirm-dialog button press: only button 1 shows the activity's loading indicator and
 * starts a logout whose retry callback receives the activity and the current user name.
 */
package app.multipath.ui

import app.account.AccountManager
import subscription.UserSession
import com.jalvevio.activity.AccountCenterActivity
import galbevo.ConfirmDialog

class AccountDeleteDialog(
    val activity: AccountCenterActivity
) : Function2<ConfirmDialog, Int, Unit> {
    
    override fun invoke(dialog: ConfirmDialog, whichButton: Int) {
        if (whichButton == 1) {
            activity.showLoading(true)
            // Falls back to an empty name when the session has no user info.
            val name = (UserSession.getInstance().getUserInfo()?.userName ?: "")
            AccountManager.logout(AccountCenterLoginRetryCallback(activity, name))
        }
    }
}
