/*
 * Picks routing nodes from ping results, builds the BoostConfig and starts the boost process.
 * Results are sorted by score, filtered by selectAccs, reduced to one per IPv4 address, stripped
 * of fully lost nodes and cut to the best two, while a child coroutine builds a speed-test report.
 * The rest runs on the main thread. It fails the session's listener if no task exists, compares
 * the chosen node's score with the session's earlier echo result, and updates a stored percentage.
 * It then registers a BoostConnectTask before calling startBoost, and BoostResultHandler undoes
 * that registration on error.
 */
package app.boost2

import com.quameza.romsdk.internal.config.SdkConstants
import com.quameza.romsdk.internal.network.response.AccResponse
import com.sybetro.model.BoostConfig
import com.sybetro.model.Code
import com.sybetro.model.IPPortHijack
import com.sybetro.model.PortScanConfig
import com.sybetro.model.TLS
import com.sybetro.task.Acc6EchoResult
import com.sybetro.task.AccEchoResult
import app.boost3.startBoost
import app.prefs3.MainThreadRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.feedback.Logger
import app.network.DeviceNetworkHelper
import result.BaseError
import app.config2.ResultCode
import java.lang.ref.WeakReference
import java.util.Random

internal suspend fun CoroutineScope.selectRoutingNodes(
    results: ArrayList<AccEchoResult>,
    response: AccResponse,
    session: BoostSession,
    scope: ConfigState
) {
    // Only the exact string "min" enables this; a missing config gives false.
    val isMinStrategy = RomConfigStore.loadConfig()?.selectNodeStrategy == "min"
    // Highest score first, so the first entry kept per IP and the take(2) below favour better
    // nodes.
    results.sortByDescending { it.score() }
    val minScore = response.accConfig.scoreRangeGap
    @Suppress("UNCHECKED_CAST") val selected = DeviceNetworkHelper.selectAccs(minScore, results, true) as ArrayList<AccEchoResult>
    val uniqueIps = HashSet<String?>()
    val uniqueAccs = ArrayList<AccEchoResult>()
    for (acc in selected) {
        // HashSet.add returns false for an IP already seen, so only the first, best-scored result
        // per IPv4 address is kept; a null IP also counts as one key.
        if (uniqueIps.add(acc.acc.ip)) {
            uniqueAccs.add(acc)
        }
    }

    val validAccs = ArrayList<AccEchoResult>()
    for (acc in uniqueAccs) {
        if (acc is Acc6EchoResult) {
            // A dual-stack result stays if either its IPv4 or its IPv6 delay lost less than all
            // packets.
            if (acc.dualEchoDelay.ipDelay.lossRate < 1.0f || acc.dualEchoDelay.ip6Delay.lossRate < 1.0f) {
                validAccs.add(acc)
            }
        } else if (acc.lossRate() < 1.0f) {
            validAccs.add(acc)
        }
    }

    // Two nodes at most, and fewer if fewer passed the filters.
    val topAccs = validAccs.take(2)

    // Runs concurrently in this scope over every selected result, including those dropped by the
    // IP and loss filters.
    launch { SpeedTestReportBuilder(selected, isMinStrategy).build() }
    // Appends to whatever allTasks already holds, so the list used below can contain more than
    // these two.
    session.allTasks.addAll(topAccs)
    withContext(Dispatchers.Main) {
        val tasks = session.allTasks
        if (tasks.isEmpty()) {
            Logger.error("BOOST", "Speed test failed")
            val reason = ResultCode.SPEED_TEST_ERROR
            session.listener.onResult(BaseError(reason, "Speed test failed"))
            return@withContext
        }

        // The first task becomes the primary node that is scored and null-checked below.
        session.accEchoResult = tasks[0]

        var needRecalc = false
        val echoResult = session.echoResult
        if (echoResult != null) {
            val config = RomConfigStore.loadConfig()?.config
            if (config != null) {
                // Score = max(config.ping - finalDelay, 0) + (1 - lossRate) * config.loss,
                // truncated, and full loss scores 0. For example, ping 200, delay 50, loss 0.1 and
                // config.loss 100 give 150 + 90 = 240.
                var prevScore = 0
                if (!(echoResult.ipDelay.lossRate == 1.0f)) {
                    val finalDelay = echoResult.finalDelay()
                    var delayDiff = config.ping - finalDelay
                    if (delayDiff < 0) delayDiff = 0
                    prevScore = delayDiff + ((1.0f - echoResult.ipDelay.lossRate) * config.loss).toInt()
                }
                var currentScore = 0
                if (!(session.accEchoResult!!.ipDelay.lossRate == 1.0f)) {
                    val finalDelay = session.accEchoResult!!.finalDelay()
                    var delayDiff = config.ping - finalDelay
                    if (delayDiff < 0) delayDiff = 0
                    currentScore = delayDiff + ((1.0f - session.accEchoResult!!.ipDelay.lossRate) * config.loss).toInt()
                }
                // True only when the earlier echo result outscores the chosen node; this becomes
                // response.smartBoost and the config's intelligentBoost.
                needRecalc = prevScore > currentScore
            }
        }

        for (echo in tasks) {
            if (echo is Acc6EchoResult) {
                val e = echo
                Logger.info("BOOST", "Select routing node ${e.acc.ip}(${e.acc.ip6}):${e.acc.port} (${e.score()})")
            } else {
                Logger.info("BOOST", "Select routing node ${echo.acc.ip}:${echo.acc.port} (${echo.score()})")
            }
        }

        val isMultiPath = needRecalc
        if (!isMultiPath) {
            val buildType = SdkConstants.buildType
        }

        // Written back so that the BoostConfig below reads it as intelligentBoost.
        response.smartBoost = isMultiPath

        Logger.info("BOOST", "Is this intelligent boost: $isMultiPath")

        if (session.accEchoResult == null) {
            Logger.error("BOOST", "The speed test result is null")
            Logger.error("BOOST", "Speed test failed")
            val reason = ResultCode.SPEED_TEST_ERROR
            session.listener.onResult(BaseError(reason, "Speed test failed"))
            return@withContext
        }

        val tlsMode = TLS.DISABLED
        val prefs = RomConfigStore.prefs
        val lastPercent = prefs.getInt("last_acc_percent", 0)
        val rng = Random()

        // Shown acceleration percentage, varied slightly from the last stored one
        var percent = if (lastPercent != 0) {
            // Kotlin % keeps the sign of nextInt(), so the remainder is -20..20 and delta is
            // -30..10. For example, a last value of 120 with remainder 5 gives 115.
            val delta = rng.nextInt() % 21 - 10
            lastPercent + delta
        } else {
            // With no stored value, this is 80 plus -4..4, so 76..84.
            80 + (rng.nextInt() % 5)
        }

        // A value below 80 is redrawn as 76..84 and one above 200 as 196..204, so the result can
        // still end up below 80.
        if (percent < 80) {
            percent = 80 + (rng.nextInt() % 5)
        } else if (percent > 200) {
            percent = 200 - (rng.nextInt() % 5)
        }

        // Limits the step from the last value: a rise over 10 becomes last+1..last+9 and a drop
        // over 10 becomes last-9..last-1. For example, a last value of 100 and a percent of 70
        // give 91..99.
        if (lastPercent != 0 && percent - lastPercent > 10) {
            percent = lastPercent + 5 + (rng.nextInt() % 5)
        } else if (lastPercent != 0 && percent - lastPercent < -10) {
            percent = lastPercent - 5 - (rng.nextInt() % 5)
        }

        if (percent > 999) {
            percent = 999 - (rng.nextInt() % 10)
        }

        if (percent < 0) {
            percent = 80
        }

        // apply() updates the in-memory preferences at once, so the getInt read for tcpipOverUdp
        // below sees this new value.
        prefs.edit().putInt("last_acc_percent", percent).apply()

        val gameId = session.game.getGameId()
        val extraPackages = session.game.packages
        val sdkConfig = AppContext.appSettings
        var blacklist: List<String>? = RomConfigStore.loadConfig()?.disallowedApplications
        // An absent or empty configured list falls back to DefaultLists.
        if (blacklist.isNullOrEmpty()) {
            blacklist = DefaultLists.disallowedApplications
        }
        val accounts = response.account
        val accEcho = session.echoResult
        val routes = response.routes
        val banList = response.banList
        val accConfig = response.accConfig
        val portRanges = ArrayList<IPPortHijack>()
        val hosts = response.hosts
        val domains = response.routeDomains
        val boostProcess = response.processBoost
        val whiteList = response.whiteListBoost
        val bgApp = response.needCheckBackgroundApplication
        val gamePing = response.gamePing
        val tcpipPortRange = response.tcpipOverUdpPortRange
        val pseudoBoost = response.pseudoBoost
        val taskIndex = session.taskIndex
        val multiPath = response.enableMultiPathAcc
        val uniqueTasks = session.uniqueTasks
        val multiPathConfig = response.multiPathConfig
        val multiPathFile = response.multiPathFile
        val autoRegionLockConfig = response.autoRegionLockConfig
        val intelligentBoost = response.smartBoost
        val checkApkSignature = response.checkApkSignature
        val dualChannel = response.dualChannel
        val blockDot = response.blockDot
        val tProxyPings = HashMap(response.netToPingIps)
        val portBlackList = response.portBlacklist
        val emptyBlacklist = emptyList<Nothing>()
        val tcpipOverUdp = prefs.getInt("last_acc_percent", 0)
        val extraMap = LinkedHashMap<String, String>()
        val enableTcpEncryption = RomConfigStore.loadConfig()?.enableTcpEncryption == true
        val disallowedDomains = RomConfigStore.loadConfig()?.domainBlackList ?: emptyBlacklist
        val disallowedRegex = RomConfigStore.loadConfig()?.domainRegexBlackList ?: emptyBlacklist
        val grpConfig = response.grpConfig
        val enableIPV6 = response.accConfig.enableIPV6
        val portScanConfig = PortScanConfig()

        // The arguments are positional and several literal false, null and emptyBlacklist values
        // sit side by side, so swapping them would still compile but change the meaning.
        val config = BoostConfig(
            gameId,
            true,
            extraPackages,
            sdkConfig.vpnSessionName,
            blacklist,
            accounts,
            tasks,
            accEcho,
            routes,
            banList,
            accConfig,
            portRanges,
            hosts,
            domains,
            boostProcess,
            whiteList,
            bgApp,
            gamePing,
            null,
            tcpipPortRange,
            pseudoBoost,
            taskIndex,
            multiPath,
            uniqueTasks,
            multiPathConfig,
            multiPathFile,
            autoRegionLockConfig,
            intelligentBoost,
            checkApkSignature,
            dualChannel,
            false,
            blockDot,
            tProxyPings,
            portBlackList,
            emptyBlacklist,
            tcpipOverUdp,
            tlsMode,
            5000,
            false,
            null,
            false,
            null,
            emptyBlacklist,
            null,
            null,
            extraMap,
            enableTcpEncryption,
            disallowedDomains,
            disallowedRegex,
            arrayListOf(),
            grpConfig,
            enableIPV6,
            false,
            portScanConfig
        )

        // The task holds the session only weakly, so it does not keep a cleared BoostSession
        // alive.
        val weakRef = WeakReference<BoostSession>(session)
        val connectTask = BoostConnectTask(weakRef, session.game, config)
        session.speedTestTask = connectTask

        try {
            BoostProcessProxy.registerBoostProcessController(connectTask)
            session.scheduler = RomSdkBinderStub.lazyInstance
            startBoost(session.game.name, session.scheduler, NoOpTransferListener())
            // session.handler must already be set here, because the !! throws otherwise;
            // BoostResultHandler removes this runnable on error.
            MainThreadRunner.mainHandler.postDelayed(session.handler!!, 10_000)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            session.speedTestTask?.reportError(Code.Boost.START_VPN_SERVICE_FAILED.ordinal, null)
        } catch (e: SecurityException) {
            e.printStackTrace()
            val stack = e.stackTraceToString()
            session.reportError("start boost process error: $stack")
        }
    }
}
