/*
 * Reports network-quality statistics from a batch of speed-test results. It first handles the
 * first result tagged 2. It decides whether both the Wi-Fi and cellular channels are active: if
 * so, it reports each channel through NetStatSink.handleBoostStopped and logs a line; if not, it
 * hands the delays to NetStatSink.logPeriodStats. It then handles the first result tagged 5
 * (ingress) the same way, unless that result is missing or shares the main result's extra. After
 * each handleBoostStopped call, NetStatSink.boostData is read for the gid, so the logged gid is
 * whatever that call left there.
 */
package app.boost2

import com.sybetro.model.Ping
import app.feedback.Logger
import app.boost.core2.AppContext
import app.boost.core2.NetworkUtils
import speedtest.CurveSpeedTestDest
import speedtest.CurveSpeedTestResult

/**
 * 上报网络质量统计数据
 */
suspend fun reportNetStats(results: ArrayList<CurveSpeedTestResult>) {
    // Only the first tag-2 result is reported; with none, nothing is reported, not even the
    // ingress result.
    val r1 = results.firstOrNull { it.task.tag == 2 }
        ?: return

    // 判断双链路/多隧道开关是否开启且必须在 Wi-Fi 网络模式下 BOOSTING 工作
    val is2WLAN = try {
        // All five checks must pass; && stops at the first false one, so later network queries are
        // skipped. Any exception from them is logged and treated as single-channel.
        r1.task.supportMultiTunnel && r1.multiTunnelEnabled &&
            RomConfigStore.prefs.getBoolean("multi_tunnel_boost_enable", false) &&
            NetworkUtils.isWifiConnected(AppContext.getContext2()) &&
            NetworkUtils.isMobileDataEnabled(AppContext.getContext2())
    } catch (ex: Exception) {
        Logger.error("NETWORK", "check network exception：$ex")
        false
    }

    // The main port comes from a Ping extra and falls back to 9999; the ingress port at the later
    // step falls back to dest.port instead.
    val port = (r1.task.dest.extra as? Ping)?.port ?: 9999
    val host = r1.task.dest.host
    // When dest is not a CurveSpeedTestDest, the domain is empty and domain-based proxy labels
    // come out as ":port".
    val domainName = (r1.task.dest as? CurveSpeedTestDest)?.domainName ?: ""

    if (is2WLAN) {
        // Wi-Fi 通道统计
        var r1UsePingHost = false
        // When there are no primary delays, the tunnel delays are used and the flag makes the
        // proxy label use the domain name instead of the host.
        var pingDelay = r1.primaryDelays.ifEmpty {
            r1UsePingHost = true
            r1.primaryTunnelDelays
        }
        // == compares lists by content, so when both delay lists are empty, primaryResult is still
        // chosen.
        val pingRS = if (pingDelay == r1.primaryDelays) {
            r1.primaryResult
        } else {
            r1.primaryTunnelResult
        }
        // Final latency is -1 when no sample is positive; otherwise it is the average plus
        // completedPings, so avgDelay 40 with completedPings 5 gives 45. A null result counts as
        // average 0.
        val pingOk = pingDelay.count { it > 0 }
        val finalLatency1 = if (pingOk == 0) {
            -1L
        } else {
            (pingRS?.avgDelay ?: 0L) + r1.task.completedPings
        }

        // 蜂窝通道统计
        var r1UseWfdHost = false
        // This mirrors the Wi-Fi selection for the secondary channel: empty secondary delays fall
        // back to the tunnel delays and set the flag.
        var pingDelay2 = r1.secondaryDelays.ifEmpty {
            r1UseWfdHost = true
            r1.secondaryTunnelDelays
        }
        val pingRS2 = if (pingDelay2 == r1.secondaryDelays) {
            r1.secondaryResult
        } else {
            r1.secondaryTunnelResult
        }
        val wfdOk = pingDelay2.count { it > 0 }
        val finalLatency2 = if (wfdOk == 0) {
            -1L
        } else {
            (pingRS2?.avgDelay ?: 0L) + r1.task.completedPings
        }

        // The flag set during delay selection decides whether the label is "domain:port" or
        // "host:port".
        val proxy1 = if (r1UsePingHost) {
            "$domainName:$port"
        } else {
            "$host:$port"
        }
        // The last argument is false for the main target; every ingress call passes true.
        NetStatSink.handleBoostStopped(true, "Wi-Fi", proxy1, r1.task.completedPings, pingDelay, false)
        val gid1 = NetStatSink.boostData?.gid?.remoteId
        Logger.info(
            "NETWORK",
            "[front_network_stat] period, dual-channel = true, current_network = Wi-Fi, proxy = $proxy1" +
                ", gid = $gid1" +
                ", min/avg/max = ${pingRS?.minDelay}/${pingRS?.avgDelay}/${pingRS?.maxDelay}" +
                ", rtts = ${pingDelay.filter { it > 0 }}" +
                ", loss = ${pingRS?.lossRate}(${pingDelay.count { it < 0 }}/${pingDelay.size})" +
                ", rear_delay = ${r1.task.completedPings}, final_delay = $finalLatency1"
        )

        val proxy2 = if (r1UseWfdHost) {
            "$domainName:$port"
        } else {
            "$host:$port"
        }
        NetStatSink.handleBoostStopped(true, "Cellular", proxy2, r1.task.completedPings, pingDelay2, false)
        val gid2 = NetStatSink.boostData?.gid?.remoteId
        Logger.info(
            "NETWORK",
            "[front_network_stat] period, dual-channel = true, current_network = Cellular, proxy = $proxy2" +
                ", gid = $gid2" +
                ", min/avg/max = ${pingRS2?.minDelay}/${pingRS2?.avgDelay}/${pingRS2?.maxDelay}" +
                ", rtts = ${pingDelay2.filter { it > 0 }}" +
                ", loss = ${pingRS2?.lossRate}(${pingDelay2.count { it < 0 }}/${pingDelay2.size})" +
                ", rear_delay = ${r1.task.completedPings}, final_delay = $finalLatency2"
        )
    } else {
        // If querying Wi-Fi state throws, the channel is labelled Wi-Fi.
        val type = try {
            if (NetworkUtils.isWifiConnected(AppContext.getContext2())) "Wi-Fi" else "Cellular"
        } catch (ex: Exception) {
            Logger.error("NETWORK", "Get network type exception: $ex")
            "Wi-Fi"
        }
        // With dualProto, two period reports are made for the current network: host with the
        // direct delays and domain with the tunnel delays.
        if (r1.dualProto) {
            val pingDelay = if (type == "Wi-Fi") r1.primaryDelays else r1.secondaryDelays
            NetStatSink.logPeriodStats(
                type,
                "$host:$port",
                r1.task.completedPings,
                pingDelay
            )

            val wfdDelay = if (type == "Wi-Fi") r1.primaryTunnelDelays else r1.secondaryTunnelDelays
            NetStatSink.logPeriodStats(
                type,
                "$domainName:$port",
                r1.task.completedPings,
                wfdDelay
            )
        } else {
            // Results containing IPv6 are labelled by domain name rather than host.
            val proxy = if (r1.containsIpv6Result) {
                "$domainName:$port"
            } else {
                "$host:$port"
            }
            NetStatSink.logPeriodStats(
                type,
                proxy,
                r1.task.completedPings,
                r1.finalDelays
            )
        }
    }

    // Ingress PING 上报
    val r2 = results.firstOrNull { it.task.tag == 5 }
        ?: return
    // Uses equals on the extras, so two null extras also count as the same target and skip the
    // ingress report.
    if (r2.task.dest.extra == r1.task.dest.extra) {
        // 与主 PING 目标相同时不重复上报
        return
    }

    // ingress 的端口直接从 dest 或 extra 取.
    val port2 = (r2.task.dest.extra as? Ping)?.port ?: r2.task.dest.port
    if (is2WLAN) {
        // Wi-Fi 通道统计
        val pingDelay = r2.primaryDelays
        // The ingress path uses the primary and secondary delays directly, with no tunnel fallback
        // and no flag.
        val pingOk = pingDelay.count { it > 0 }
        val finalLatency1 = if (pingOk == 0) {
            -1L
        } else {
            (r2.primaryResult?.avgDelay ?: 0L) + r2.task.completedPings
        }

        // 蜂窝通道统计
        val wfdDelay = r2.secondaryDelays
        val wfdOk = wfdDelay.count { it > 0 }
        val finalLatency2 = if (wfdOk == 0) {
            -1L
        } else {
            (r2.secondaryResult?.avgDelay ?: 0L) + r2.task.completedPings
        }

        val proxy1 = "${r2.task.dest.host}:$port2"
        NetStatSink.handleBoostStopped(true, "Wi-Fi", proxy1, r2.task.completedPings, r2.primaryDelays, true)
        val gid1 = NetStatSink.boostData?.gid?.remoteId
        Logger.info(
            "NETWORK",
            "[front_network_stat] period, is_dup_ingress = true, dual-channel = true, current_network = Wi-Fi, proxy = " +
                "${r2.task.dest.host}:$port2, gid = $gid1" +
                ", min/avg/max = ${r2.primaryResult?.minDelay}/${r2.primaryResult?.avgDelay}/${r2.primaryResult?.maxDelay}" +
                ", rtts = ${r2.primaryDelays.filter { it > 0 }}" +
                ", loss = ${r2.primaryResult?.lossRate}(${r2.primaryDelays.count { it < 0 }}/${r2.primaryDelays.size})" +
                ", rear_delay = ${r2.task.completedPings}, final_delay = $finalLatency1"
        )

        // The count of lost cellular samples feeds the loss figure in the log below.
        val wfdDelay2 = r2.secondaryDelays.count { it < 0 }
        val proxy2 = "${r2.task.dest.host}:$port2"
        NetStatSink.handleBoostStopped(true, "Cellular", proxy2, r2.task.completedPings, r2.secondaryDelays, true)
        val gid2 = NetStatSink.boostData?.gid?.remoteId
        Logger.info(
            "NETWORK",
            "[front_network_stat] period, is_dup_ingress = true, dual-channel = true, current_network = Cellular, proxy = " +
                "${r2.task.dest.host}:$port2, gid = $gid2" +
                ", min/avg/max = ${r2.secondaryResult?.minDelay}/${r2.secondaryResult?.avgDelay}/${r2.secondaryResult?.maxDelay}" +
                ", rtts = ${r2.secondaryDelays.filter { it > 0 }}" +
                ", loss = ${r2.secondaryResult?.lossRate}($wfdDelay2/${r2.secondaryDelays.size})" +
                ", rear_delay = ${r2.task.completedPings}, final_delay = $finalLatency2"
        )
    } else {
        // When the sink reports no network type, the ingress result is not reported at all.
        val ethFlag = NetStatSink.getNetworkType()
        if (ethFlag == null) {
            return
        }

        // Min and max are the first and last positive entries in list order.
        val valid = r2.finalDelays.filter { it > 0 }
        val finalLatencyMin = if (valid.isNotEmpty()) valid.first() else -1L
        val finalLatencyMax = if (valid.isNotEmpty()) valid.last() else -1L
        // Loss rate is the negative share, e.g. 2 negative of 10 gives 0.2; an empty list gives
        // 1.0.
        val finalLossRate =
            if (r2.finalDelays.isNotEmpty()) r2.finalDelays.count { it < 0 } * 1f / r2.finalDelays.size else 1f
        // The average is shown as -1 when there is no positive sample, even though avgDelay itself
        // is used otherwise.
        val finalAvg = if (valid.isNotEmpty()) r2.avgDelay else -1L
        val finalOk = r2.finalDelays.count { it > 0 }
        // Same rule as the dual-channel path: -1 without successes, else avgDelay plus
        // completedPings.
        val finalLatency = if (finalOk == 0) {
            -1L
        } else {
            r2.avgDelay + r2.task.completedPings
        }

        val proxy1 = "${r2.task.dest.host}:$port2"
        // false marks single-channel, and the sink's network type is passed as the network label.
        NetStatSink.handleBoostStopped(false, ethFlag, proxy1, r2.task.completedPings, r2.finalDelays, true)
        val gid = NetStatSink.boostData?.gid?.remoteId
        Logger.info(
            "NETWORK",
            "[front_network_stat] period, is_dup_ingress = true, dual-channel = false, current_network = $ethFlag" +
                ", proxy = ${r2.task.dest.host}:$port2, gid = $gid" +
                ", min/avg/max = $finalLatencyMin/$finalAvg/$finalLatencyMax" +
                ", rtts = ${r2.finalDelays.filter { it > 0 }}" +
                ", loss = $finalLossRate(${r2.finalDelays.count { it < 0 }}/${r2.finalDelays.size})" +
                ", rear_delay = ${r2.task.completedPings}, final_delay = $finalLatency"
        )
    }
}
