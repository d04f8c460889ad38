/*
 * Handles the choice of a proxy line. It stores the line, the recent flag and the source group on
 * the activity before branching, so every path below can read them from the activity.
 */
package app.multipath.ui

import app.network2.FissionHelper
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.model.ProxyLine

class LocationSelectHandler(
    private val activity: SelectLocationActivity,
    private val recentSelected: Boolean,
    private val selectedGroup: String,
    private val requiresSubscription: Boolean,
) : (ProxyLine) -> Unit {
    override fun invoke(line: ProxyLine) {
        activity.pendingLine = line
        activity.pendingSelectFlag = recentSelected
        activity.pendingSource = selectedGroup
        // In subscription mode, a line that is not limitedFree opens the subscription screen.
        // Without the subscription requirement, the line is selected directly. Otherwise, it is
        // selected only when no fission dialog is shown.
        if (requiresSubscription && !line.limitedFree) {
            activity.subscriptionLauncher!!.launch(
                SubscriptionActivity.ContractInput(from = 102),
                null,
            )
        } else if (!requiresSubscription || !FissionHelper.tryShowFissionDialog(activity)) {
            activity.selectLine(line, activity.pendingSelectFlag, activity.pendingSource)
        }
    }
}
