/*
 * Tracks the cellular, WiFi, deputy WiFi and ethernet networks through ConnectivityManager
 * callbacks and exposes them by the type codes 1 cellular, 2 WiFi, 3 deputy WiFi and 4 ethernet.
 * registerNetworkCallbacks must run first. Its callbacks fill or clear the shared Network fields
 * and ethernetConnected, notify the listeners set, and start an IPv6 speed test when a global IPv6
 * address shows up. When the deputy WiFi or cellular network appears, startSpeedTestLoop runs a
 * loop test whose end clears cellularPreferred. With both features on, the deputy WiFi callback
 * also schedules WifiSpeedTestTimerTask every 30 seconds. isNetworkUsable and getNetworkForType
 * read those fields to pick a route, and bindSocket or bindSocketToNetwork attach a socket to the
 * chosen Network.
 */
package app.prefs3

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.RemoteException
import app.boost3.RouteManager
import app.boost4.GlobalConfigHolder
import app.feedback.EventLogger
import app.feedback.Logger
import app.ipv6.notifyIp6NetworkLost
import app.ipv6.startIp6SpeedTest
import app.params.bundleOf
import com.sybetro.model.Acc
import com.sybetro.process.ProcessController
import com.sybetro.task.BaseSpeedTestTask
import com.sybetro.task.LoopSpeedTestTask
import com.sybetro.task.LoopWriteThread
import com.sybetro.task.SpeedTestResultCollector
import java.io.FileDescriptor
import java.net.Inet6Address
import java.net.SocketException
import java.util.Timer

/**
 * 多链路网络管理器（Kotlin）。
 *
 * 管理蜂窝（CELLULAR）、WiFi（WIFI）、以太网（ETHERNET）、副 WiFi（DEPUTY_WIFI）
 * 四种网络类型的生命周期，提供网络可用性查询、Socket 绑定、IPv6 感知等能力。
 *
 * 网络类型：1 蜂窝、2 WiFi、3 副 WiFi、4 以太网。
 *
 * 初始化时通过 [registerNetworkCallbacks] 注册网络回调，
 * [getNetworkForType] 根据类型返回对应的 Android [Network] 对象。
 */
@SuppressLint("MissingPermission")
object MultiNetworkManager {

    // ========== 网络回调（System Service） ==========

    /** 蜂窝网络回调。 */
    var mobileCallback: NetworkCallback? = null
    /** WiFi 网络回调。 */
    var wifiCallback: WifiNetworkCallback? = null
    /** 以太网网络回调。 */
    var ethernetCallback: NetworkCallback? = null
    /** 副 WiFi 网络回调（双 WiFi 特性启用时注册）。 */
    var deputyWifiCallback: NetworkCallback? = null

    /** 可复用的文件描述符（用于 setInt 反射调用）。 */
    val socketFd = FileDescriptor()

    // ========== 网络引用 ==========

    /** 当前可用的蜂窝网络实例。 */
    var mobileNetwork: Network? = null
    /** 当前可用的 WiFi 网络实例。 */
    var wifiNetwork: Network? = null
    /** 当前可用的副 WiFi 网络实例（仅双 WiFi 开启时注册）。 */
    var deputyWifiNetwork: Network? = null

    // ========== 测速任务 ==========

    /** 副 WiFi 连续测速任务（LoopSpeedTestTask）。 */
    var speedTestTask: LoopSpeedTestTask? = null

    /** 副 WiFi 定时测速任务（每 30 秒执行一次）。 */
    var wifiSpeedTestTask: SpeedTestResultCollector? = null
    /** 定时测速调度定时器。 */
    var speedTestTimer: Timer? = null

    // ========== 状态标记 ==========

    /** 是否已注册网络回调（volatile 保证可见性）。 */
    @Volatile
    var started = false

    /** 是否优先使用蜂窝网络。 */
    var cellularPreferred = false

    /** 以太网是否已连接（volatile）。 */
    @Volatile
    var ethernetConnected = false

    // ========== 监听器 ==========

    /**
     * 网络状态监听接口。
     *
     * 注册到 [MultiNetworkManager] 后，当网络可用或丢失时收到回调。
     *
     * @see NetworkListener.onNetworkAvailable
     * @see NetworkListener.onNetworkLost
     */
    interface NetworkListener {
        /** 网络可用时回调。 */
        fun onNetworkAvailable()

        /** 网络丢失时回调。 */
        fun onNetworkLost()
    }

