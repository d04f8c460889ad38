/*
 * Dispatches on kind. Kind 0 only casts its three arguments. Any other kind takes a
 * traffic-identify result, optional geo info and a geo source, and works against the shared
 * TrafficSession. When the session's stored description differs from the one built here, it resets
 * session tracking and reports the echo IPs to BoostSpeedTestManager. When the description is
 * unchanged, it may back-fill the rear delay on the matching speed test task and rebuild the
 * stored result.
 */
package app.boost2

import app.feedback.Logger
import app.boost3.queryTProxyRoute
import com.sybetro.model.GameId
import com.sybetro.model.IPGeoInfo
import com.sybetro.model.Ping
import com.sybetro.model.TProxyTrafficIdentifyResult2
import speedtest.BoostSpeedTestManager

final class DispatchFunction3(val kind: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (kind) {
            0 -> {
                val gid = p1 as GameId
                p2 as Boolean
                // Kind 0 uses none of the values; a wrong argument type still throws
                // ClassCastException from these casts.
                val boostIconState = p3 as Map<*, *>
                Unit
            }
            else -> {
                val result = p1 as TProxyTrafficIdentifyResult2
                val info = p2 as IPGeoInfo?
                val geoSource = p3 as String?
                val session = TrafficSession.sharedInstance
                // Without a shared session, nothing happens beyond the casts and the call returns
                // Unit.
                if (session != null) {
                    val tproxyIP: String = result.accResult.acc.ip
                    val tproxyPort: Int = result.accResult.acc.port
                    // This string is the change key compared below. It holds protocol, tproxy
                    // endpoint, destination and the geo info's string form, so a different geo
                    // result alone also counts as a change.
                    val serverName = "proto = ${result.proto}, tproxy = $tproxyIP:$tproxyPort, dst = ${result.destIP}:${result.destPort}, geo = ${info}"
                    val tproxyIP6 = result.accResult.acc.ip6
                    // These three ip6Better results feed only the log line below, printed in the
                    // order 2, 1, 0.
                    val v6Wifi = result.accResult.ip6Better(2)
                    val v6Mobile = result.accResult.ip6Better(1)
                    val v6Default = result.accResult.ip6Better(0)
                    Logger.info("BOOST", "tproxy traffic identified，$serverName" + ", tproxy6 = $tproxyIP6:$tproxyPort, using ipv6(wifi/mobile/default) = $v6Wifi/$v6Mobile/$v6Default")
                    // A new key starts tracking afresh: the result and key are stored, minDelay is
                    // set to the largest Int and retries to 0.
                    if (serverName != session.serverName) {
                        session.trafficResult = result
                        session.serverName = serverName
                        session.minDelay = 2147483647
                        session.retries = 0
                        System.currentTimeMillis()
                        // The rear delay is measured once per key change, from the tproxy IP
                        // toward the destination IP.
                        val rearDelay = queryTProxyRoute(tproxyIP, result.destIP)
                        val gameServer = Ping(tproxyIP, tproxyPort)
                        // A non-empty dupProxyIP adds the duplicate proxy as a second Ping target;
                        // otherwise both duplicate arguments are passed as null.
                        if (result.dupProxyIP.length > 0) {
                            val dupProxy = Ping(result.dupProxyIP, result.dupProxyPort)
                            val accResult = result.accResult
                            val dupProxyIP = result.dupProxyIP
                            if (accResult != null) {
                                BoostSpeedTestManager.updateEchoIp(
                                    session.sessionId,
                                    accResult.ip(),
                                    accResult.ip6(),
                                    rearDelay,
                                    accResult.ip6BetterNetworks(),
                                    geoSource,
                                    gameServer,
                                    dupProxyIP,
                                    dupProxy
                                )
                            }
                        } else {
                            val accResult = result.accResult
                            if (accResult != null) {
                                BoostSpeedTestManager.updateEchoIp(
                                    session.sessionId,
                                    accResult.ip(),
                                    accResult.ip6(),
                                    rearDelay,
                                    accResult.ip6BetterNetworks(),
                                    geoSource,
                                    gameServer,
                                    null,
                                    null
                                )
                            }
                        }
                        // Logged for both branches above, even when the empty dupProxyIP was
                        // skipped.
                        Logger.debug("BOOST", "tproxy traffic identified, rear delay : $rearDelay, dup proxy ip: ${result.dupProxyIP}")
                    } else {
                        // With an unchanged key, only geo info that passes checkValid can trigger
                        // the back-fill below.
                        if (info != null && info.checkValid()) {
                            val sessionId = session.sessionId
                            // The task is looked up by tag only when the manager's current task id
                            // equals this session's id; otherwise it stays null.
                            val speedTestTask = if (BoostSpeedTestManager.currentTask?.id == sessionId) {
                                BoostSpeedTestManager.currentSpeedTester?.findTaskByTag(if (BoostSpeedTestManager.currentTask != null) 2 else 3)
                            } else {
                                null
                            }
                            if (speedTestTask != null) {
                                val host = speedTestTask.dest.host
                                val ip = host
                                // The rear delay is stored only for a task pinging this same
                                // tproxy IP that still has completedPings at 0, so it is written
                                // at most once per task.
                                if (ip == tproxyIP) {
                                    if (speedTestTask.completedPings == 0) {
                                        val rearDelay = queryTProxyRoute(tproxyIP, result.destIP)
                                        speedTestTask.completedPings = rearDelay
                                        Logger.debug("BOOST", "tproxy traffic geo info is valid, rear delay : " + speedTestTask.completedPings)
                                    }
                                }
                            }
                        }
                        // The stored result, not the one just received, is rebuilt from its own
                        // fields, while serverName stays unchanged.
                        val trafficResult = session.trafficResult
                        if (trafficResult != null) {
                            session.trafficResult =
                                TProxyTrafficIdentifyResult2(
                                    trafficResult.proto,
                                    trafficResult.srcIP,
                                    trafficResult.destPort,
                                    trafficResult.destIP,
                                    trafficResult.destPort,
                                    trafficResult.dupProxyIP,
                                    trafficResult.dupProxyPort,
                                    trafficResult.bytes,
                                    trafficResult.packets,
                                    trafficResult.accResult
                                )
                        }
                    }
                }
                // Both branches return Unit, whatever path was taken.
                Unit
            }
        }
    }
}
