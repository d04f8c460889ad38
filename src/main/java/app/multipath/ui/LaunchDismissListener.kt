/*
 * A click listener for a launch-screen dialog: it closes the dialog first, then starts a host
 * refresh with a callback object tied to the launch activity.
 */
package app.multipath.ui

import listener.ClickListener
import app.measurement.ConsentStateMap
import app.net.api.HostChecker
import android.view.View
import com.jalvevio.activity.LaunchActivity
import app.dialog.AlertDialogBuilder

class LaunchDismissListener(
    private val dialog: AlertDialogBuilder,
    private val activity: LaunchActivity,
) : ClickListener() {
    override fun onViewClick(p0: View) {
        dialog.dismiss()
        HostChecker.refreshHost(ConsentStateMap(4, activity))
    }
}