    /** 已注册的网络监听器集合（HashSet，同步访问）。 */
    val listeners = HashSet<NetworkListener>()


    /**
     * 启动副网络连续测速。
     */
    @SuppressLint("MissingPermission")
    fun startSpeedTestLoop(acc: Acc) {
        // 前置条件：已注册回调、副 WiFi 与蜂窝均已就绪、多链路与双 WiFi 均已启用；
        // 不满足时，若多链路与双 WiFi 均未启用则设置 cellularPreferred = true
        if (!started
            || deputyWifiNetwork == null
            || mobileNetwork == null
            || !isMultiTunnelEnabled
            || !isDualWifiEnabled()
        ) {
            // When the guard fails and neither feature is on, cellularPreferred is set true. If
            // only one feature is on, the flag is left as it is. In both cases no loop is started.
            if (!isMultiTunnelEnabled && !isDualWifiEnabled()) {
                cellularPreferred = true
            }
            return
        }

        // A previous loop task that is still running is stopped first. Its running flag is read
        // while holding the task's own lock.
        speedTestTask?.let { task ->
            val running = synchronized(task) { task.running }
            if (running) {
                speedTestTask?.stopTest()
            }
        }

        val realCallback = object : SpeedTestResultCollector.SpeedTestCallback {
            override fun onError(task: BaseSpeedTestTask.Task?, error: String?) {
            }

            override fun onResult(
                task: BaseSpeedTestTask.Task,
                result: BaseSpeedTestTask.Result
            ) {
            }

            override fun onTaskFinished(task: BaseSpeedTestTask.Task) {
                // cellularPreferred is read here before the next step resets it to false. Once it
                // is false, with both networks and both features ready, isNetworkUsable(3) becomes
                // true and isNetworkUsable(1) false.
                val winNetwork = if (cellularPreferred) 1 else 2;
                // 任务结束后取消蜂窝优先
                cellularPreferred = false
                // 通知监听器网络可用
                notifyListenersAvailable(winNetwork)
            }

            override fun onLoss(
                task: BaseSpeedTestTask.Task,
                sent: Int,
                received: Int
            ) {
            }
        }

        // The new task replaces speedTestTask before it is configured, so the next call to this
        // method stops this task rather than an older one.
        val task = LoopSpeedTestTask()
        speedTestTask = task
        val collector = realCallback
        Logger.info("CORE", "Start loop deputy network speed test")
        // With cellularPreferred true the loop probes the cellular network with deviation
        // threshold 30; otherwise it probes the deputy WiFi with 20. One round is 10 packets sent
        // one second apart, each waiting up to 3 seconds.
        task.network = if (cellularPreferred) mobileNetwork else deputyWifiNetwork
        task.count = 10           // 每轮发送 10 个包
        task.timeoutMs = 3000     // 单包超时 3 秒
        task.intervalMs = 1000    // 发送间隔 1 秒
        task.deviationThreshold = if (cellularPreferred) 30 else 20  // RTT 偏差阈值
        task.lossThreshold = 0.3f // 丢包率阈值（30%）
        task.task = BaseSpeedTestTask.Task(acc.ip, 9999)
        task.callback = collector
        task.account = acc

        // The sample lists are cleared and running is set before LoopWriteThread starts, so the
        // thread begins with empty rtts and sendTimes.
        if (!task.running) {
            task.initPacketSizes(listOf(task.task))
            Logger.info("CORE", "Whether to open dual channels: start speed test")
            task.rtts.clear()
            task.sendTimes.clear()
            task.running = true
            LoopWriteThread(task).start()
        }
    }

    /**
     * WiFi 网络回调。
     *
     * 继承 [NetworkCallback]，在 [onAvailable] 中将 [wifiNetwork] 设为非空，
     * 在 [onLost]/[onUnavailable] 中设为 null，并上报 EventLogger 指标。
     */
    class WifiNetworkCallback : NetworkCallback() {
        /** 为 true 时 onLinkPropertiesChanged 不检测 IPv6 地址。 */
        var awaitingAvailable: Boolean? = null

        /**
         * WiFi 网络可用回调。
         *
         * 赋值 [wifiNetwork]，通过 EventLogger 上报网络切换事件，
         * 通知所有监听器 WiFi 可用。
         *
         * 注意：WiFi 可用时不触发测速循环。
         */
        override fun onAvailable(network: Network) {
            Logger.info("CORE", "WIFI_CALLBACK onAvailable")
            // The reference is stored before listeners are notified, so a listener that calls
            // isNetworkUsable(2) or getNetworkForType(2) already sees the new network.
            wifiNetwork = network
            EventLogger.logEvent(
                bundleOf(
                    "NETWORK_SWITCH",
                    "wifi_enable" to true,
                    "cellular_enable" to (mobileNetwork != null)
                )
            )
            notifyListenersAvailable(2)
            // From here on, link-property changes are checked for IPv6.
            awaitingAvailable = false
        }

