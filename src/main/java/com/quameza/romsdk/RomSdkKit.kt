/*
 * Public static entry point of an Android ROM SDK. The host app calls it to configure the SDK,
 * initialise it, start and stop a game boost, run latency pings, send feedback and read values
 * stored in SdkPrefs.prefs. Most calls hand off to shared singletons: SdkState holds the config
 * and the init state, GameCache holds the game list, and GameRepository, BoostSpeedTestManager and
 * BoostNetworkMonitor do the work. Call apply first, because init refuses to run while
 * SdkState.isInitialized() is false. setApplicationContext stores the context that later calls
 * read through AppContext.getContext2(). ping and stopPing must be paired, because
 * GameRepository.baseUrl marks the gid that is currently being pinged.
 */
package com.quameza.romsdk

import kotlinx.coroutines.Dispatchers
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import app.config2.BoostProcessSettings
import app.config2.AppSettings
import api.ErrorCode
import result.BaseError
import api.LogTarget
import app.config2.PingConfig
import api.PingError
import app.config2.ResultCode
import config.AuthState
import app.network.DeviceNetworkHelper
import com.jalvevio.R
import com.quameza.romsdk.internal.core.SdkFeedback
import com.quameza.romsdk.internal.model.NewFeedback
import com.quameza.romsdk.internal.network.AuthRequest
import com.quameza.romsdk.internal.network.ConfigRequest
import com.quameza.romsdk.internal.network.PaymentInfoRequester
import com.quameza.romsdk.internal.network.RecommendGamesRequest
import com.quameza.romsdk.internal.utils.AppUtils
import com.quameza.romsdk.internal.utils.getLogFiles
import com.quameza.romsdk.internal.utils.handlerLazy
import com.quameza.romsdk.model.Game
import com.sybetro.model.Ping
import com.sybetro.process.BoostSession as BoostDataHolder
import com.sybetro.process.BoostProcessBinderProvider
import com.sybetro.task.Acc6EchoResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ps.logger.provider.LogProvider
import app.boost.core2.AppContext
import com.quameza.romsdk.internal.network.NetworkRequest
import app.boost.core2.ValidationUtils
import app.feedback.FeedbackConfigHolder
import app.boost2.ActionHandler
import app.boost2.ApiEndpoints
import app.boost2.AppListHolder
import app.boost2.AuthCallback
import app.boost2.BoostNetworkMonitor
import app.boost2.BoostStarter
import app.boost2.ConfigCallback
import app.boost2.GameCache
import app.boost2.RefCountedFetcher as GameRepository
import app.boost2.RecommendGameCallback
import app.boost2.InitState as RomInitState
import core.ScreenState
import app.boost.core2.BoostTaskFactory
import app.boost.core2.initBoost
import app.boost2.StartProcessListener as SdkInitListener
import app.boost2.RomConfigStore as SdkPrefs
import app.boost2.AppContext as SdkState
import app.boost2.TrafficSession
import core.VipCenter
import app.boost2.ThrowableHandler
import app.boost2.NetStatSink
import app.logging.MessageFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listeners.BoostListener
import listeners.FeedbackListener
import result.ResultListener as InitListener
import listeners.PaymentInfoListener
import listeners.PingListener
import listeners.ProcessListener
import listeners.RecommendListener
import result.ResultListener
import app.boost2.StopBoostListener
import app.feedback.EventLogConfig
import app.feedback.EventLogger
import app.feedback.FeedbackLogConfig
import app.feedback.FeedbackConfigHolder as LogConfig
import app.feedback.Logger
import com.jalvenex.model.ProxyConfig
import http.RequestQueue
import speedtest.BoostSpeedTestManager
import speedtest.CurveSpeedTestDest
import speedtest.TaskInfo
import speedtest2.SpeedTestDest
import speedtest2.SpeedTestTask
import app.network2.PowerSaveConfig
import android.os.Binder
import app.feedback.FeedbackUploader
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object RomSdkKit {
    /**
     * Callers of init that arrive before the SDK is ready are queued here under the object lock.
     * Only the first of them moves the state to INITIALIZING and starts the requests. Later ones
     * are only added to the list, so a single auth or config request is in flight.
     */
    @JvmField val pendingListeners = ArrayList<InitListener>()

    /** Handed to the log provider of the main process, which watches it to learn when this process dies. */
    private val stateBinder by lazy { Binder() }

    /**
     * The first call wins. When sdkConfig is already set, the call only logs and returns, so the
     * settings cannot be replaced. Otherwise it stores them and then runs initBoost, the same step
     * that apply(AppSettings) runs.
     */
    @JvmStatic @Keep
    fun apply(settings: BoostProcessSettings) {
        if (SdkState.sdkConfig != null) {
            Logger.info("INIT", "Repeated initialization")
            return
        }
        Logger.info("INIT", "apply settings")
        SdkState.sdkConfig = settings
        BoostTaskFactory.initBoost()
    }

    /**
     * Reads the key that setDualChannelEnable writes, and returns false when that key has never
     * been written.
     */
    @JvmStatic @Keep
    fun isDualChannelEnabled(): Boolean = SdkPrefs.prefs.getBoolean("multi_tunnel_boost_enable", false)

    @JvmStatic @Keep
    @Synchronized
    fun startBoost(game: Game, listener: BoostListener) {
        Log.d("ROMSDK", "startBoost() called with: game = [${game.name}]")
        BoostStarter.instance.start(game, listener)
    }

    /**
     * Maps by position (ordinal), not by name, so inserting or reordering a ResultCode constant
     * silently changes the result. For example, the constant at ordinal 14 yields ERR_AUTH, and
     * the first constant yields null. Any ordinal above 29 throws NoWhenBranchMatchedException.
     */
    @JvmStatic @Keep
    fun toErrorCode(code: ResultCode): ErrorCode? {
        return when (code.ordinal) {
            0 -> null
            1 -> ErrorCode.ERR_INTERNAL
            2 -> ErrorCode.ERR_SDK_NOT_READY
            3 -> ErrorCode.ERR_SDK_INITIALIZED
            4 -> ErrorCode.ERR_SDK_INITIALIZING
            5 -> ErrorCode.ERR_SETTER
            6 -> ErrorCode.ERR_PACKAGE
            7 -> ErrorCode.ERR_GETTER
            8 -> ErrorCode.ERR_NO_NETWORK
            9 -> ErrorCode.ERR_NO_DATA
            10 -> ErrorCode.ERR_EMPTY_DATA
            11 -> ErrorCode.ERR_NETWORK
            12 -> ErrorCode.ERR_SERVER
            13 -> ErrorCode.ERR_NO_GAME_LIST
            14 -> ErrorCode.ERR_AUTH
            15 -> ErrorCode.ERR_SIGN
            16 -> ErrorCode.ERR_SEARCH_LIST
            17 -> ErrorCode.ERR_BOOST
            18 -> ErrorCode.ERR_BOOST_INTERNAL

            // Ordinals 19, 20, 26 and 27, together with 25 below, all collapse to ERR_OTHER, so a
            // caller cannot tell these five codes apart.
            19, 20, 26, 27 -> ErrorCode.ERR_OTHER

            21 -> ErrorCode.ERR_USER_ID
            22 -> ErrorCode.ERR_BOOST_STATE
            23 -> ErrorCode.ERR_IPV6
            24 -> ErrorCode.ERR_VIP_NEED
            25 -> ErrorCode.ERR_OTHER
            28 -> ErrorCode.ERR_AUTH_INIT_FAILED
            29 -> ErrorCode.ERR_BOOST_CREATE_FAILED
            else -> throw NoWhenBranchMatchedException()
        }
    }

    @JvmStatic @Keep
    fun setScreenIsObscured(obscured: Boolean) {
        // Only records the flag in ScreenState; nothing else in this object reads it.
        ScreenState.obscured = obscured
    }

    @JvmStatic @Keep
    fun getBoostingGame(): Game? = GameCache.selectedGame

    @JvmStatic @Keep
    fun getAllGamesByCache(): List<Game> =
        synchronized(GameCache::class.java) { LinkedHashSet(GameCache.games) }.toList()

    @JvmStatic @Keep
    fun setCustomHeaders(headers: Map<String, String>) {
        // Stores the whole map as one JSON string under "headers" and replaces any earlier
        // headers. An empty map is stored as "{}". apply() writes to disk asynchronously.
        SdkPrefs.prefs.edit().putString("headers", Gson().toJson(headers, object : TypeToken<Map<String, String>>() {}.type)).apply()
    }

    @JvmStatic @Keep
    fun getGame(gid: String?): Game? =
        synchronized(GameCache::class.java) { LinkedHashSet(GameCache.games) }.firstOrNull { it.gid == gid }

    @JvmStatic @Keep
    @Synchronized
    fun stopBoost(game: Game, listener: com.sybetro.process.BoostCallback.Stub) {
        Log.d("ROMSDK", "stopBoost() called with: game = [${game.name}]")
        // Passes the gameId and the name rather than the Game itself, and reports through the
        // binder callback stub rather than a BoostListener.
        app.boost3.stopBoost(game.gameId, game.name, listener)
    }

    @JvmStatic @Keep
    fun getLogFile(): Map<LogTarget, List<File>> {
        // Gathers APP and BOOST log files into one intermediate map, then moves them into a map
        // keyed by LogTarget. Because getOrPut creates the list before addAll runs, both keys are
        // present even when a list is empty, and APP always comes before BOOST.
        val result = LinkedHashMap<LogTarget, MutableList<File>>()
        val logs = LinkedHashMap<Logger.LogType, List<File>>()
        logs[Logger.LogType.APP] = Logger.getLogFiles(Logger.LogType.APP, true)
        logs[Logger.LogType.BOOST] = Logger.getLogFiles(Logger.LogType.BOOST, true)
        for ((type, files) in logs) {
            when (type) {
                Logger.LogType.APP -> result.getOrPut(LogTarget.APP) { ArrayList() }.addAll(files)
                Logger.LogType.BOOST -> result.getOrPut(LogTarget.BOOST) { ArrayList() }.addAll(files)
            }
        }
        return result
    }

    @Synchronized
    @JvmStatic @Keep
    fun lastAccIp(): String? {
        Log.d("ROMSDK", "lastAccIp() called")
        // Returns null when no boost has stored an accelerator IP.
        return SdkPrefs.prefs.getString("last_acc_ip", null)
    }

    @Synchronized
    @JvmStatic @Keep
    fun lastAccPort(): Int {
        Log.d("ROMSDK", "lastAccPort() called")
        // Returns 0 when no port has been stored, so a caller cannot tell "none" from a stored 0.
        return SdkPrefs.prefs.getInt("last_acc_port", 0)
    }

    @Synchronized
    @JvmStatic @Keep
    fun lastGid(): String? {
        Log.d("ROMSDK", "lastGid() called")
        // Same key that feedback reads to fill in its lastGame field.
        return SdkPrefs.prefs.getString("last_game", null)
    }

    @Synchronized
    @JvmStatic @Keep
    fun lastAccId(): String? {
        Log.d("ROMSDK", "lastAccId() called")
        // Same key that feedback reads to fill in its lastAcc field.
        return SdkPrefs.prefs.getString("last_acc_id", null)
    }

    @JvmStatic @Keep
    fun feedbackWebView(context: Context) {
        Log.d("ROMSDK", "feedbackWebView() called")
        // Does not check SdkState.isReady(); SdkFeedback decides what happens when the SDK is not
        // ready.
        SdkFeedback.openFeedbackWebView(context)
    }

    @JvmStatic @Keep
    fun updateUserId(userId: String) {
        // apply(AppSettings) writes this key only on a run that gets past its isInitialized check,
        // so this method is the way to change the user id after that point.
        SdkPrefs.prefs.edit().putString("user_id", userId).apply()
    }

    @JvmStatic @Keep
    fun init(listener: InitListener) = init(AppUtils.loadInstalledApplication(), listener)

    @JvmStatic @Keep
    fun stopPing(game: Game) {
        val gid = game.gid
        // Undoes what ping set up: stops the monitor, detaches the traffic tracker, and stops the
        // speed-test task for this gid.
        BoostNetworkMonitor.stop(gid)
        TrafficSession.sharedInstance?.let {
            BoostSpeedTestManager.removeListener(it.tracker)
        }

        BoostSpeedTestManager.stopTask(gid)
        // Clears the active-ping marker only when it belongs to this game, so stopping another
        // game does not unlock a ping that is still running.
        if (GameRepository.baseUrl == gid) {
            GameRepository.baseUrl = null
        }
    }

    @JvmStatic @Keep
    fun openVipCenter(context: Context) {
        Log.d("ROMSDK", "openVipCenter() called")
        // Requires SdkState.isReady(); otherwise it logs an error and shows nothing.
        if (!SdkState.isReady()) {
            Logger.error("WEBVIEW", "Please init first.")
            return
        }
        try {
            // Looks up the activity by reflection, so this class still works when that activity is
            // not on the classpath. The null receiver requires launch to be a static method that
            // takes a Context and three Strings: the title, VipCenter.url and an empty string.
            Class.forName("com.quameza.romsdk.internal.activity.WebViewActivity")
                .getMethod("launch", Context::class.java, String::class.java, String::class.java, String::class.java)
                .invoke(null, context, AppContext.getContext2().getString(R.string.vip_center), VipCenter.url, "")
        } catch (e: ClassNotFoundException) {
            // A missing class is reported on its own. Any other failure, including one thrown
            // inside launch, is caught by the next branch and only logged.
            Logger.error("WEBVIEW", "Request to open the member center page, but the developer has not introduced the dependency of Feedback")
        } catch (th: Throwable) {
            th.printStackTrace()
            Logger.error("WEBVIEW", "The request to open the member center page failed, $th")
        }
    }

    @JvmStatic @Keep
    fun getSDKVersion(): String = "2.6.1.20250904"

    @JvmStatic @Keep
    fun isBoostProcess(): Boolean = LogConfig.isBoostProcess()

    @JvmStatic @Keep
    fun getNextPageGames(listener: ResultListener) {
        // Same merged-game fetch as init, but with false as the second argument, where init passes
        // true.
        GameRepository.getMergeGames(listener, false)
    }

    @JvmStatic @Keep
    fun setApplicationContext(context: Context, listener: ProcessListener?) {
        // Stored first, because every step below obtains the context through
        // AppContext.getContext2().
        AppContext.context = context
        val fileSeparator = File.separator
        // Both logs upload with the ROM-SDK request headers.
        @Suppress("UNCHECKED_CAST")
        val uploadHeaders: () -> Map<String, String> = { NetworkRequest.buildHeaders(AppContext.getContext2()) as Map<String, String> }
        // The event logs go under filesDir/romsdk/logs and the feedback logs under
        // filesDir/romsdk/feedbacks. The feedback config routes its info, warning and error
        // messages into Logger with the tag FEEDBACK.
        val eventLogConfig = EventLogConfig("${AppContext.getContext2().filesDir.absolutePath}${fileSeparator}romsdk${fileSeparator}logs", uploadHeaders = uploadHeaders)
        val feedbackLogConfig = FeedbackLogConfig("${AppContext.getContext2().filesDir.absolutePath}${fileSeparator}romsdk${fileSeparator}feedbacks", uploadHeaders,
            { Logger.info("FEEDBACK", it) }, { Logger.warn("FEEDBACK", it) }, { Logger.error("FEEDBACK", it) }, logCallback = null)
        // The log uploads go out without a proxy.
        val proxyConfig: () -> java.net.Proxy? = { null }
        // Uploads are always allowed.
        val canUpload: () -> Boolean = { true }
        val exceptionHandler = ThrowableHandler(0)
        val getSign = ActionHandler(0)
        val tag = BoostProcessBinderProvider::class.java.name
        // Every LogConfig field is assigned before the isBoostProcess() check below, which depends
        // on boostProcessProviderClassName.
        LogConfig.initialized = true
        LogConfig.canUpload = canUpload
        LogConfig.exceptionHandler = exceptionHandler
        LogConfig.getSign = getSign
        LogConfig.eventLogConfig = eventLogConfig
        LogConfig.feedbackLogConfig = feedbackLogConfig
        LogConfig.proxyConfig = proxyConfig
        LogConfig.boostProcessProviderClassName = tag
        // Only the boost process hands its binder over; in any other process the method ends here.
        if (LogConfig.isBoostProcess()) {
            // Hands the state binder of this process over to the log provider
            val contentResolver = AppContext.getContext2().contentResolver
            try {
                val uri = Uri.parse(LogProvider.contentUri)
                val bundle = Bundle()
                val value = stateBinder
                bundle.putBinder("key_state", value)
                // The binder travels in the call's extras under "key_state", with "@" as the
                // method name. ContentResolver.call throws IllegalArgumentException for an unknown
                // URI, and that case is only printed. Other exceptions reach the caller.
                contentResolver.call(uri, "@", null, bundle)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic @Keep
    fun ping(config: PingConfig, listener: PingListener) {
        // Preconditions are checked in order: a selected game exists, no ping is active, and boost
        // data exists for this gameId. Each failure is reported as a PingError to the listener and
        // nothing is started.
        val game = GameCache.selectedGame
        if (game == null) {
            listener.onResult(PingError("current not in boosting."))
            return
        }
        // A non-null baseUrl means a ping is already running for that gid. It is set at the end of
        // this method and cleared by stopPing.
        if (GameRepository.baseUrl != null) {
            listener.onResult(PingError("Please stop current ping task, gid = ${GameRepository.baseUrl}"))
            return
        }
        val gameId = game.gameId
        // Boost data is used only if it belongs to the game currently being boosted; otherwise
        // nothing is started and the listener receives an error.
        val boostData = if (BoostDataHolder.boostData?.gid == gameId) BoostDataHolder.boostData else null
        if (boostData == null) {
            listener.onResult(PingError("boost data not ready, gid = $gameId"))
            return
        }
        if (boostData != null) {
            // Optional. When boostData.echoPing is null, this stays null and null is what
            // startBoostedTest receives.
            val echoPing = boostData.echoPing?.let { ping ->
                val dest = SpeedTestDest(ping.ip, ping.port)
                dest.extra = Ping(ping.ip, ping.port)
                SpeedTestTask(dest, 3, false, false, 4)
            }

            val gamePing = boostData.gamePing?.let { ping ->
                val dest = SpeedTestDest(ping.ip, ping.port)
                dest.extra = Ping(ping.ip, ping.port)
                SpeedTestTask(dest, 3, false, false, 0)
            }

            // The accelerator target carries both its IPv4 and IPv6 addresses, while its extra
            // Ping records the IPv4 address and the accelerator port.
            val accDest = CurveSpeedTestDest(9999, boostData.accResult.acc.ip, boostData.accResult.acc.ip6)
            accDest.extra = Ping(boostData.accResult.acc.ip, boostData.accResult.acc.port)
            (boostData.accResult as? Acc6EchoResult)?.ip6BetterNetworks()?.forEach { (network, better) ->
                accDest.prepare(network, better)
            }
            // The dual-channel flag is true unless remoteDualChannel is exactly "off", so null or
            // any other string turns it on.
            val accPing = SpeedTestTask(accDest, 3, boostData.remoteDualChannel != "off", boostData.dualProtoEnabled, 2)
            val response = SdkPrefs.loadConfig()
            // Starts from chartRearDelay only when a stored config exists and enables rear delay;
            // otherwise it starts from 0.
            accPing.completedPings = if (response != null && response.enableRearDelay) boostData.accResult.acc.chartRearDelay else 0

            // The extra target on the accelerator IP is built only when multi-ingress is enabled;
            // otherwise startBoostedTest receives null for it.
            val expectDelayTask = if (!boostData.enableMultiIngress) {
                null
            } else {
                val dest = SpeedTestDest(boostData.accResult.acc.ip, 9999)
                dest.extra = Ping(boostData.accResult.acc.ip, boostData.accResult.acc.port)
                SpeedTestTask(dest, 3, boostData.remoteDualChannel != "off", boostData.dualProtoEnabled, 5)
            }
            val i3 = boostData.portScanConfig.portScanNum
            // Integer division: a timeout of 5000 gives 2 retries, and any timeout below 2000
            // gives 0.
            val i4 = boostData.portScanConfig.portScanTimeout / 2000
            val accRawPorts = CurveSpeedTestDest(9995, boostData.accResult.acc.ip, boostData.accResult.acc.ip6)
            accRawPorts.extra = Ping(boostData.accResult.acc.ip, 9995)
            (boostData.accResult as? Acc6EchoResult)?.ip6BetterNetworks()?.forEach { (network, better) ->
                accRawPorts.prepare(network, better)
            }

            val udpTask = ArrayList<SpeedTestTask>()
            // Builds portScanNum identical tasks that all share the one accRawPorts target. A
            // count of 0 or less leaves the list empty.
            for (i5 in 0 until i3) {
                val speedTestTask = SpeedTestTask(accRawPorts, 3, false, false, 6, true)
                speedTestTask.retryCount = i4
                speedTestTask.completedPings = 0
                udpTask.add(speedTestTask)
            }
            // Every task goes into one call, keyed by the game's gid and its oversea flag.
            BoostSpeedTestManager.startBoostedTest(TaskInfo(game.gid, game.oversea), accPing, gamePing, echoPing, expectDelayTask, udpTask)
            val gid = game.gid
            // Removes the previous session's tracker before registering the new one, so only the
            // latest TrafficSession receives results. stopPing later removes it through
            // sharedInstance.
            TrafficSession.sharedInstance?.let {
                BoostSpeedTestManager.removeListener(it.tracker)
            }

            val session = TrafficSession(gid)
            BoostSpeedTestManager.addListener(gid, session.tracker)
            TrafficSession.sharedInstance = session

            val monitorGid = game.gid
            // Reads the holder again instead of reusing boostData. The monitor is wired up only
            // when data is still present at this point.
            val currentBoostData = BoostDataHolder.boostData
            if (currentBoostData != null) {
                BoostNetworkMonitor.boostData = currentBoostData
                // The monitor is removed before it is added back, so repeated pings never leave it
                // registered twice.
                BoostSpeedTestManager.removeListener(BoostNetworkMonitor)
                BoostNetworkMonitor.minSampleCount = 2
                // One single-thread executor is created on the first ping and reused after that.
                if (BoostNetworkMonitor.executor == null) {
                    BoostNetworkMonitor.executor = Executors.newSingleThreadExecutor()
                }
                // The monitor, not this method, reports ping results to the caller's listener.
                BoostNetworkMonitor.pingListener = listener
                BoostSpeedTestManager.addListener(monitorGid, BoostNetworkMonitor)
            }
            // Set last, after every task and listener is in place, so a ping that returns early
            // never leaves the marker set.
            GameRepository.baseUrl = game.gid
        }
    }

    @JvmStatic @Keep
    fun getDeviceId(): String = GameRepository.getDeviceId()

    @JvmStatic @Keep
    fun updateDomain(domain: String) {
        Logger.info("INIT", "update domain: $domain")
        // The feedback and recommend-game URLs are built from ApiEndpoints.getHost() at call time.
        ApiEndpoints.customHost = domain
    }

    @JvmStatic
    @Keep
    fun feedback(content: String, contact: String, listener: FeedbackListener) {
        Log.d("ROMSDK", "feedback() called with: content = [\$content], contact = [\$contact], listener = [\$listener]")
        // Every rejection calls onResult() with no arguments. This happens when the SDK is not
        // ready, or when content or contact is empty.
        if (!SdkState.isReady()) {
            listener.onResult()
            return
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(contact)) {
            Logger.info("FEEDBACK", "doFeedback parameter error")
            listener.onResult()
            return
        }
        // Besides the user's text, the body records the last game and the last accelerator id,
        // read from the same keys as lastGid and lastAccId, plus the network type.
        val feedback = NewFeedback()
        val prefs = SdkPrefs.prefs
        val lastGame = prefs.getString("last_game", null)
        val lastAccId = prefs.getString("last_acc_id", null)
        feedback.content = content
        feedback.contact = contact
        feedback.lastGame = lastGame
        feedback.lastAcc = lastAccId
        feedback.networkType = NetStatSink.getNetworkType()
        // The body is fixed here, so the power readings collected below only go to the debug log
        // and are not part of the upload.
        val body = feedback.toString()
        val url = "${ApiEndpoints.getHost()}/v4/feedback"
        val task = FeedbackUploader(body, url, null)

        // "power" and "batterymanager" are the values of Context.POWER_SERVICE and
        // Context.BATTERY_SERVICE.
        val powerManager = AppContext.getContext2().getSystemService("power") as PowerManager
        val batteryManager = AppContext.getContext2().getSystemService("batterymanager") as BatteryManager
        var ignoringBatteryOptimizations = false
        // If the query throws, the value stays false.
        try {
            ignoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(AppContext.getContext2().packageName)
        } catch (e: Throwable) {
        }

        // Known vendors expose their power saving switch in system settings; others use PowerManager
        val context = AppContext.getContext2()
        var powerSaveMode = false
        @Suppress("UNCHECKED_CAST")
        val modeValues = PowerSaveConfig.powerSaveModes as Map<String, Int>
        // The manufacturer is uppercased with Locale.ROOT so that matching against the map keys
        // does not depend on the device locale. The first key in PowerSaveConfig.keys that has a
        // stored value decides the result by comparing it with that manufacturer's expected int.
        // If no key has a value, the mode stays false and PowerManager is not asked.
        if (modeValues.keys.contains(Build.MANUFACTURER.uppercase(Locale.ROOT))) {
            for (key in PowerSaveConfig.keys) {
                val value = Settings.System.getInt(context.contentResolver, key, -1)
                if (value != -1) {
                    val expected = modeValues[Build.MANUFACTURER.uppercase(Locale.ROOT)]
                    powerSaveMode = expected != null && expected == value
                    break
                }
            }
        } else {
            // The cast is nullable, so a missing service yields false instead of throwing.
            val manager = context.getSystemService("power") as? PowerManager
            powerSaveMode = manager?.isPowerSaveMode ?: false
        }
        Logger.debug("SETTING", "power saving mode = $powerSaveMode, battery percentage = ${batteryManager.getIntProperty(4)}, Power saving optimization white list = $ignoringBatteryOptimizations")

        // Throws when the log module has not been configured yet
        LogConfig.canUpload
        // The upload is queued as a message carrying the task to Logger's handler, so the network
        // send happens on that handler's thread and not on the caller's.
        val handler = Logger.handlerLazy
        handler.value.sendMessage(handler.value.obtainMessage(1, task))
    }

    @JvmStatic @Keep
    fun getPaymentInfo(listener: PaymentInfoListener) {
        // Delegates entirely to PaymentInfoRequester; no readiness check is made here.
        PaymentInfoRequester.getPaymentInfo(listener)
    }

    @JvmStatic @Keep
    fun getRecommendGames(listener: RecommendListener) {
        Log.d("GameFetcher", "getRecommendGames() called")
        // requireAppSettings runs before the state checks. The SDK must then be both initialised
        // and ready, and otherwise onResult() is called with no arguments.
        SdkState.requireAppSettings()
        Logger.debug("INIT", "Start getting recommend game list, merge game mode: true")
        if (!SdkState.isInitialized()) {
            listener.onResult()
            return
        }
        if (!SdkState.isReady()) {
            listener.onResult()
            return
        }
        // Duplicate package names are removed while first-seen order is kept. When the set is
        // empty, the "packages" field is left out of the body.
        val packages = ArrayList(LinkedHashSet(GameCache.packageNames))
        val callback = RecommendGameCallback()
        val url = "${ApiEndpoints.getHost()}/v4/game/list"
        val body = JSONObject()
        try {
            if (packages.isNotEmpty()) {
                val array = JSONArray()
                for (packageName in packages) {
                    array.put(packageName)
                }
                body.put("packages", array)
            }
        } catch (e: JSONException) {
            // A JSONException is only logged; the request is still sent with whatever the body
            // holds at that point.
            Logger.error("DATA", e.toString())
        }
        RequestQueue.getInstance(AppContext.getContext2()).add(
            RecommendGamesRequest(1, url, null, body.toString(), callback)
        )
    }

    @JvmStatic @Keep
    fun setDualChannelEnable(enable: Boolean) {
        Log.d("ROMSDK", "setDualChannelEnable() called with: enable = $enable")
        SdkPrefs.prefs.let {
            it.getBoolean("multi_tunnel_boost_enable", false)
            // Writes the key that isDualChannelEnabled reads.
            it.edit().putBoolean("multi_tunnel_boost_enable", enable).apply()
        }
    }

    @JvmStatic
    @Keep
    fun init(wishBoostPackages: List<String>, listener: InitListener) {
        if (!SdkState.isInitialized()) {
            // Before reporting the error, the state is reset to UNINITIALIZED.
            SdkState.state.value = RomInitState.UNINITIALIZED
            listener.onResult(BaseError(ResultCode.ERR_INTERNAL, "Please apply AppSettings first."))
            return
        }

        // Checking and setting the state under one lock makes it atomic. When two threads call
        // init at once, the first moves the state to INITIALIZING and goes on, and the second
        // queues its listener and returns.
        synchronized(this) {
            if (SdkState.isReady()) {
                // When the SDK is already ready, only the packages are replaced and merged games
                // are fetched, reporting straight to the caller's listener.
                GameCache.setPackages(wishBoostPackages)
                val callback: ResultListener = listener
                SdkState.requireAppSettings()
                GameRepository.getMergeGames(callback, true)
                return
            }
            pendingListeners.add(listener)
            if (SdkState.state.value == RomInitState.INITIALIZING) {
                return
            }
            SdkState.state.value = RomInitState.INITIALIZING
        }

        // The requests below report to this new SdkInitListener, not to the caller's listener,
        // which stays in pendingListeners.
        val initListener = SdkInitListener()
        Log.d("SdkInit", "doInit() called, state: " + SdkState.state.value)
        GameCache.setPackages(wishBoostPackages)
        if (!DeviceNetworkHelper.speedometerEnabled) {
            Log.d("SdkInit", "getAuthKey() called")
            // A stored session_id is reused unless AuthState.needReauth is set. Without a stored
            // id, an AuthRequest is sent first.
            if (ValidationUtils.isNotEmpty(SdkPrefs.prefs.getString("session_id", null)) && !AuthState.needReauth) {
                Logger.debug("INIT", "use auth cache")
                Log.d("SdkInit", "getConfig() called")
                // With a VPN running, the config request is skipped and merged games are fetched
                // directly.
                if (DeviceNetworkHelper.vpnRunning) {
                    val callback: ResultListener = initListener
                    SdkState.requireAppSettings()
                    GameRepository.getMergeGames(callback, true)
                    return
                }
                RequestQueue.getInstance(AppContext.getContext2()).add(ConfigRequest(ConfigCallback(initListener)))
                return
            }
            RequestQueue.getInstance(AppContext.getContext2()).add(AuthRequest(AuthCallback(initListener)))
            return
        }

        // With the speedometer enabled, auth is skipped. A config request is sent when no VPN is
        // running; otherwise merged games are fetched directly.
        if (!DeviceNetworkHelper.vpnRunning) {
            Log.d("SdkInit", "getConfig() called")
            if (DeviceNetworkHelper.vpnRunning) {
                val callback: ResultListener = initListener
                SdkState.requireAppSettings()
                GameRepository.getMergeGames(callback, true)
                return
            }
            RequestQueue.getInstance(AppContext.getContext2()).add(ConfigRequest(ConfigCallback(initListener)))
            return
        }

        val callback: ResultListener = initListener
        SdkState.requireAppSettings()
        GameRepository.getMergeGames(callback, true)
    }

    @JvmStatic @Keep
    fun apply(appSettings: AppSettings) {
        // Once the SDK counts as initialised, later calls only log and return, so the first
        // AppSettings stay in effect.
        if (SdkState.isInitialized()) {
            Logger.info("INIT", "Repeated initialization")
            return
        }
        ValidationUtils.logger = MessageFormatter()
        Logger.info("INIT", "apply settings")
        SdkState.appSettings = appSettings
        SdkPrefs.prefs.let {
            // Each value is written through a separate edit and apply(). The user id comes from
            // appSettings, and updateUserId can overwrite it later.
            it.edit().putString("client_brand", "acme").apply()
            it.edit().putString("user_id", appSettings.userId).apply()
            it.edit().putBoolean("android_id", true).apply()
        }
        // The same boost setup step that apply(BoostProcessSettings) runs.
        BoostTaskFactory.initBoost()
        // The flag ensures the receiver is registered at most once per process, even if this point
        // is reached again.
        if (AppListHolder.appListLoaded) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED")
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED")
        intentFilter.addAction("android.intent.action.PACKAGE_DATA_CLEARED")
        // Package install, remove and data-clear broadcasts carry package: data URIs, so without
        // this scheme the filter would match none of them.
        intentFilter.addDataScheme("package")
        AppContext.getContext2().registerReceiver(AppListHolder.appListReceiver, intentFilter)
        AppListHolder.appListLoaded = true
    }
}
