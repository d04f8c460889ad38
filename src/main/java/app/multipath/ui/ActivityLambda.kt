/*
 * Handles a proxy line chosen in SelectLocationActivity. It either selects the line at once or
 * first sends the user through the subscription page or a fission dialog.
 */
package app.multipath.ui

import app.network2.FissionHelper
import com.ps.framework.core.BaseActivity
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.model.ProxyLine

/**
 * Callback for a line picked in SelectLocationActivity (kind is always 1 at the call site).
 */
class ActivityLambda(
    val activity: BaseActivity,
    val requireVip: Boolean,
    val kind: Int
) : (Any?) -> Any? {


    override fun invoke(p0: Any?): Any? {
        when (kind) {
            else -> {
                val line = p0 as ProxyLine
                val selectActivity = activity as SelectLocationActivity
                var handled = false
                // The pick is stored on the activity before branching, so it is kept even when
                // selection is put off.
                selectActivity.pendingSelectFlag = false
                selectActivity.pendingSource = "others"
                selectActivity.pendingLine = line
                if (requireVip && !line.limitedFree) {
                    // A line that is not free opens the subscription page first
                    selectActivity.subscriptionLauncher!!.launch(
                        SubscriptionActivity.ContractInput(from = 102),
                        null
                    )
                } else if (!requireVip || !FissionHelper.tryShowFissionDialog(selectActivity)) {
                    selectActivity.selectLine(line, selectActivity.pendingSelectFlag, selectActivity.pendingSource)
                    handled = true
                }
                // True only when selectLine ran.
                return handled
            }
        }
    }
}
