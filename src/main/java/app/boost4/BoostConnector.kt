/*
 * Turns the chosen acceleration node and a BoostConfig into routing rules and a BoostProxy, then
 * starts the proxy's authentication and reports the outcome through resultSink. Control enters at
 * transformToBoostProxy, which reads selectedResult, builds route, allow, limit and blacklist
 * sets, and passes them with the config's flags into BoostRules and BoostProxy. The Listener
 * callbacks run later, and push progress states into the BoostController. A failed first-node
 * login with more than one result switches selectedResult to the second result and calls
 * transformToBoostProxy again. Otherwise the first outcome of an initial connect is emitted as a
 * Code.Boost paired with the proxy or null.
 */
package app.boost4

import app.boost.core2.BoostTaskFactory
import app.connect.ConnectError
import app.core.AppHolder
import app.feedback.Logger
import app.network.DeviceNetworkHelper
import app.prefs3.PreferenceHolder
import app.prefs3.LaunchTime
import config.ConfigSerializer
import app.util2.IntentLauncher
import com.sybetro.model.Acc
import com.sybetro.model.BoostConfig
import com.sybetro.model.BoostProxy
import com.sybetro.model.BoostRules
import com.sybetro.model.Code
import com.sybetro.model.Host
import com.sybetro.model.Listener
import com.sybetro.model.MainLink2
import com.sybetro.model.Route
import com.sybetro.model.SNIServer
import com.sybetro.model.State
import com.sybetro.model.TLS
import com.sybetro.model.TProxy
import com.sybetro.model.VpnErrorState
import com.sybetro.model.VpnProcessState
import com.sybetro.task.AccEchoResult
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Holds connection state across one or more attempts; transformToBoostProxy overwrites config
 * fields such as smartBoost, pseudoBoost, enableMultiPathAcc and processBoost, so the same config
 * instance carries those changes afterwards.
 */
