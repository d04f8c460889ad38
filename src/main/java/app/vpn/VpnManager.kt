package app.vpn

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import app.feedback4.AppLogger
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.VpnProtocolUtils
import app.notification.NotificationConfig
import app.subscription.checkVpnConfig
import com.jalvenex.core.NetstackVpnService
import com.jalvenex.model.AppInfo
import com.jalvenex.model.MatchRule
import com.jalvenex.model.PingResult
import com.jalvenex.model.ProxyConfig
import com.jalvenex.model.ProxyInfo
import com.jalvenex.model.Tunnel
import com.jalvenex.model.VpnConfig
import com.jalvenex.model.VpnError
import com.jalvenex.util.GsonUtils
import com.jalvenex.util.ServiceStarter
import com.jalvevio.R
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.BypassInfo
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.model.TLSProxy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * Façade of the global-mode (1) and app-mode (2) VPN: builds the VPN config of a mode, runs
 * NetstackVpnService with it (started, then bound through VpnRemoteClient), follows its state and
 * passes each change to the registered [VpnListener]s on the main thread.
 *
 * connectState: 0 idle, 1 preparing the config, 2 starting the service, 3 waiting for the engine,
 * 4 engine starting, 5 connected, 6 reloading, 7 stopping.
 */
object VpnManager {
    private val stateNames = arrayOf("idle", "preparing", "service_starting", "binding", "connecting", "connected", "reloading", "stopping")

    @JvmField
    @Volatile
    var connectState = 0

    /** Mode of the running or last connection: 1 global, 2 app. */
    @JvmField
    @Volatile
    var connectedVpnMode = 0

    /** Protocol the app-mode config was last built with. */
    var connectedTunnelVersion = 0

    var genericProxyLine: ProxyLine? = null
    val connectedBypass = LinkedHashSet<AppInfo>()
    val connectedMatchRules = LinkedHashSet<MatchRule>()
    val connectedMultipathTunneling = LinkedHashMap<String, ProxyLine>()
    val connectedWebsite = HashMap<String, String>()

    /** The proxy in use per line id. */
    val connectedTlsProxyCache = HashMap<String, TLSProxy>()

    @JvmStatic
    val listeners = CopyOnWriteArrayList<VpnListener>()

    @JvmStatic
    val context: Context
        get() = AppContext.context()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var prepareJob: Job? = null
    private var pendingMode = 0
    private var pendingGlobal: GlobalModeResult? = null
    private var pendingApp: AppModeResult? = null
    private var pendingSelectedApps: List<SelectedAppInfo>? = null

    private val remoteClient: VpnRemoteClient by lazy { VpnRemoteClient(Looper.getMainLooper(), VpnStateListener()) }

    /** An endpoint of the app-mode tunnel; apps and rules are grouped by it. */
    data class Node(
        val port: Int,
        val ip: String,
        val protocol: Int,
        val domain: String?,
        val name: String
    )

    class GlobalModeResult(
        val proxyLine: ProxyLine,
        val connectedBypass: Set<AppInfo>,
        val connectedMatchRules: Set<MatchRule>
    )

    class AppModeResult(
        val multipathTunneling: Map<String, ProxyLine>,
        val website: Map<String, String>
    )

    /** Receives the service's events (through VpnRemoteClient) and moves the state on. */
    class VpnStateListener {
        fun onVpnStarted() {
            val state = connectState
            when (state) {
                in 1..4 -> {
                    changeState(5)
                    saveConnectedInfo(pendingMode, pendingGlobal, pendingApp)
                    val mode = pendingMode
                    val apps = pendingSelectedApps
                    scope.launch(Dispatchers.IO) { RecordVpnStartHistoryCoroutine(mode, apps)() }
                    listeners.forEach { it.onVpnStarted() }
                }
                5, 6 -> {
                    // A client that bound again learns that the VPN already runs.
                }
                else -> AppLogger.Logger.info("VPN", "VpnManager onVpnStarted ignored in state $state")
            }
        }

