/*
 * Runs a session's node speed test and turns the raw results into ranked node choices. The session
 * test may hand back a second deferred batch through a callback. Both batches go through
 * handleResult, which scores tags 1 and 2 into AccEchoResult maps, records region delays in
 * taskIndex for tag 3, and sets echoResult for tag 4. The top node of each tag-2 group goes to
 * uniqueTasks and a tproxy report starts. The IPv4 results and a merged completion ratio then go
 * to selectRoutingNodes.
 */
package app.boost2

import android.os.SystemClock
import app.boost.core2.AppContext
import app.boost.core2.NetworkUtils
import result.BaseError
import app.feedback.Logger
import app.network.DeviceNetworkHelper
import app.config2.ResultCode
import com.quameza.romsdk.internal.network.response.AccResponse
import com.sybetro.model.Acc
import com.sybetro.model.Ping
import com.sybetro.model.TProxyEchoData
import com.sybetro.task.Acc6EchoResult
import com.sybetro.task.AccEchoResult
import com.sybetro.task.DualEchoDelay
import com.sybetro.task.EchoDelay
import com.sybetro.task.EchoResult
import com.ps.speedometer.model.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.speedTestCoroutine2(params: AccResponse, session: BoostSession) {
    val startTime = SystemClock.elapsedRealtime()
    val accSpeedTestTimeout = params.accConfig.selectNodeSpeedTestTimeout
    // Only the exact string "min" selects minimum delay; a null config or any other value uses
    // average delay.
    val useMinPingResult = RomConfigStore.loadConfig()?.selectNodeStrategy == "min"
    Logger.info("BOOST", "Select node timeout: $accSpeedTestTimeout ms, useMinPingResult: $useMinPingResult")
    val config = RomConfigStore.loadConfig()?.config
    // handleResult needs this config for scoring, so without it the listener gets SPEED_TEST_ERROR
    // before any test runs.
    if (config == null) {
        Logger.warn("BOOST", "Config is not cached, speed test score cannot be performed")
        Logger.warn("BOOST", "Speed test failed")
        session.listener.onResult(BaseError(ResultCode.SPEED_TEST_ERROR, "Speed test failed"))
        return
    }
    val settingsEnabledRearDelay = RomConfigStore.loadConfig()?.enableRearDelay == true
    // The logic is inverted: when the setting enables rear delay, useRearDelay is false, and that
    // is when handleResult adds acc.rearDelay.
    val useRearDelay = !settingsEnabledRearDelay

    // use AccEchoResult map to score
    val ipv4AccEchoResultMap = mutableMapOf<Acc, AccEchoResult>()
    // There is one map per multiPathAcc group index, appended while handleResult walks the groups.
    val ipv6AccEchoResultMapList = mutableListOf<MutableMap<Acc, AccEchoResult>>() // create when need

    // running speedTest
    session.uniqueTasks.clear()
    session.taskIndex.clear()
    var nextTask: Deferred<SpeedTestResult>? = null
    // The callback captures a second deferred batch if the session test starts one; await returns
    // only once the first batch is done.
    val jobResult = async { session.speedTestCoroutine(params) { nextTask = it } }.await()

    // With no second batch, an empty result and a default ConfigState are used, so the counts and
    // rate below need no null checks.
    val nextResult = nextTask?.await() ?: SpeedTestResult(ArrayList(), ConfigState())

    // These per-tag tallies feed only the log line and do not affect scoring.
    var ipv4Count = 0
    var ipv4RawCount = 0

    jobResult.results.forEach {
        if (it.task.tag == 1) {
            ipv4Count++
        }
    }

    nextResult.results.forEach {
        if (it.task.tag == 1) {
            ipv4RawCount++
        }
    }

    val totalIpv4Count = ipv4Count + ipv4RawCount

    var ipv6Count = 0
    var ipv6RawCount = 0

    jobResult.results.forEach {
        if (it.task.tag == 2) {
            ipv6Count++
        }
    }

    nextResult.results.forEach {
        if (it.task.tag == 2) {
            ipv6RawCount++
        }
    }

    Logger.info(
        "BOOST",
        "A total of ${jobResult.results.size + nextResult.results.size} speed test results were returned, " +
                "of which ${nextResult.results.size} were for IPV6，sproxy ${totalIpv4Count}，tproxy ${ipv6Count + ipv6RawCount}"
    )
    Logger.debug("BOOST", "Skip sproxy speed test: ${params.disableSproxySpeedTest}")

    // Wi-Fi gives level 2 and any other connection gives 1; every EchoResult built below carries
    // this value.
    val riskLevel = if (NetworkUtils.isWifiConnected(AppContext.getContext2())) {
        2
    } else {
        1
    }

    // Every gameRegionEcho entry whose ip and port match the tested endpoint gets the delay under
    // its region key; a zero delay is never recorded.
    fun handleTProxyResult(result: BaseResult, useMinDelay: Boolean) {
        val tProxyDelay = if (useMinDelay) {
            result.minDelay
        } else {
            result.avgDelay
        }
        params.gameRegionEcho?.forEach { (k, v) ->
            if (v.ip == result.task.dest.host && v.port == result.task.dest.port) {
                if (tProxyDelay != 0L) {
                    session.taskIndex[k] = TProxyEchoData(v.ip, v.port, tProxyDelay.toInt())
                }
            }
        }
    }

    // Each tag-4 result overwrites echoResult, so the last one processed is kept.
    fun handleBoostProxyResult(result: BaseResult, useMinDelay: Boolean) {
        session.echoResult = EchoResult(
            riskLevel,
            useMinDelay,
            EchoDelay(
                Ping(result.task.dest.host, result.task.dest.port),
                result.lossRate,
                result.deviation,
                result.maxDelay.toInt(),
                result.minDelay.toInt(),
                result.avgDelay.toInt()
            )
        ).also { Logger.info("BOOST", "Smart acceleration node speed test result: $it") }
    }

    fun handleResult(result: BaseResult, useMinDelay: Boolean) {
        val stackVersion = result.task.tag
        if (stackVersion == 1 || stackVersion == 2) {
            val acc = result.task.dest.extra as Acc
            var tcpingDelay = if (useMinDelay) {
                result.minDelay.toInt()
            } else {
                result.avgDelay.toInt()
            }
            // A delay of -1 is left as is, and tag 2 never gets the rear delay. Example: an
            // average of 40 with a rearDelay of 15 and the setting on scores with 55.
            if (tcpingDelay != -1 && !useRearDelay && stackVersion != 2) {
                tcpingDelay += acc.rearDelay
            }
            val localScore = RefCountedFetcher.getScore(config, acc, result.lossRate, tcpingDelay)
            // IPv6 destinations lose ip6Threshold points; for example, a local score of 90 with a
            // threshold of 10 gives 80.
            val ipv6Score = if (result.task.dest.isIpv6) params.accConfig.ip6Threshold else 0
            val delayWithScore = EchoDelay(
                Ping(result.task.dest.host, result.task.dest.port),
                result.lossRate,
                result.deviation,
                result.maxDelay.toInt(),
                result.minDelay.toInt(),
                result.avgDelay.toInt(),
                localScore - ipv6Score
            )

            // A node listed in no group yields null and is dropped by the let below; a group's map
            // is created when its index is first reached.
            val currentResultMap = if (stackVersion == 2) {
                // the last group containing this node wins
                var matchedMap: MutableMap<Acc, AccEchoResult>? = null
                params.multiPathAcc?.forEachIndexed { index, accs ->
                    if (ipv6AccEchoResultMapList.size == index) {
                        ipv6AccEchoResultMapList.add(mutableMapOf())
                    }
                    if (accs!!.contains(result.task.dest.extra)) {
                        matchedMap = ipv6AccEchoResultMapList[index]
                    }
                }
                matchedMap
            } else {
                ipv4AccEchoResultMap
            }
            currentResultMap?.let { resultMap ->
                val accEchoResult = resultMap.getOrPut(acc) {
                    AccEchoResult(
                        riskLevel,
                        acc,
                        useRearDelay && stackVersion != 2,
                        useMinDelay,
                        delayWithScore
                    )
                }
                if (accEchoResult.ipDelay !== delayWithScore) {
                    // A result from the other IP stack replaces the entry with a dual result, with
                    // IPv4 first and IPv6 second whatever the arrival order; a repeat on the same
                    // stack is only logged.
                    if (accEchoResult.ipDelay.ping.isIPV6() != result.task.dest.isIpv6) {
                        resultMap[acc] = Acc6EchoResult(
                            riskLevel,
                            acc,
                            useRearDelay && stackVersion != 2,
                            useMinDelay,
                            DualEchoDelay(
                                if (result.task.dest.isIpv6) {
                                    accEchoResult.ipDelay
                                } else {
                                    delayWithScore
                                },
                                if (result.task.dest.isIpv6) {
                                    delayWithScore
                                } else {
                                    accEchoResult.ipDelay
                                }
                            )
                        )
                    } else {
                        Logger.warn("BOOST", "The same node triggered two speed tests, IPV6: ${result.task.dest.isIpv6}")
                    }
                }
            }


        } else if (stackVersion == 3) {
            handleTProxyResult(result, useMinDelay)
        } else if (stackVersion == 4) { // smart acceleration node
            handleBoostProxyResult(result, useMinDelay)
        }
    }

    // parse speed test result
    (nextResult.results + jobResult.results).forEach { result ->
        handleResult(result, useMinPingResult)
    }
    if (ipv6AccEchoResultMapList.isNotEmpty()) {
        Logger.info(
            "BOOST",
            "tproxy speed test completed: return result" + ipv6AccEchoResultMapList.size + ", time consumed: ${
                SystemClock.elapsedRealtime() - startTime
            }ms"
        )
        ipv6AccEchoResultMapList.forEach { accresultMapIpv6 ->
            val results = accresultMapIpv6.values
            // Nodes with total loss (on both stacks for a dual result) are dropped before sorting, and only the
            // top-ranked node of each group is kept.
            results.removeAll { if (it is Acc6EchoResult) it.ipDelay.lossRate >= 1.0f && it.ip6Delay().lossRate >= 1.0f else it.ipDelay.lossRate >= 1.0f }
            if (results.isNotEmpty()) {
                val sorted = results.sortedWith { first, second ->
                    second.score() - first.score()
                }
                // Only element 0 of the selected list is kept, as this group's entry in
                // uniqueTasks.
                val ipv6AccListSeq = DeviceNetworkHelper.selectAccs(params.accConfig.scoreRangeGap, sorted.toMutableList(), false)
                val topScoreResult = ipv6AccListSeq[0] as AccEchoResult
                session.uniqueTasks.add(topScoreResult)
            }
        }
        // The report is started without awaiting it, so routing selection below may proceed while
        // it runs.
        async { session.sendTProxyReport(useMinPingResult) }
    }

    if (session.taskIndex.isNotEmpty()) {
        Logger.debug("BOOST", "region2rtt: ${session.taskIndex}")
    }

    val count = jobResult.extras.retryCount + nextResult.extras.retryCount
    // The rate is averaged over both batches, weighted by retry count: 10 retries at 0.8 and 30 at
    // 0.6 give (8 + 18) / 40 = 0.65.
    val rate = if (nextResult.extras.enabled) {
        (jobResult.extras.retryCount * jobResult.extras.rate + nextResult.extras.retryCount * nextResult.extras.rate) / count
    } else {
        jobResult.extras.rate
    }
    Logger.info(
        "BOOST",
        "Speed test completed: return results" + ipv4AccEchoResultMap.size + ", time consumed: ${SystemClock.elapsedRealtime() - startTime}ms, completed ratio: ${rate}"
    )
    // Only IPv4 results go to routing selection; tag-2 winners reach the session through
    // uniqueTasks.
    val accResultList = ipv4AccEchoResultMap.values.toList()
    val extra = ConfigState().apply {
        retryCount = count
        this.rate = rate
        enabled = nextResult.extras.enabled
    }
    // Selection runs on the Default dispatcher, and this function returns only after it finishes.
    withContext(Dispatchers.Default) {
        selectRoutingNodes(ArrayList(accResultList), params, session, extra)
    }
}