        override fun onLinkPropertiesChanged(
            network: Network,
            linkProperties: LinkProperties
        ) {
            super.onLinkPropertiesChanged(network, linkProperties)
            // The !! relies on registerNetworkCallbacks setting this flag to true before
            // registering. The flag stays true until onAvailable, so link changes that arrive
            // before that are ignored.
            if (awaitingAvailable!!) {
                return
            }
            // The flag becomes the check's result. Once a global IPv6 address is found it turns
            // true and later changes are skipped, so the IPv6 test starts once per availability.
            // While no such address is found it stays false, and each change is checked again.
            awaitingAvailable = checkGlobalIpv6Address(linkProperties, 2)
        }

        /** WiFi 正在丢失回调，清空 wifiNetwork 引用。 */
        override fun onLosing(network: Network, maxMsToLive: Int) {
            // onLosing only drops the reference, so getNetworkForType(2) already returns null.
            // Listeners are not told until onLost or onUnavailable.
            wifiNetwork = null
        }

        /**
         * WiFi 丢失回调。
         *
         * 清空 [wifiNetwork]，上报 EventLogger，通知所有监听器 WiFi 丢失。
         */
        override fun onLost(network: Network) {
            // Both the lost and the unavailable paths follow the same order. They clear the
            // reference, log the state together with current cellular availability, then notify
            // listeners and the IPv6 side with type 2.
            wifiNetwork = null
            EventLogger.logEvent(
                bundleOf(
                    "NETWORK_SWITCH",
                    "wifi_enable" to false,
                    "cellular_enable" to (mobileNetwork != null)
                )
            )
            notifyListenersLost(2)
            notifyIp6NetworkLost(2)
        }

        /** WiFi 不可用回调，清空 wifiNetwork 引用并通知监听器丢失。 */
        override fun onUnavailable() {
            wifiNetwork = null
            EventLogger.logEvent(
                bundleOf(
                    "NETWORK_SWITCH",
                    "wifi_enable" to false,
                    "cellular_enable" to (mobileNetwork != null)
                )
            )
            notifyListenersLost(2)
            notifyIp6NetworkLost(2)
        }

    }

    // 检查当前所有激活 IP 是否有 IPv6 全局地址
    /**
     * 检查指定网络类型的 [LinkProperties] 是否包含 IPv6 全局地址。
     *
     * 遍历所有 LinkAddress，排除链路本地（Link-Local）、站点本地（Site-Local）、
     * 组播（Multicast）、任意本地（Any-Local）和环回（Loopback）地址，
     * 仅当剩余的全局 IPv6 地址存在时返回 true。
     *
     * 若发现全局 IPv6 地址，则通知 [Ipv6Manager.startIp6SpeedTest] 开始该网络的 IPv6 测速。
     *
     * @param properties 当前链接属性
     * @param transport 网络类型（1 蜂窝、2 WiFi、3 副 WiFi）
     * @return true 表示检测到了 IPv6 全局地址
     */
    fun checkGlobalIpv6Address(
        properties: LinkProperties,
        transport: Int,
    ): Boolean {
        // 遍历当前 LinkProperties 中的所有 IP 地址，检查是否存在 IPv6 全局地址
        var hasIpv6 = false
        // Every address is inspected and logged even after a match, because hasIpv6 is only OR-ed.
        // Example: an IPv4 address fails the Inet6Address test, fe80::1 is link-local, and
        // 2001:db8::1 passes all five exclusions, so a list holding these three yields true.
        for (linkAddress in properties.linkAddresses) {
            val address = linkAddress.address
            val isIp6GlobalScope = address is Inet6Address && !address.isLinkLocalAddress &&
                    !address.isSiteLocalAddress && !address.isMulticastAddress &&
                    !address.isAnyLocalAddress && !address.isLoopbackAddress
            hasIpv6 = hasIpv6 || isIp6GlobalScope
            Logger.info(
                "CORE",
                "Network " + transport + " " + "onLinkPropertiesChanged:" + address + ", isIp6GlobalScope:" + isIp6GlobalScope + ", scope:" + linkAddress.scope
            )
        }
        // The IPv6 speed test is started at most once per call, however many global addresses were
        // found.
        if (hasIpv6) {
            startIp6SpeedTest(transport)
        }
        return hasIpv6
    }

