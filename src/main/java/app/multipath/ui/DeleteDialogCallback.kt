/*
 * Handles the button pressed in the delete-confirmation dialog for the entry waiting in
 * activity.deleteProxyInfo. Delete clears that entry's line and removes it in an IO coroutine.
 * Cancel only logs the choice and forgets the pending entry.
 */
package app.multipath.ui

import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import galbevo.ConfirmDialog
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.MultipathTunnelingActivity
import kotlinx.coroutines.GlobalScope

class DeleteDialogCallback(private val activity: MultipathTunnelingActivity) : (ConfirmDialog, Int) -> Unit {
    override fun invoke(confirmDialog: ConfirmDialog, i: Int) {
        // Button 1 deletes and 2 cancels. Any other value logs nothing and leaves deleteProxyInfo
        // set.
        if (i != 1) {
            if (i == 2) {
                EventLogger.trackEvent(HomeButtonClickEvent("deletedialog_cancel"))
                activity.deleteProxyInfo = null
            }
        } else {
            EventLogger.trackEvent(HomeButtonClickEvent("deletedialog_delete"))
            val proxyTunnelingInfo = activity.deleteProxyInfo
            if (proxyTunnelingInfo != null) {
                // The line is dropped on the shared object itself, so the change is visible before
                // the IO coroutine starts.
                proxyTunnelingInfo.proxyLine = null
            }
            if (proxyTunnelingInfo != null) {
                CoroutineLauncher.launchIo(GlobalScope) { MultipathTunnelingActivity.DeleteDialogCoroutine(proxyTunnelingInfo).run() }
            }
            // Cleared on both buttons, so a later dialog never acts on an entry from an earlier
            // one.
            activity.deleteProxyInfo = null
        }
    }
}
