package app.boost4

import android.content.Context
import android.net.ConnectivityManager

import com.sybetro.model.GameId

import common.BoostProcessCallbackHelper
import app.prefs3.MultiNetworkManager
import network.ReferenceHolder
import app.boost3.RouteManager
import statistics.BoostStatistics

class StopBoostAction(
    private val gameId: GameId,
    private val vpnService: BoostController,
    private val session: RouteManager?
) : () -> Unit {
    /**
     * Teardown order: drop the held reference, stop the CDN proxy, close the tunnel interface,
     * stop the service, then release the network watchers and report.
     */
    override fun invoke() {
        val g = gameId
        val service = vpnService
        val session = session
        // The reference is cleared before the holder is nulled, so any other holder of the same
        // reference also sees it emptied.
        ReferenceHolder.reference?.clear()
        ReferenceHolder.reference = null
        GlobalConfigHolder.config!!.stopCdnProxy(g.remoteId)
        BoostController.vpnInterface?.close()
        BoostController.vpnInterface = null
        service.service.stopSelf()
        val context = BoostProcessCallbackHelper.context()
        // Marking the manager inactive before cancelling tasks and the timer keeps them from
        // scheduling further work while teardown runs.
        MultiNetworkManager.active = false
        if (MultiNetworkManager.speedTestTask?.isRunning() == true) MultiNetworkManager.speedTestTask?.cancel()
        if (MultiNetworkManager.secondarySpeedTestTask?.running == true) MultiNetworkManager.secondarySpeedTestTask?.stop()
        MultiNetworkManager.timer?.cancel()
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm != null) {
            // One try covers all four unregisters, so an IllegalArgumentException from one
            // callback skips the ones after it.
            try {
                val primaryCallback = MultiNetworkManager.primaryCallback
                if (primaryCallback != null) {
                    cm.unregisterNetworkCallback(primaryCallback)
                    MultiNetworkManager.primaryNetwork = null
                }
                val secondaryCallback = MultiNetworkManager.secondaryCallback
                if (secondaryCallback != null) {
                    cm.unregisterNetworkCallback(secondaryCallback)
                    MultiNetworkManager.secondaryNetwork = null
                }
                val extraCallback = MultiNetworkManager.extraCallback
                if (extraCallback != null) {
                    cm.unregisterNetworkCallback(extraCallback)
                    MultiNetworkManager.extraNetwork = null
                }
                val defaultCallback = MultiNetworkManager.defaultCallback
                if (defaultCallback != null) cm.unregisterNetworkCallback(defaultCallback)
            } catch (e: IllegalArgumentException) {
                // callback was not registered
            }
            // This is reset even when unregistering threw, so the next boost will register the
            // callbacks again.
            MultiNetworkManager.callbacksRegistered = false
        }
        // Statistics are sent only when a route session exists; the stop handler below runs either
        // way.
        if (session != null) {
            val proxy = session.proxy
            // The proxy's IPv6 use is recorded against its id, for the next connection to that
            // proxy.
            GlobalConfigHolder.config!!.setLastAccUseIp6(proxy.id(), proxy.usingIp6())
            val rules = session.proxy.boostRules
            val gid = rules.gid
            val multiTunnel =
                GlobalConfigHolder.config!!.multiTunnelEnabled(rules.gid, rules.dualChannelFreeLimit)
            val pseudoBoost = rules.pseudoBoost
            val smartBoost = rules.smartBoost
            val statistics = BoostStatistics(gid, multiTunnel, pseudoBoost, smartBoost)
            GlobalConfigHolder.statisticsReporter?.report(statistics, "acc_stop")
        }
        GlobalConfigHolder.config!!.handleBoostStoppedInBoostProcess(g)
    }
}