    /**
     * 通知所有已注册的 [NetworkListener.onNetworkAvailable]。
     *
     * @param type 网络类型（暂未使用）
     */
    fun notifyListenersAvailable(type: Int) {
            // Listeners are called while the set's lock is held, so code that synchronizes on
            // listeners waits until every listener has returned. A listener must not add or remove
            // listeners inside its callback, because that changes the HashSet mid-iteration. Call
            // order follows HashSet iteration, not the order of registration.
            synchronized(listeners) {
                @Suppress("LocalVariableName")
                for (listener in listeners) {
                    listener.onNetworkAvailable()
                }
            }
        }

    /**
     * 通知所有已注册的 [NetworkListener.onNetworkLost]。
     *
     * @param type 网络类型（暂未使用）
     */
    fun notifyListenersLost(type: Int) {
        // Locking and call order are the same as in notifyListenersAvailable.
        synchronized(listeners) {
            @Suppress("LocalVariableName")
            for (listener in listeners) {
                listener.onNetworkLost()
            }
        }
    }

    /**
     * 通过反射将 int fd 设置到新建的 FileDescriptor 后，绑定 Socket 到指定网络。
     *
     * 反射调用 `FileDescriptor.setInt$(int)`。
     *
     * @param fd 原生套接字文件描述符
     * @param networkType 目标网络类型
     * @return true 表示绑定成功
     */
    fun bindSocketToNetwork(networkType: Int, fd: Int): Boolean {
        // setInt$ is a non-public FileDescriptor method reached by reflection. Any failure to find
        // or invoke it is logged and returns false without attempting a bind.
        val fileDescriptor = FileDescriptor()
        try {
            val setInt = FileDescriptor::class.java.getDeclaredMethod(
                "setInt$",
                Int::class.javaPrimitiveType
            )
            // Each call uses its own FileDescriptor, so calls made at the same time keep their
            // own fd until bindSocket runs.
            setInt.invoke(fileDescriptor, fd)
        } catch (e: Exception) {
            Logger.error("CORE", e.toString())
            return false
        }
        return bindSocket(fileDescriptor, networkType)
    }

