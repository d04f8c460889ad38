/*
 * Pings the given nodes in an IPv4 pass and an IPv6 pass, turns each result into a scored
 * EchoDelay, and stores it on the node's DualEchoDelay for the tested network. collect reports
 * through callback. It passes false when the stored config or accConfig is missing, when either
 * pass returns nothing, or when the network is unusable after pinging. It passes true once all
 * delays are stored and a DualChannelLogCoroutine has been handed to g_2.a.
 */
package app.boost2

import K8.I_2
import K8.g_2
import app.boost.core2.BoostTaskFactory
import app.feedback.Logger
import app.prefs3.MultiNetworkManager
import com.sybetro.model.AccConfig
import com.sybetro.model.Ping
import com.sybetro.task.Acc6EchoResult
import com.sybetro.task.DualEchoDelay
import com.sybetro.task.EchoDelay
import com.ps.speedometer.model.BaseResult

class DualEchoResultCollector(
    private val scope: I_2,
    private val accConfig: AccConfig?,
    private val callback: (Boolean) -> Unit,
    // The nodes' echo results: pinged by both passes, then logged.
    private val resultLists: List<Acc6EchoResult>,
    private val networkType: Int,
) {
    suspend fun collect() {
        val ipv4Results: List<BaseResult>
        val ipv6Results: List<BaseResult>
        val config = RomConfigStore.loadConfig()?.config
        if (config == null || accConfig == null) {
            callback.invoke(false)
        } else {

            ipv4Results = BoostTaskFactory.pingNodes(accConfig, resultLists, networkType, false)
            ipv6Results = BoostTaskFactory.pingNodes(accConfig, resultLists, networkType, true)

            // An empty pass from either family ends the run with false, even when the other pass
            // has results.
            if (ipv4Results.isEmpty() || ipv6Results.isEmpty()) {
                callback.invoke(false)
                return
            }

            val network = networkType

            // Usability is checked only after both passes, so results measured while the network
            // dropped are discarded.
            if (MultiNetworkManager.isNetworkUsable(network)) {
                for (i in listOf(ipv6Results, ipv4Results)) {
                    for (result in i) {
                        var delayResult = result.task.acc.echoResult as Acc6EchoResult
                        val ping = Ping(result.task.acc.host, result.task.acc.port)
                        val lossRate = result.lossRate
                        val deviation = result.deviation
                        var max = result.maxDelay.toInt()
                        var min = result.minDelay.toInt()
                        var avg = result.avgDelay.toInt()
                        // With useMinDelay the minimum delay is scored instead of the average; a
                        // delay of -1 skips both the rear-delay addition and scoring, leaving
                        // score at -1.
                        var delay0 = if (delayResult.useMinDelay) min else avg
                        var score = -1
                        // Unless useFrontDelay is set, the node's rearDelay is added: an average
                        // of 40 with rearDelay 15 is scored as 55.
                        if (delay0 != -1 && !delayResult.useFrontDelay) {
                            delay0 += delayResult.acc.rearDelay
                        }
                        if (delay0 != -1) {
                            // IPv6 nodes lose accConfig.ip6Threshold from their score, so a score
                            // of 80 with threshold 10 becomes 70; IPv4 keeps the full score.
                            score = RefCountedFetcher.getScore(
                                config,
                                delayResult.acc,
                                lossRate,
                                delay0
                            ) -
                                    if (result.task.acc.isIpv6) accConfig.ip6Threshold else 0
                        }
                        var echoDelay =
                            EchoDelay(ping, lossRate, deviation, max, min, avg, score)


                        // The node's own DualEchoDelay is used when networkType matches the node's
                        // network; otherwise the entry for networkType is used, and a missing
                        // entry means the delay is not stored.
                        val delayInfo = if (networkType == delayResult.network) {
                            delayResult.dualEchoDelay
                        } else {
                            delayResult.othersNetworkEchoResults[networkType] as DualEchoDelay?
                        }
                        delayInfo?.apply {
                            if (result.task.acc.isIpv6) {
                                setIp6Delay(echoDelay)
                            } else {
                                // IPv4 delays are also written to the echo result itself, while
                                // IPv6 delays go only to the DualEchoDelay.
                                setIpDelay(echoDelay)
                                delayResult.setIpDelay(echoDelay)
                            }
                        }
                    }
                }
                g_2.a(scope, null, DualChannelLogCoroutine(networkType, resultLists, null), 3)
                callback.invoke(true)
            } else {
                var msg = "Dual-Channel IPV6($networkType), "
                msg = "${msg}The network is unavailable during the speed test, discarding this result"
                Logger.w("BOOST", msg)
                callback.invoke(false)
                return
            }
        }
    }
}