class BoostConnector(
    val helper: BoostController,
    val config: BoostConfig,
) {
    /**
     * Starts at the first node result, so constructing this class throws IndexOutOfBoundsException
     * when config.accResults is empty; onError may later move it to index 1.
     */
    var selectedResult: AccEchoResult = config.accResults[0]
    /**
     * Both callbacks read this, and a null value marks a login or error as part of an initial
     * connect rather than a reconnect.
     */
    var proxy: BoostProxy? = null
    /**
     * Created with no replay and no extra buffer, so emit suspends until every current collector
     * takes the value, and a result emitted with no collector is dropped; collectors must
     * subscribe before the callbacks fire.
     */
    val resultSink = MutableSharedFlow<Pair<Code.Boost, BoostProxy?>>()

    /**
     * Call after selectedResult points at the node to try; it returns once proxyAuth is started,
     * and the outcome arrives later through resultSink.
     */
    fun transformToBoostProxy() {
        Logger.info("CORE", "transformToBoostProxy")
        val acc: Acc = selectedResult.acc
        // Position in accResults decides first-node behaviour: only index 0 records the launch
        // stage, uses connectType 2 and may fall back to the second node on error.
        val isFirstIP = config.accResults.indexOf(selectedResult) == 0
        if (isFirstIP) {
            // Only the first node marks the MAIN_LINK_LOGIN stage, so a fallback attempt does not
            // set it again.
            LaunchTime.setTime(LaunchTime.Stage.MAIN_LINK_LOGIN)
        }
        with(config) {
            Logger.info("CORE", "Start adding routing segments")
            val routeList = LinkedHashSet(route)
            routeList.add(Route(acc.ip,
                "255.255.255.255",
                false,
                false))
            // Every selected multi-path node also gets a single-host route, alongside the main
            // node's.
            if (enableMultiPathAcc) {
                selectedMultiPathResults.forEach { result ->
                    routeList.add(Route(result.acc.ip,
                        "255.255.255.255",
                        false,
                        false))
                }
            }

            val allow = LinkedHashSet<Route>()
            val limit = LinkedHashSet<Route>()
            Logger.info("CORE", "Initialize Hosts acceleration and SNI acceleration")
            // tempHosts is a new list but holds the same Host objects as config.hosts, so changes
            // to their sniServers below persist in the config.
            val tempHosts = ArrayList<Host>()
            hosts?.let {
                tempHosts.addAll(it)
            }
            for (host in tempHosts) {
                BoostTaskFactory.logDebug("host.domain:${host.domain}")
                // A host with no SNI servers inherits the node's SNI endpoint when the node has
                // one; the cast relies on sniServers accepting add at runtime.
                if (host.sniServers.isEmpty() && acc.sniIp != null) {
                    val sigleSrv = SNIServer(acc.sniIp!!, acc.sniPort, acc.sniEncrypt, 0, HashMap())
                    (host.sniServers as MutableList).add(sigleSrv)
                }
                // Only hosts marked accTunnel put their SNI server IPs in the allow set, each
                // flagged with that host's webviewBoost.
                if (host.accTunnel) {
                    host.sniServers.forEach { server ->
                        allow.add(Route(server.ip,
                            "255.255.255.255",
                            true,
                            host.webviewBoost))
                    }
                }
            }

            Logger.info("CORE", "Create route list")
            // Each route domain contributes its DNS server as a single-host entry in the limit
            // set; LinkedHashSet drops entries equal to ones already present and keeps insertion
            // order.
            val tempRouteDomains = ArrayList(routeDomains)
            for (routeDomain in tempRouteDomains) {
                BoostTaskFactory.logDebug("routeDomain.domain:${routeDomain.domain}")
                limit.add(Route(routeDomain.dnsServer,
                    "255.255.255.255",
                    true,
                    false))
            }
            Logger.info("CORE", "The number of routes is ${routeList.size}")
            // Smart boost is only used when the direct route is slower than the boosted one
            val smartBoostEnabled: Boolean
            // smartBoostEnabled keeps the config's original smartBoost, while config.smartBoost is
            // overwritten by the delay comparison: direct 50 and selected 30 gives true, direct 20
            // and selected 30 gives false. Without a direct ping both are false.
            if (directPingResult == null) {
                smartBoost = false
                smartBoostEnabled = false
            } else {
                smartBoostEnabled = smartBoost
                smartBoost = directPingResult.finalDelay() > selectedResult.finalDelay()
            }

            // In non-release builds two preferences can force pseudoBoost or smartBoost on;
            // GlobalConfigHolder.config must be non-null here or !! throws.
            if ((!GlobalConfigHolder.config!!.isRelease)
                && PreferenceHolder.getPreferences().getBoolean(
                    "FORCE_SMART_BOOST_V1", false
                )
            ) {
                pseudoBoost = true
            }
            if ((!GlobalConfigHolder.config!!.isRelease)
                && PreferenceHolder.getPreferences().getBoolean("FORCE_SMART_BOOST_V2", false)
            ) {
                smartBoost = true
            }
            // Either mode strips all routing: local sets are emptied, banList and regionDirectRTT
            // are cleared in place, which empties the config's own collections, and multi-path,
            // process and whitelist boosting are switched off in the config.
            if (pseudoBoost || smartBoost) {
                routeList.clear()
                allow.clear()
                limit.clear()
                tempHosts.clear()
                tempRouteDomains.clear()
                (banList as MutableList).clear()
                enableMultiPathAcc = false
                processBoost = false
                whiteListBoost = false
                (regionDirectRTT as MutableMap).clear()
            }
            Logger.info("CORE", "smart boost v1: $pseudoBoost, smart boost v2: $smartBoost")
            Logger.info("CORE", "Allow process boost: $processBoost")
            // The catch-all .* domain rule is kept only when process boost is allowed; removeAll
            // returns true only when something was removed, so the warning logs just then.
            if (!processBoost && tempRouteDomains.removeAll { it.domain == ".*" }) {
                Logger.warn("CORE", "remove .* hybrid acceleration rules")
            }
            if (grpConfig.enable) {
                Logger.info("CORE", "grp enabled: $grpConfig")
            }
            if (enableMultiPathAcc) {
                Logger.info("CORE", "multi-path enabled, nodes count: ${selectedMultiPathResults.size}")
            }

            // Each blacklisted IP becomes a single-host route passed as the blacklist set of
            // BoostRules.
            val blacklistRules = LinkedHashSet<Route>()
            ipBlackList.forEach {
                Logger.info("CORE", "insert ip blacklist: $it")
                blacklistRules.add(Route(it, "255.255.255.255", false, false))
            }
            // Arguments are positional, so their order must match the BoostRules constructor; the
            // empty LinkedHashSet fills one route-set slot with nothing.
            val rules = BoostRules(gameId,
                dualChannelFreeLimit,
                blacklistRules,
                allow,
                limit,
                LinkedHashSet<Route>(),
                routeList,
                banList,
                tempRouteDomains,
                ipPortHijacks,
                tempHosts,
                enableTcpEncryption,
                dualChannel,
                supportDualIpProtoChannel,
                tcpIpOverUdpPortRange,
                processBoost,
                whiteListBoost,
                needCheckBackgroundApplication,
                gamePing,
                echoPing,
                blockDoT,
                pseudoBoost,
                uZoneBoost,
                enableMultiPathAcc,
                regionDirectRTT,
                tProxyPings,
                boostIconState,
                smartBoostEnabled,
                smartBoost,
                cdnDomains,
                accConfig.mss,
                portBlackList,
                instantDropRules,
                hybridProxyConfig,
                multiPathConfig,
                autoRegionLockConfig,
                tcpChannelUseTls,
                grpConfig,
                portScanConfig)
            // Multi-path nodes are attached after construction, and only while multi-path is still
            // enabled, which pseudo or smart boost turns off above.
            if (enableMultiPathAcc) {
                selectedMultiPathResults.forEach { selectedMultiPathResult ->
                    rules.addTProxy(selectedMultiPathResult)
                }
            }

            // connectType is 2 for the first node and 1 for any other; tProxy wraps the selected
            // result with 1 in every case.
            val connectType = if (isFirstIP) 2 else 1
            val tProxy = TProxy(selectedResult, 1)
            val mtu = accConfig.mtu
            // Reported before the proxy is built, so the controller sees MAIN_LINK_CONNECT on
            // every attempt, including the fallback.
            helper.updateState(VpnProcessState(State.MAIN_LINK_CONNECT))
            // A zero tlsPort cannot serve ASSURANCE or ENABLED, so those drop to DISABLED with an
            // error log; any other strategy passes through unchanged.
            val tLSStrategy = if (acc.tlsPort == 0
                && (mainLinkTLSStrategy == TLS.ASSURANCE || mainLinkTLSStrategy == TLS.ENABLED)
            ) {
                Logger.error("CORE", "acc.tlsPort is 0, but tls strategy is TLS.ASSURANCE or TLS.ENABLED")
                TLS.DISABLED
            } else {
                mainLinkTLSStrategy
            }
            val sniDomain = GlobalConfigHolder.config!!.sniDomain
            if (sniDomain != null) {
                Logger.warn("CORE", "TLS handshake will use this SNI Server Name: $sniDomain")
            }
            // boostProxy is captured by onLogin and emitted with SUCCESS; the keep-alive durations
            // are widened to Long here.
            val boostProxy = BoostProxy(tProxy,
                account,
                rules,
                isFirstIP,
                mtu,
                tLSStrategy,
                connectType,
                accConfig.mainLinkLoginTimeout,
                mainLinkConnectTimeout,
                accConfig.keepAliveDurationWhenLock.toLong(),

                accConfig.keepAliveDurationWhenUnlock.toLong())
            // Each callback that does work launches a fresh coroutine on AppHolder.dispatcher, so
            // its body runs after the callback returns and is not tied to the caller's scope.
            boostProxy.proxyAuth(object : Listener {
                override fun onError(link: MainLink2, error: Int) {
                    CoroutineScope(AppHolder.dispatcher).launch {
                        // Records per node id whether the link used IPv6, on failure as well as on
                        // login.
                        GlobalConfigHolder.config!!.setLastAccUseIp6.invoke(acc.id,
                            link.usingIp6())
                        Logger.error("CORE",
                            "(${link.ip()}:${link.port()})mainlink onError $error")
                        // TLS login failures are logged with a ConnectError chosen from the raw
                        // error: 11 gives TSL_HAND_SHAKE_EXP, 10 gives CONNECT_TIMEOUT and any
                        // other gives IO_TIMEOUT.
                        val bisEx = Code.convertFromMainLinkError(error, link.useTLS())
                        if (link.useTLS() && bisEx == Code.Boost.MAIN_LINK_TLS_LOGIN_FAILED) {
                            DeviceNetworkHelper.logMainlinkLogin(false,
                                acc,
                                when (error) {
                                    11 -> ConnectError.TSL_HAND_SHAKE_EXP
                                    10 -> ConnectError.CONNECT_TIMEOUT
                                    else -> ConnectError.IO_TIMEOUT
                                })
                        }

                        // A failed first connect falls back to the second node
                        if (isFirstIP && error != 6 && proxy == null && config.accResults.size > 1) {
                            // return@launch skips emitting this error so the retry reports
                            // instead; as long as accResults[1] is not equal to accResults[0],
                            // isFirstIP is false on the retry, so it cannot fall back again.
                            Logger.info("CORE", "main link try to connect second node")
                            helper.updateState(VpnProcessState(State.MAIN_LINK_CONNECT_SECOND_NODE))
                            selectedResult = config.accResults[1]
                            transformToBoostProxy()
                            return@launch
                        }
                        // Any other failure, including error 6 or any error while proxy is set,
                        // reports the error state and emits the converted code with a null proxy.
                        helper.updateState(VpnErrorState(State.MAIN_LINK_ERROR, bisEx))
                        resultSink.emit(Pair(bisEx, null))
                    }

                }

                override fun onLogin(
                    link: MainLink2,
                    cookie: Long,
                    encrypt: Boolean,
                    obfuscateKey: Char,
                    encryptMethod: String,
                    mainLinkDualChannel: Boolean,
                    mainLinkTcpipOverUdp: Boolean,
                    sproxyMtu: Int,
                ) {
                    CoroutineScope(AppHolder.dispatcher).launch {
                        if (GlobalConfigHolder.config!!.isRelease == false) {
                            BoostTaskFactory.logDebug(
                                "MainLink login success: $cookie, " + "encrypt:$encrypt, " + "obfuscateKey:$obfuscateKey, " + "encryptMethod:$encryptMethod, " + "mainLinkDualChannel:$mainLinkDualChannel, " + "mainLinkTcpipOverUdp:$mainLinkTcpipOverUdp, " + "loginServerDualChannel: ${rules.dualChannel}"
                            )
                        }
                        Logger.info("CORE",
                            "(${link.ip()}:${link.port()})MainLink login success，tunMTU = $mtu, sproxyMTU = $sproxyMtu"
                        )
                        GlobalConfigHolder.config!!.setLastAccUseIp6.invoke(acc.id,
                            link.usingIp6())
                        var reconnect = false
                        // Only an initial connect logs a successful TLS login and chooses a new
                        // accPercent.
                        if (proxy == null) {
                            Logger.info("CORE",
                                "(${link.ip()}:${link.port()})ProxyNotExist, it is a initial connect")
                            if (link.useTLS()) {
                                DeviceNetworkHelper.logMainlinkLogin(true,
                                    acc,
                                    ConnectError.NONE)
                            }
                            reconnect = false
                            // Picks a percentage near the previous value, or near 80 when there is
                            // none, then clamps it; nextInt() can be negative, so each % term can
                            // be negative too. Example: lastPercent 100 with nextInt()%21 equal to
                            // 5 gives 95, which passes every check below and is stored.
                            val lastPercent = config.lastAccPercent
                            val random = Random()
                            val defaultPercent = 80
                            var percent: Int
                            percent = if (lastPercent != 0) {
                                random.nextInt() % 21 - 10 + lastPercent
                            } else {
                                random.nextInt() % 5 + defaultPercent
                            }
                            // Values below 80 are redrawn as nextInt()%5 + 80 and values above 200
                            // as 200 minus nextInt()%5.
                            if (percent < defaultPercent) {
                                percent = random.nextInt() % 5 + defaultPercent
                            } else if (percent > 200) {
                                percent = 200 - random.nextInt() % 5
                            }
                            // A jump of more than 10 from lastPercent is pulled back to about 5
                            // from it: lastPercent 100 and percent 130 becomes 105 plus
                            // nextInt()%5.
                            if (lastPercent != 0 && percent - lastPercent > 10) {
                                percent = random.nextInt() % 5 + lastPercent + 5
                            } else if (lastPercent != 0 && percent - lastPercent < -10) {
                                percent = lastPercent - 5 - random.nextInt() % 5
                            }
                            // Final bounds: anything above 999 is pulled under 999, and a negative
                            // result falls back to 80 when stored in rules.accPercent.
                            if (percent > 999) {
                                percent = 999 - random.nextInt() % 10
                            }
                            rules.accPercent = if (percent < 0) defaultPercent else percent
                        } else {
                            Logger.info("CORE",
                                "(${link.ip()}:${link.port()})ProxyExist, it is a reconnect")
                            reconnect = true
                        }
                        Logger.info("CORE",
                            "Connected to the acceleration node(${link.ip()}:${link.port()})")

                        // The instance is constructed and discarded before ConfigSerializer.gson
                        // is read.
                        ConfigSerializer()
                        Logger.info("CORE",
                            "The multi-IP export is:" + ConfigSerializer.gson.toJson(acc.operatorIps))
                        // Non-release builds can force a main link error code
                        val errorCodeDefault = -1
                        // Release builds always get null; otherwise a FORCE_MAIN_LINK_ERROR
                        // preference above 0 becomes the code, so a value of 5 makes a successful
                        // login be reported as the error converted from 5.
                        val errorCode: Int? = if ((if (GlobalConfigHolder.config!!.isRelease) -1 else PreferenceHolder.getPreferences().getInt(
                                "FORCE_MAIN_LINK_ERROR", -1
                            )) > 0
                        ) {
                            if (!GlobalConfigHolder.config!!.isRelease) PreferenceHolder.getPreferences().getInt(
                                "FORCE_MAIN_LINK_ERROR", -1) else errorCodeDefault
                        } else {
                            null
                        }
                        // Success sets MAIN_LINK_SUCCEED and pairs SUCCESS with boostProxy; a
                        // forced code sets the error state and pairs the converted code with null.
                        val result = if (errorCode == null) {
                            helper.updateState(VpnProcessState(State.MAIN_LINK_SUCCEED))
                            Pair(Code.Boost.SUCCESS, boostProxy)
                        } else {
                            Logger.info("CORE",
                                "(${link.ip()}:${link.port()})MainLinkRunningResult: $errorCode")
                            val bisEx = Code.convertFromMainLinkError(errorCode, link.useTLS())
                            helper.updateState(VpnErrorState(State.MAIN_LINK_ERROR, bisEx))

                            Pair(bisEx, null)
                        }
                        // Reconnect outcomes update the state but are not emitted, so resultSink
                        // gets at most one result per initial connect.
                        if (!reconnect) {
                            resultSink.emit(result)
                        }
                    }

                }

                // Unlike the other callbacks this runs directly on the calling thread and only
                // reports MAIN_LINK_RECONNECT.
                override fun onReconnect(link: MainLink2) {
                    helper.updateState(VpnProcessState(State.MAIN_LINK_RECONNECT))
                }
            })
        }
    }
}