    /**
     * 绑定 [FileDescriptor] 到指定网络。
     *
     * 调用 Android 系统 API [Network.bindSocket]，
     * 若目标网络未就绪则返回 false。
     *
     * @param fileDescriptor Socket 文件描述符
     * @param networkType 目标网络类型
     * @return true 表示绑定调用成功
     */
    fun bindSocket(fileDescriptor: FileDescriptor, networkType: Int): Boolean {
        try {
            // Type 4 and unknown codes map to null, so binding to ethernet always ends in the
            // warning and false.
            val network = getNetworkForType(networkType)
            if (network != null) {
                network.bindSocket(fileDescriptor)
                return true
            } else {
                Logger.warn(
                    "CORE",
                    "call bind network, but network is null, type = $networkType, running = $started"
                )
            }
        } catch (e: Exception) {
            Logger.error("CORE", e.toString())
            // A SocketException is only logged, while other exceptions also print a stack trace.
            // Both cases fall through to return false.
            if (e !is SocketException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * 多链路 特性是否开启。
     */
    val isMultiTunnelEnabled: Boolean
        get() = RouteManager.instance?.let { manager ->
            val rules = manager.proxy.boostRules
            // A null RouteManager gives false. The config must be present, or the !! throws. The
            // == true comparison turns a null answer into false. Because this is a getter, it
            // re-reads the current rules' gid and dualChannelFreeLimit on every access.
            GlobalConfigHolder.getConfig()!!.multiTunnelEnabled(rules.gid, rules.dualChannelFreeLimit) == true
        } ?: false

    /**
     * 双WiFi 特性是否开启。
     */
    fun isDualWifiEnabled(): Boolean {
        // Both supportDualWifi and dualWifiEnabled must be exactly true. A null from either counts
        // as false.
        val config = GlobalConfigHolder.getConfig()!!

        if (config.supportDualWifi() == true) {
            return GlobalConfigHolder.getConfig()!!.dualWifiEnabled() == true
        }
        return false
    }

    /**
     * 根据代号获取其 Network 实例。
     *
     * @param type 网络类型（1 蜂窝、2 WiFi、3 副 WiFi）
     * @return 对应的 [Network] 实例，未就绪时返回 null
     */
    fun getNetworkForType(type: Int): Network? {
        // Only the three stored references can be returned; ethernet has no stored Network.
        return when (type) {
            1 -> {
                mobileNetwork
            }

            2 -> wifiNetwork
            3 -> deputyWifiNetwork
            else -> null
        }
    }

    /**
     * 判断某种网络类型当前是否可用（含已连接）。
     *
     * - 1（蜂窝）：蜂窝优先、副 WiFi 未就绪或双 WiFi 未开启时，蜂窝网络就绪且多链路开启，则 true
     * - 2（WiFi）：wifiNetwork != null 即可
     * - 3（副 WiFi）：非蜂窝优先、蜂窝未就绪或多链路未开启时，副 WiFi 就绪且双 WiFi 开启，则 true
     * - 4（以太网）：以太网已连接
     */
    fun isNetworkUsable(type: Int): Boolean {
        // Types 1 and 3 are never both true. When mobileNetwork, deputyWifiNetwork and both
        // features are all present, type 1 needs cellularPreferred true and type 3 needs it false.
        // Example: with both networks up, both features on and the flag false, 1 is false and 3 is
        // true; with the flag true the answers swap. If the deputy WiFi drops, 1 is true whatever
        // the flag.
        return when (type) {
            // 蜂窝
            1 -> {
                return (cellularPreferred
                        || deputyWifiNetwork == null
                        || !isDualWifiEnabled()) && mobileNetwork != null && isMultiTunnelEnabled
            }

            2 -> {
                wifiNetwork != null
            }

            3 -> {
                (!cellularPreferred
                        || mobileNetwork == null
                        || !isMultiTunnelEnabled) && deputyWifiNetwork != null && this.isDualWifiEnabled()
            }

            4 -> {
                ethernetConnected
            }

            else -> {
                return false
            }

        }
    }


    /**
     * 开始网络监测。
     */
    fun registerNetworkCallbacks(context: Context, acc: Acc) {
        // A second call returns at once while started is true. Because started is set only at the
        // very end, a failed registration leaves it false.
        if (started) {
            return
        }
        val connectMgr =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectMgr == null) {
            // Without a ConnectivityManager nothing is registered, and started stays false.
            return
        }
        // Both flags are reset before any callback can fire, so a run begins with
        // cellularPreferred false and ethernet marked down.
        cellularPreferred = false
        ethernetConnected = false
        // Each request needs the internet, non-VPN and unrestricted capabilities. Removing the
        // other transport keeps the cellular and WiFi requests from matching each other's network,
        // and the ethernet request excludes both.
        val mobileRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .removeTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build()
        val wifiRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .removeTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
        val ethernetRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .removeTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .removeTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build()
        try {
            // 监听副WiFi
            try {
                // The deputy WiFi request is built only when dual WiFi is on, and its transport
                // type comes from config. An IllegalArgumentException while building or requesting
                // it is swallowed, so the other three registrations still go ahead.
                if (isDualWifiEnabled()) {
                    val deputyWifiRequest = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                        .removeTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(
                            GlobalConfigHolder.getConfig()!!.transportExtWifi()!!
                        ).build()

                    deputyWifiCallback = object : NetworkCallback() {
                        // Starts true so that link changes before onAvailable are ignored. After
                        // that it follows the same IPv6 rule as WifiNetworkCallback.
                        private var awaitingAvailable = true
                        override fun onAvailable(network: Network) {
                            // deputyWifiNetwork is assigned before startSpeedTestLoop because the
                            // loop's guard requires it to be non-null.
                            deputyWifiNetwork = network
                            startSpeedTestLoop(acc)
                            if (isDualWifiEnabled() && isMultiTunnelEnabled) {
                                // Any earlier timer is cancelled first, so repeated onAvailable
                                // calls don't stack timers. The task first runs 30 s after
                                // availability, then every 30 s.
                                speedTestTimer?.cancel()
                                speedTestTimer = Timer()
                                speedTestTimer!!.schedule(
                                    WifiSpeedTestTimerTask(acc),
                                    30000,
                                    30000
                                )
                            }
                            notifyListenersAvailable(3)
                            Logger.info("CORE", "Multi-tunnel: DEPUTY_WIFI is available")
                            awaitingAvailable = false
                        }

                        override fun onLosing(network: Network, maxMsToLive: Int) {
                            // As with WiFi, onLosing only clears the reference and notifies no
                            // one.
                            deputyWifiNetwork = null
                        }

                        override fun onLost(network: Network) {
                            deputyWifiNetwork = null
                            notifyListenersLost(3)
                            notifyIp6NetworkLost(3)
                            Logger.info("CORE", "Multi-tunnel: DEPUTY_WIFI is lost")
                        }

                        override fun onUnavailable() {
                            deputyWifiNetwork = null
                            notifyListenersLost(3)
                            notifyIp6NetworkLost(3)
                            Logger.info("CORE", "Multi-tunnel: DEPUTY_WIFI is unavailable")
                        }

                        override fun onLinkPropertiesChanged(
                            network: Network,
                            linkProperties: LinkProperties
                        ) {
                            super.onLinkPropertiesChanged(network, linkProperties)
                            if (awaitingAvailable) {
                                return
                            }
                            awaitingAvailable =
                                checkGlobalIpv6Address(linkProperties, 3)
                        }
                    }
                    connectMgr.requestNetwork(deputyWifiRequest, deputyWifiCallback!!)
                }
            } catch (e: IllegalArgumentException) {

            }

            // 监听蜂窝网
            mobileCallback = object : NetworkCallback() {
                private var awaitingAvailable = true
                override fun onAvailable(network: Network) {
                    // mobileNetwork is set before startSpeedTestLoop for the same guard reason.
                    // The loop only starts if the deputy WiFi is also present.
                    mobileNetwork = network
                    Logger.info("CORE", "MOBILE_CALLBACK onAvailable")
                    startSpeedTestLoop(acc)
                    notifyListenersAvailable(1)
                    awaitingAvailable = false
                }

                override fun onLosing(network: Network, maxMsToLive: Int) {
                    mobileNetwork = null
                }

                override fun onLost(network: Network) {
                    mobileNetwork = null
                    notifyListenersLost(1)
                    notifyIp6NetworkLost(1)
                }

                override fun onUnavailable() {
                    mobileNetwork = null
                    notifyListenersLost(1)
                    notifyIp6NetworkLost(1)
                }

                override fun onLinkPropertiesChanged(
                    network: Network,
                    linkProperties: LinkProperties
                ) {
                    super.onLinkPropertiesChanged(network, linkProperties)
                    if (awaitingAvailable) {
                        return
                    }
                    awaitingAvailable =
                        checkGlobalIpv6Address(linkProperties, 1)
                }
            }
            val wifiCallback = WifiNetworkCallback()
            this.wifiCallback = wifiCallback
            // Set before requestNetwork, so an early onLinkPropertiesChanged neither fails on !!
            // nor runs the IPv6 check before onAvailable.
            wifiCallback.awaitingAvailable = true
            ethernetCallback = object : NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    Logger.info("CORE", "ETHERNET_CALLBACK onAvailable")
                    ethernetConnected = true
                    // When ethernet appears, boosting is turned off, but only while a
                    // multi-network feature is on. onLost or onUnavailable turns it back on.
                    if (isMultiTunnelEnabled || isDualWifiEnabled()) {
                        try {
                            ProcessController.Instance.get().getBoostProcess()
                                ?.setBoostEnabled(false)
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                    }
                }

                // Lost and unavailable both mark ethernet down and, under the same feature check
                // as onAvailable, turn boosting back on. If getBoostProcess returns null, nothing
                // is called.
                override fun onLost(network: Network) {
                    super.onLost(network)
                    Logger.info("CORE", "ETHERNET_CALLBACK onLost")
                    ethernetConnected = false
                    if (isMultiTunnelEnabled || isDualWifiEnabled()) {
                        try {
                            ProcessController.Instance.get().getBoostProcess()?.setBoostEnabled(true)
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    Logger.info("CORE", "ETHERNET_CALLBACK onUnavailable")
                    ethernetConnected = false
                    if (isMultiTunnelEnabled || isDualWifiEnabled()) {
                        try {
                            ProcessController.Instance.get().getBoostProcess()?.setBoostEnabled(true)
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // WiFi and cellular use requestNetwork, which asks the system to bring up and keep a
            // matching network. Ethernet only observes, through registerNetworkCallback.
            connectMgr.requestNetwork(wifiRequest, this.wifiCallback!!)
            connectMgr.requestNetwork(mobileRequest, mobileCallback!!)
            connectMgr.registerNetworkCallback(ethernetRequest, ethernetCallback!!)
            // started turns true only after all three registrations succeed. A SecurityException
            // from any of them skips this line.
            started = true
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }


}
