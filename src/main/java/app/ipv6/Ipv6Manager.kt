/*
 * Top-level IPv6 acceleration helpers working over the plain mutable values accConfig, echoResults
 * and speedTestChannels. isIp6Available reports whether any echo result has a positive delay score
 * on a network. notifyIp6NetworkLost tells every result about a lost network and forwards results
 * whose IP matches a proxy to the main process. startIp6SpeedTest starts at most one speed test
 * per network id.
 */
package app.ipv6

import app.boost.core2.AppContext
import app.boost.core2.NetworkUtils
import app.boost3.RouteManager
import app.boost4.BoostController
import app.boost4.GlobalConfigHolder
import app.feedback.Logger
import app.ipc.MainProcessClient
import app.prefs3.MultiNetworkManager
import app.prefs3.RouteSelector
import com.sybetro.model.AccConfig
import com.sybetro.task.Acc6EchoResult
import com.sybetro.task.DualEchoDelay
import com.sybetro.task.EchoDelay

var accConfig: AccConfig? = null
var echoResults: List<Acc6EchoResult> = emptyList()
val speedTestChannels = ArrayList<Int>()

fun isIp6Available(networkType: Int): Boolean {
    var network = networkType
    // 0: use 2 when the current network supports both protocols, else 1
    if (network == 0) {
        network = try {
            // A connected wifi selects 2, anything else 1; an exception returns false instead.
            if (NetworkUtils.isWifiConnected(AppContext.getContext2())) 2 else 1
        } catch (e: Exception) {
            Logger.error(
                "CORE",
                "isNetworkSupportDualProto($networkType) exception: $e"
            )
            return false
        }
    }

    // Cheap rejections before the score loop.
    if (echoResults.isEmpty()) return false

    if (!echoResults.any { it.ip6Available(network) }) return false

    // Available once any result has a positive delay score on this network
    var found = false
    for (result in echoResults) {
        // The delay comes from the result's own echo when its network matches, else from its
        // per-network map entry; a missing entry scores 0. For example, results scoring 0 and 5 on
        // network 1 give true.
        val outerEcho: EchoDelay? = if (result.network == network) {
            result.ipDelay
        } else {
            val dualEcho: DualEchoDelay? = result.othersNetworkEchoResults[network]
            dualEcho?.ipDelay
        }

        var score = 0
        if (outerEcho != null) {
            score = outerEcho.score
        }

        if (score <= 0) {
        } else {
            found = true
            break
        }
    }

    return found
}

fun notifyIp6NetworkLost(networkType: Int) {
    if (BoostController.sharedDescriptor == null) return
    val outerNetType = networkType

    Logger.debug("CORE", "notifyIp6NetworkLost: $outerNetType")
    for (result in echoResults) {
        result.onNetworkLost(networkType)

        // Without a RouteManager nothing is forwarded, but the remaining results still get
        // onNetworkLost.
        val routeManager = RouteManager.instance ?: continue

        val selfIp = RouteSelector.sProxy
        // The continue prevents a second sendEcho when both proxies match the same IP.
        if (selfIp != null && selfIp.isMySelf(result.ip())) {
            MainProcessClient.instance?.sendEcho(result)
            continue
        }

        if (routeManager.proxy.isMySelf(result.ip())) {
            MainProcessClient.instance?.sendEcho(result)
        }
    }
}

fun startIp6SpeedTest(networkType: Int) {
    if (BoostController.sharedDescriptor == null) return

    val networkId = networkType
    if (MultiNetworkManager.isNetworkUsable(networkId) && echoResults.isNotEmpty()) {
        val channels = speedTestChannels
        // An id is added once and never removed here, so later calls for it do nothing even after
        // the test finishes.
        if (channels.contains(networkId)) {
        } else {
            channels.add(networkId)
            Logger.info("CORE", "ipv6 $networkType channel speed test")
            // The callback only logs the outcome.
            val callback6: (Boolean) -> Unit = { success ->
                Logger.info("CORE", "ipv6 $networkType channel speed test finished: $success")
            }
            // Throws if the global config or the acc config has not been set.
            val start1 = GlobalConfigHolder.globalConfig!!.startIPV6SpeedTest
            start1.invoke(accConfig!!, networkId, echoResults, callback6)
        }
    }
}
