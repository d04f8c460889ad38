package app.multipath.ui

import app.vpn.VpnListener
import com.jalvenex.model.PingResult
import com.jalvenex.model.VpnError
import com.jalvevio.activity.SecurityActivity

/**
 * Listens to VPN events for SecurityActivity. It reacts to one event only, and every other
 * callback has an empty body, so ping, reload, adblock, progress and traffic events change
 * nothing.
 */
class SecurityPingListener(val activity: SecurityActivity) : VpnListener {
    override fun onPingResult(result: PingResult) {
    }

    override fun onVpnReloaded(error: VpnError?) {
    }

    override fun onAdblockStatus(
        code: Int, msg: String, flag: Boolean
    ) {
    }

    override fun onPingResults(result: ArrayList<PingResult>) {
    }

    override fun onVpnPreparing() {
    }

    override fun onVpnConnecting() {
    }

    override fun onTrafficUpdate(
        sent: Long, received: Long
    ) {
    }

    override fun onVpnStarted() {
    }

    /**
     * Closes the activity whenever the VPN stops, whether error is null or not.
     */
    override fun onVpnStopped(error: VpnError?) {
        activity.finish()
    }
}
