package app.multipath.ui

import androidx.lifecycle.lifecycleScope
import app.ui.text.CoroutineLauncher
import com.ps.framework.core.BaseActivity
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.model.ProxyLine
import selection.SelectionInterceptor

/**
 * Callback that branches on kind: 0 refreshes user info from MainActivity, any other value handles
 * a line picked in SelectLocationActivity.
 */
class ActivityLambda(
    val activity: BaseActivity,
    val requireVip: Boolean,
    val kind: Int
) : (Any?) -> Any? {


    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                val mainActivity = activity as MainActivity
                CoroutineLauncher.launch(
                    mainActivity.lifecycleScope,
                    UserInfoChangedTask(requireVip, mainActivity, null)
                )
                return Unit
            }
            else -> {
                val line = p0 as ProxyLine
                val selectActivity = activity as SelectLocationActivity
                var handled = false
                selectActivity.autoSelected = false
                selectActivity.selectSource = "others"
                selectActivity.pendingLine = line
                // When requireVip is false the interceptor is never consulted and the line is
                // always selected directly.
                if (requireVip && !line.isFree()) {
                    // A line that is not free opens the subscription page first
                    selectActivity.subscriptionLauncher!!.launch(
                        SubscriptionActivity.ContractInput(102, 14),
                        null
                    )
                } else if (!requireVip || !SelectionInterceptor.intercept(selectActivity)) {
                    selectActivity.selectLine(line, selectActivity.autoSelected, selectActivity.selectSource)
                    handled = true
                }
                // True only when selectLine ran; false when the subscription page opened or the
                // interceptor took over.
                return handled
            }
        }
    }
}