        fun onVpnStopped(error: VpnError?) {
            val state = connectState
            changeState(0)
            remoteClient.unbind(context)
            if (state >= 5) {
                // The connection recorded at start gets its end time.
                @Suppress("UNCHECKED_CAST")
                scope.launch(Dispatchers.IO, block = UpdateVpnHistory(2, null) as suspend CoroutineScope.() -> Unit)
            }
            if (state != 0) {
                listeners.forEach { it.onVpnStopped(error) }
            }
        }

        fun onVpnReloaded(error: VpnError?) {
            if (connectState == 6 || connectState == 5) {
                changeState(5)
                if (error == null) {
                    saveConnectedInfo(pendingMode, pendingGlobal, pendingApp)
                }
                listeners.forEach { it.onVpnReloaded(error) }
            }
        }

        fun onAdblockStatus(count: Int, message: String, enabled: Boolean) {
            listeners.forEach { it.onAdblockStatus(count, message, enabled) }
        }

        fun onBandwidthUpdate(upload: Long, download: Long) {
            listeners.forEach { it.onTrafficUpdate(upload, download) }
        }

        fun onPingResult(result: PingResult) {
            listeners.forEach { it.onPingResult(result) }
        }

        fun onPingTaskComplete(results: ArrayList<PingResult>) {
            listeners.forEach { it.onPingResults(results) }
        }
    }

    fun addListener(listener: VpnListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: VpnListener) {
        listeners.remove(listener)
    }

    fun isConnected(): Boolean = connectState == 5 && NetstackVpnService.Status.isRunning(context)

    /** Connected in [mode]; mode 0 means in any mode. */
    fun isConnectedFor(mode: Int): Boolean = isConnected() && (mode == 0 || connectedVpnMode == mode)

    fun getTunnelMode(): String = when {
        !isConnected() -> "none"
        connectedVpnMode == 1 -> "global_mode"
        connectedVpnMode == 2 -> "app_mode"
        else -> "none"
    }

    fun connectionState(): String = "${stateNames.getOrElse(connectState) { connectState.toString() }}/$connectedVpnMode"

    private fun changeState(next: Int) {
        AppLogger.Logger.info("VPN", "VpnManager ConnectStateChange: ${stateNames[connectState]} ==> ${stateNames[next]}")
        connectState = next
    }

