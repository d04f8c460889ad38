/*
 * Listens to VPN events for the tunneling page and reacts only to a reload; every other callback
 * is empty.
 */
package app.multipath.ui

import androidx.lifecycle.lifecycleScope
import app.vpn.VpnListener
import com.jalvenex.model.PingResult
import com.jalvenex.model.VpnError
import com.jalvevio.activity.MultipathTunnelingActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MultipathVpnListener(val activity: MultipathTunnelingActivity) : VpnListener {
        override fun onPingResult(result: PingResult) {}
        override fun onVpnStarted() {}
        /**
         * Reapplies the proxy to apps half a second after a reload, whether or not vpnError is
         * set; because the coroutine runs in lifecycleScope, it is cancelled if the activity is
         * destroyed first.
         */
        override fun onVpnReloaded(vpnError: VpnError?) {
            activity.lifecycleScope.launch {
                delay(500)
                activity.applyProxyToApps()
            }
        }
        override fun onVpnPreparing() {}
        override fun onVpnStopped(vpnError: VpnError?) {}
        override fun onPingResults(result: ArrayList<PingResult>) {}
        override fun onAdblockStatus(level: Int, msg: String, stdErr: Boolean) {}
        override fun onVpnConnecting() {}
        override fun onTrafficUpdate(up: Long, down: Long) {}
    }
