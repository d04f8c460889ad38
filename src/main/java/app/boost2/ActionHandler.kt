/*
 * Routes one callback by kind: kind 0 returns the native API result for a string input, kind 1
 * only casts the input to GameId, and any other kind logs a protected-button click with the VPN
 * state and opens SecurityActivity from the clicked view.
 */
package app.boost2

import android.content.Intent
import android.view.View
import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import app.subscription2.VpnConnectFragment
import app.ui.text.ActivityLauncher
import app.vpn.VpnManager
import com.sybetro.model.GameId
import com.sybetro.utils.NativeUtils
import com.jalvevio.activity.SecurityActivity

class ActionHandler(@JvmField val kind: Int) : Function1<Any?, Any?> {

    /**
     * The fragment is ignored; this constructor only selects kind 2, the View branch.
     */
    constructor(fragment: VpnConnectFragment?) : this(2) {}

    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> return NativeUtils.getNativeAPI("", input as String, null)
            1 -> input as GameId
            else -> {
                val view = input as View
                EventLogger.trackEvent(
                    HomeButtonClickEvent(
                        "protected",
                        VpnManager.isConnectedFor(2)
                    )
                )
                ActivityLauncher.start(view.context, Intent(view.context, SecurityActivity::class.java))
            }
        }
        return Unit
    }
}