    /** Ends a connection attempt that failed before the service reported back. */
    private fun connectedFailed(error: VpnError?) {
        val state = connectState
        val from = stateNames.getOrElse(state) { state.toString() }
        changeState(0)
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = ConnectFailed(from, stateNames[0], state, error, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Starts the VPN in [mode] (1 global, 2 app). The caller has the VPN consent already
     * (VpnService.prepare gave null).
     */
    fun startVpn(mode: Int) {
        if (connectState != 0) {
            AppLogger.Logger.info("VPN", "VpnManager startVpn($mode) ignored in state $connectState")
            return
        }
        changeState(1)
        pendingMode = mode
        listeners.forEach { it.onVpnPreparing() }
        prepareJob = scope.launch {
            try {
                val config = withContext(Dispatchers.IO) { buildConfig(mode) }
                if (connectState != 1) {
                    return@launch
                }
                changeState(2)
                startService(config)
                changeState(3)
                listeners.forEach { it.onVpnConnecting() }
                remoteClient.bind(context)
            } catch (e: VpnStartException) {
                connectedFailed(e.error)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.Logger.error("VPN", "VpnManager start failed: $e")
                connectedFailed(VpnError(10007, "start vpn failed: ${e.message}"))
            }
        }
    }

    private class VpnStartException(val error: VpnError) : Exception(error.msg)

    /** Builds the config of [mode], writes it for the service and keeps what saveConnectedInfo needs. */
    private suspend fun buildConfig(mode: Int): File {
        val serverConfig = AppPreferences.getVpnConfig()
            ?: throw VpnStartException(VpnError(10008, "no vpn config"))
        val caFile = Ref.ObjectRef<File?>()
        saveCaFile(caFile, serverConfig.tlsProxyCert)
        val tunnel: Tunnel
        val bypass = LinkedHashSet<AppInfo>()
        val rules = LinkedHashSet<MatchRule>()
        if (mode == 1) {
            val line = AppPreferences.getGenericProxyLine()
                ?: throw VpnStartException(VpnError(10003, "no proxy line selected"))
            val protocol = VpnProtocolUtils.getPreferredProtocol()
            refreshTlsProxy(line, genericProxyLine)
            val proxy = line.selectedProxy ?: line.selectProxy(protocol)
                ?: throw VpnStartException(VpnError(10003, "no proxy in line ${line.id}"))
            line.selectedProxy = proxy
            connectedTlsProxyCache[line.id] = proxy
            @Suppress("UNCHECKED_CAST")
            val selected = AppDatabase.instance.bypassInfoDao().getSelected() as List<BypassInfo>
            for (info in selected) {
                info.appInfo?.let { bypass.add(AppInfo(it.uid, it.packageName)) }
                info.vpnRules?.forEach { rule ->
                    rules.add(MatchRule(true, info.key, info.displayName, rule.type, rule.rule, ""))
                }
            }
            val proxyInfo = ProxyInfo(
                proxy.ip, proxy.port, line.name, setOf(), rules,
                ipv6 = line.getBestProxyName(proxy.ipv6),
                protocol = proxy.pickProtocol(protocol)
            )
            tunnel = Tunnel.GlobalModeTunnel(proxyInfo)
            pendingGlobal = GlobalModeResult(line, bypass, rules)
            pendingApp = null
            pendingSelectedApps = null
        } else {
            val selectedApps = ArrayList<SelectedAppInfo>()
            AppModeConfigLoader(selectedApps).load()
            if (selectedApps.isEmpty()) {
                throw VpnStartException(VpnError(10006, "no app selected"))
            }
            val proxyLines = HashMap<String, ProxyLine>()
            val appSets = HashMap<Node, HashSet<AppInfo>>()
            val matchRuleSets = LinkedHashMap<Node, LinkedHashSet<MatchRule>>()
            val appNames = HashMap<String, String>()
            val proxyInfos = HashMap<Node, ProxyInfo>()
            AppModeConfigBuilder(selectedApps, proxyLines, Ref.BooleanRef(), appSets, matchRuleSets, appNames, proxyInfos).build()
            if (proxyInfos.isEmpty()) {
                throw VpnStartException(VpnError(10003, "no proxy line for the selected apps"))
            }
            tunnel = Tunnel.AppModeTunnel(proxyInfos.values.toList())
            pendingApp = AppModeResult(proxyLines, appNames)
            pendingGlobal = null
            pendingSelectedApps = selectedApps
        }
        val vpnConfig = VpnConfig(
            ProxyConfig(
                caPath = caFile.element?.absolutePath ?: "",
                publicDnsServer = serverConfig.dnsServer,
                tunnel = tunnel,
                disallowVpnPackages = bypass.toList() + AppInfo(context.applicationInfo.uid, context.packageName),
                tlsProxyConnectRetryTimes = serverConfig.tlsProxyConnectRetryTimes
            )
        )
        val file = File(context.filesDir, "vpn_config.json")
        file.writeText(GsonUtils.toJson2(vpnConfig))
        return file
    }

    private fun startService(configFile: File) {
        val ctx = context
        val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
        val pendingIntent = launch?.let {
            PendingIntent.getActivity(ctx, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        val config = NotificationConfig(ctx.getString(R.string.app_name), pendingIntent)
        val intent = Intent(ctx, NetstackVpnService::class.java)
            .putExtra(NetstackVpnService.EXTRA_CONFIG_PATH, configFile.absolutePath)
            .putExtra(
                NetstackVpnService.EXTRA_NOTIFICATION,
                com.jalvenex.model.NotificationConfig(
                    config.notificationId, config.channelId, config.contentTitle, config.contentText,
                    config.smallIcon, config.largeIcon, config.ongoing, config.usesChronometer, config.pendingIntent
                )
            )
        ServiceStarter.startServiceCompat(ctx, intent, false)
    }

    /** Stops the VPN; [error] is the reason the listeners get (null for the user's own stop). */
    fun stopVpn(error: VpnError?) {
        when (connectState) {
            0 -> return
            1, 2 -> {
                prepareJob?.cancel()
                connectedFailed(error)
            }
            else -> {
                changeState(7)
                val message = Message.obtain(null, NetstackVpnService.MSG_STOP)
                message.data = Bundle().apply { putParcelable(NetstackVpnService.ARG_STOP_ERROR, error) }
                remoteClient.send(message)
            }
        }
    }

    /**
     * Applies the current selection to the running VPN of [mode]: the config is built again and the
     * service reloads it ([force] restarts the engine in global mode even if nothing changed).
     */
    fun reloadConfig(mode: Int, force: Boolean) {
        if (!isConnectedFor(mode)) {
            return
        }
        changeState(6)
        scope.launch {
            try {
                withContext(Dispatchers.IO) { buildConfig(mode) }
                pendingMode = mode
                val message = Message.obtain(null, NetstackVpnService.MSG_RELOAD)
                message.arg1 = if (force) 1 else 0
                remoteClient.send(message)
            } catch (e: Exception) {
                changeState(5)
                val error = (e as? VpnStartException)?.error ?: VpnError(10007, "reload vpn failed: ${e.message}")
                listeners.forEach { it.onVpnReloaded(error) }
            }
        }
    }

    /** Switches ad blocking in the running VPN, with the rule database at [filename]. */
    fun enableAdBlock(filename: String, enable: Boolean) {
        if (!isConnected()) {
            return
        }
        val message = Message.obtain(null, NetstackVpnService.MSG_ADBLOCK)
        message.arg1 = if (enable) 1 else 0
        message.data = Bundle().apply { putString(NetstackVpnService.ARG_ADBLOCK_FILE, filename) }
        remoteClient.send(message)
    }

    /** Asks the server whether the selected line [lineId] (and the live tunnel) is still valid. */
    suspend fun checkLine(lineId: String) {
        AppLogger.Logger.info("VPN", "VpnManager check line $lineId")
        checkVpnConfig()
    }

    /** Binds to the running service again (e.g. when the app returns to the foreground). */
    fun bindVpnService() {
        remoteClient.bind(context)
    }

    /**
     * Whether a refused VPN consent came from another app's always-on VPN: the system then refuses
     * without showing the dialog, so the answer comes back almost at once after [requestTime].
     */
    fun isAlwaysOnVpnBlocking(context: Context, requestTime: Long): Boolean {
        if (requestTime <= 0) {
            return false
        }
        return SystemClock.elapsedRealtime() - requestTime < 500
    }

    /**
     * Keeps the proxy the line was connected with when the line still offers it. False when the
     * proxy differs from the connected one (or nothing was connected), which counts as a change.
     */
    fun refreshTlsProxy(line: ProxyLine, connectedLine: ProxyLine?): Boolean {
        if (line.selectedProxy == null) {
            val cached = connectedTlsProxyCache[line.id]
            if (cached != null && line.proxies.contains(cached)) {
                line.selectedProxy = cached
            }
        }
        val connected = connectedLine?.selectedProxy ?: return false
        return connectedLine.id == line.id && line.selectedProxy == connected
    }

    fun HashMap<Node, HashSet<AppInfo>>.addAppInfo(node: Node, uid: Int, packageName: String, key: String?) {
        getOrPut(node) { HashSet() }.add(AppInfo(uid, packageName, key ?: ""))
    }

    fun LinkedHashMap<Node, LinkedHashSet<MatchRule>>.addMatchRules(node: Node, selectedAppInfo: SelectedAppInfo) {
        val rules = (selectedAppInfo.vpnRules.orEmpty()) + (selectedAppInfo.cdnRules.orEmpty())
        if (rules.isEmpty()) {
            return
        }
        val set = getOrPut(node) { LinkedHashSet() }
        rules.forEach {
            set.add(
                MatchRule(
                    false, selectedAppInfo.key, selectedAppInfo.getTunnelingName(), it.type, it.rule,
                    selectedAppInfo.getTunnelingId()
                )
            )
        }
    }
}
