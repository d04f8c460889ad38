/*
 * Tears down a running boost as a callable action. It releases the socket protector, stops the CDN
 * proxy, closes the shared descriptor and stops the VPN service. It then halts the multi-network
 * speed tests and unregisters the network callbacks. If a route session exists, it saves whether
 * that proxy used IPv6 and reports stop statistics. It finally tells the global config that the
 * boost has stopped.
 */
package app.boost4

import android.content.Context
import android.net.ConnectivityManager

import com.sybetro.model.GameId

import app.boost.core2.AppContext
import app.prefs3.MultiNetworkManager
import app.prefs3.VpnSocketProtector
import app.boost3.RouteManager
import statistics.BoostStatistics
import statistics.StatisticsReporter

internal class StopBoostAction(
    private val gameId: GameId,
    private val vpnService: BoostController,
    private val session: RouteManager?
) : () -> Unit {
    override fun invoke() {
        val g = gameId
        val service = vpnService
        val session = session
        // The protector is cleared and then dropped, so a later boost must set a new one.
        VpnSocketProtector.vpnService?.clear()
        VpnSocketProtector.vpnService = null
        GlobalConfigHolder.config!!.stopCdnProxy(g.remoteId)
        // Closing and then nulling the shared descriptor lets a second invoke skip the close
        // through the safe call.
        BoostController.sharedDescriptor?.close()
        BoostController.sharedDescriptor = null
        service.vpn.stopSelf()
        val context = AppContext.getContext2()
        MultiNetworkManager.started = false
        // Each test is stopped only if it reports running. The timer is cancelled either way.
        if (MultiNetworkManager.speedTestTask?.running == true) MultiNetworkManager.speedTestTask?.stopTest()
        if (MultiNetworkManager.wifiSpeedTestTask?.running == true) MultiNetworkManager.wifiSpeedTestTask?.stop()
        MultiNetworkManager.speedTestTimer?.cancel()
        // If the connectivity service is unavailable, no callback is unregistered.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm != null) {
            try {
                val primaryCallback = MultiNetworkManager.mobileCallback
                if (primaryCallback != null) {
                    cm.unregisterNetworkCallback(primaryCallback)
                    MultiNetworkManager.mobileNetwork = null
                }
                val secondaryCallback = MultiNetworkManager.wifiCallback
                if (secondaryCallback != null) {
                    cm.unregisterNetworkCallback(secondaryCallback)
                    MultiNetworkManager.wifiNetwork = null
                }
                val extraCallback = MultiNetworkManager.deputyWifiCallback
                if (extraCallback != null) {
                    cm.unregisterNetworkCallback(extraCallback)
                    MultiNetworkManager.deputyWifiNetwork = null
                }
                val defaultCallback = MultiNetworkManager.ethernetCallback
                // The ethernet callback is unregistered, but no network field is cleared for it.
                if (defaultCallback != null) cm.unregisterNetworkCallback(defaultCallback)
            } catch (e: IllegalArgumentException) {
                // callback was not registered
            }
            MultiNetworkManager.started = false
        }
        // A null session skips both the IPv6 record and the statistics.
        if (session != null) {
            val proxy = session.proxy
            // The last IPv6 choice is saved under the proxy's id.
            GlobalConfigHolder.config!!.setLastAccUseIp6(proxy.id(), proxy.usingIp6())
            val rules = session.proxy.boostRules
            val gid = rules.gid
            val multiTunnel =
                GlobalConfigHolder.config!!.multiTunnelEnabled(rules.gid, rules.dualChannelFreeLimit)
            val pseudoBoost = rules.pseudoBoost
            val smartBoost = rules.smartBoost
            val statistics = BoostStatistics(gid, multiTunnel, pseudoBoost, smartBoost)
            (GlobalConfigHolder.reporter as? StatisticsReporter)?.report(statistics, "acc_stop")
        }
        // This runs last, whether or not a session was given.
        GlobalConfigHolder.config!!.handleBoostStoppedInBoostProcess(g)
    }
}
