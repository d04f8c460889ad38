/*
 * Runs repeated rounds of latency probes over ICMP, ICMPv6, UDP or traceroute against a set of
 * destinations, and turns the replies into typed results for a listener. addTask keys one
 * PingHistory per destination and may open a dedicated socket for the task. prepareSockets then
 * resolves addresses, optionally requests cellular and Wi-Fi networks, and hands off to the
 * subclass's sendTasks, while sendProbes writes each ping through the shared or dedicated sockets.
 * notifyRoundCompleted decides when a round is over, dispatchResults builds results, and
 * resetRound clears the round and ends the run after the configured count. notifyRoundCompleted
 * holds the runner's monitor for wait/notify, and warmup bookkeeping is guarded by config's
 * monitor.
 */
package app.speedtest

import app.logging.MessageFormatter

import network.NetworkType2

import app.boost.core2.AppContext
import app.boost.core2.DnsConfigHolder
import app.boost.core2.Reflector as ReflectUtil

import packet.ProductDetailsResult

import app.feedback.Logger

import app.network2.ActionFunction

import app.probe.NetworkAddress
import app.probe.NetworkBinder
import app.probe.NetworkBindException as ProbeException
import app.probe.ProbeScheduler
import app.probe.EarlyStopTask
import app.probe.UdpProbeSocket
import app.probe.UdpV4Packet
import app.probe.UdpV6Packet

import speedtest.CurveSpeedTestDest

import speedtest2.IpVersion
import speedtest2.PingHistory
import speedtest2.SpeedTestTask
import speedtest2.TestConfig

import registry.DomainRegistry

import listener.SpeedTestListener

import com.ps.speedometer.model.BaseResult

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.system.OsConstants

import java.lang.reflect.Field
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.LinkedHashMap

// Protocol id used for traceroute runs
private const val PROTOCOL_TRACEROUTE = 10000

/**
 * T must expose a public constructor taking a SpeedTestTask, because dispatchResults creates every
 * result by reflection through resultClass.
 */
abstract class SpeedTestRunner<T : BaseResult>(
    val protocol: Int,
    val config: TestConfig,
    val resultClass: Class<T>
) {
    /**
     * Every added task, duplicates included, since addTask appends here before its deduplication
     * check; dispatchResults walks this list to emit one result per active task.
     */
    val tasks = ArrayList<SpeedTestTask>()
    /**
     * One history per unique destination, or per dedicated-socket task. With deduplication,
     * several tasks in tasks can share one entry, matched by host and port.
     */
    val taskStates = LinkedHashMap<SpeedTestTask, PingHistory>()
    val packetBuilder = ProductDetailsResult()

    /**
     * Holds only tasks with useDedicatedSockets; tasks without it send through ipv4Socket and
     * ipv6Socket instead.
     */
    val taskSockets = LinkedHashMap<SpeedTestTask, UdpProbeSocket>()
    /**
     * Lets startReceiving skip a dedicated socket whose receive thread is still alive, so repeated
     * calls do not start a second reader for it.
     */
    val receiveThreads = LinkedHashMap<SpeedTestTask, Thread>()

    /**
     * Set by start and cleared by stop or by resetRound after the last round; dispatchResults
     * emits nothing while it is false.
     */
    var running = false
    /**
     * Starts at 1 and is stamped into each packet that sendProbes builds; resetRound increments it
     * and compares it with the configured limit.
     */
    var roundCount = 1
    var listener: SpeedTestListener<T>? = null
    var completed = false
    /**
     * Compared with the round argument in notifyRoundCompleted, where a currentRound below it
     * prevents an early stop.
     */
    @Volatile var currentRound = 0

    var ipv4Socket: UdpProbeSocket? = null
    var ipv6Socket: UdpProbeSocket? = null

    var networkCallbacks: NetworkBinder? = null
    /**
     * Counts leading rounds whose results were all lost and were therefore not delivered;
     * resetRound adds it to the round limit so such rounds do not use up the configured count.
     */
    @Volatile var warmupCount = 0
    @Volatile private var warmupFinished = false
    /**
     * Rounds that already scheduled an early-stop tail wait, so each round posts at most one
     * EarlyStopTask.
     */
    val earlyStopRounds = ArrayList<Int>()

    /**
     * The task is always appended to tasks, but a duplicate destination returns early when
     * deduplicate is true. It then gets no socket and no history of its own and later reads the
     * existing entry's history in dispatchResults.
     */
    fun addTask(task: SpeedTestTask, deduplicate: Boolean) {
        this.tasks.add(task)
        if (deduplicate) {
            for (existing in taskStates.keys) {
                // Duplicates are matched by host and port only, so two tasks with the same
                // endpoint but other settings still share one history.
                if (existing.dest.host == task.dest.host && existing.dest.port == task.dest.port) {
                    return
                }
            }
        }
        val networkType = NetworkType2.DEFAULT
        val supportMulti = task.supportMultiTunnel
        if (task.useDedicatedSockets) {
            // The IPv6 socket is picked only when the destination is a CurveSpeedTestDest whose
            // supports returns true for DEFAULT; every other destination gets an IPv4 socket.
            val useIpv6 = task.dest is CurveSpeedTestDest && (task.dest as CurveSpeedTestDest).supports(networkType)
            val socket = if (useIpv6) UdpV6Packet(config) else UdpV4Packet(config)
            socket.openSockets(supportMulti)
            // The socket is opened and registered before the config check below, so a throw there
            // leaves it in taskSockets until release closes it.
            taskSockets[task] = socket
            Logger.debug("Speedometer", "[port_scan_stat] init sockets use_v6: $useIpv6, ${task.taskId} $task")
        }
        // Only the first add of a task key creates its history, so adding the same task again
        // keeps the samples already collected.
        if (taskStates[task] == null) {
            // Multi-tunnel tasks are only accepted when the config targets the DEFAULT network
            // type; otherwise registration fails with IllegalStateException.
            if (config.networkType != NetworkType2.DEFAULT && supportMulti) {
                throw IllegalStateException("config illegal")
            }
            taskStates[task] = PingHistory(task.pingTimes)
        }
    }

    /**
     * Closes the shared sockets and every dedicated socket, then unregisters the network
     * callbacks. Histories, tasks and receiveThreads are left as they are.
     */
    fun release() {
        ipv4Socket?.closeSockets()
        ipv6Socket?.closeSockets()
        for (socket in taskSockets.values) {
            socket.closeSockets()
        }
        taskSockets.clear()
        networkCallbacks?.let { nc ->
            if (nc.enabled) {
                (AppContext.getContext2().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.apply {
                    // Each unregister is wrapped on its own, so a callback that was never
                    // registered, or one that fails, does not stop the others from being removed.
                    runCatching { unregisterNetworkCallback(nc.wifiCallback) }
                    runCatching { unregisterNetworkCallback(nc.cellCallback) }
                    runCatching { unregisterNetworkCallback(nc.vpnCallback) }
                    // The binder is only marked disabled when the ConnectivityManager was
                    // available; otherwise it stays enabled and prepareSockets will not request
                    // networks again.
                    nc.enabled = false
                }
            }
        }
        ipv4Socket = null
        ipv6Socket = null
    }

    abstract fun sendTasks(tasks: Set<SpeedTestTask>): Boolean

    /**
     * Runs under the runner's monitor, which is also the object that wait and notify use here.
     * With force, the completion rate is only logged and the round is then closed below.
     */
    @Synchronized
    fun notifyRoundCompleted(round: Int, force: Boolean, wait: Boolean) {
        if (force) {
            val completed = HashMap<SpeedTestTask, PingHistory>()
            for ((task, history) in taskStates) {
                // A sample counts as answered when its delay is above -1, and a task is complete
                // only when its answered samples equal pingTimes exactly.
                val validResults = history.pendingResults.filterValues { it.delay > -1 }
                if (validResults.size == task.pingTimes) {
                    completed[task] = history
                }
            }
            Logger.info(
                "Speedometer",
                "Stop the speed test early. The current completion rate of the speed test is ${
                    completed.size * 1f / taskStates.size
                }，Preset ratio ${config.earlyStopRatio}."
            )
        } else if (wait) {
            (this as Object).wait(config.timeout.toLong())
        } else {
            val completed = HashMap<SpeedTestTask, PingHistory>()
            for ((task, history) in taskStates) {
                val validResults = history.pendingResults.filterValues { it.delay > -1 }
                if (validResults.size == task.pingTimes) {
                    completed[task] = history
                }
            }
            // When every task is complete the early-stop logic is skipped and the round is closed
            // at once.
            if (taskStates.size != completed.size) {
                // The round stays open when currentRound is behind round, when earlyStopRatio is
                // zero or negative, or when the completed share is below the ratio. With 10 tasks,
                // 8 complete and a ratio of 0.8, the share 0.8 is not below the ratio, so the
                // early stop goes ahead.
                if (currentRound < round || config.earlyStopRatio <= 0f || completed.size * 1f / taskStates.size < config.earlyStopRatio) {
                    return
                }
                // Enough tasks finished: give the rest a short tail wait once per round, then finish the round
                if (config.earlyStopTailWait > 0f) {
                    if (currentRound in earlyStopRounds) return
                    earlyStopRounds.add(currentRound)
                    Logger.info(
                        "Speedometer",
                        "The current completion rate of the speed test is ${
                            completed.size * 1f / taskStates.size
                        }, try to stop the speed test early, wait ${config.earlyStopTailWait} s ${hashCode()} $currentRound ${tasks.size}"
                    )
                    val task = EarlyStopTask(this, round, wait)
                    // The delay converts seconds to milliseconds: an earlyStopTailWait of 0.5
                    // posts the task after 500 ms. Returning here leaves the round open until
                    // then.
                    ProbeScheduler.handler.postDelayed(task, (config.earlyStopTailWait * 1000).toLong())
                    return
                }
            }
        }

        // The round is closed and waiters are woken only if some history has pingCount below
        // round. With no such history, or no histories at all, only the log and notify below run.
        if (!taskStates.isEmpty()) {
            for (history in taskStates.values) {
                if (history.pingCount < round) {
                    dispatchResults(round)
                    resetRound()
                    (this as Object).notify()
                    return
                }
            }
        }

        // Any protocol other than the four listed throws IllegalArgumentException, even though the
        // round itself was already handled.
        val protocolName = when (protocol) {
            OsConstants.IPPROTO_ICMP -> "ICMP"
            OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
            OsConstants.IPPROTO_UDP -> "UDP"
            PROTOCOL_TRACEROUTE -> "TR"
            else -> throw IllegalArgumentException("protocol: $protocol")
        }
        Logger.info("Speedometer", "$protocolName SpeedTest round $round dispatched.")
        (this as Object).notify()
    }

    /**
     * Pairs each history key with the tasks that use it: a shared key matches active tasks with
     * the same host and port, and a dedicated key matches only the identical task.
     */
    fun dispatchResults(round: Int) {
        if (!running) return
        val results = ArrayList<T>()
        for (key in taskStates.keys) {
            for (task in tasks) {
                if (task.isActive && (
                        (!key.useDedicatedSockets && key.dest.host == task.dest.host && key.dest.port == task.dest.port) ||
                            (key.useDedicatedSockets && key == task)
                        )) {
                    // Throws NoSuchMethodException if resultClass has no public constructor taking
                    // SpeedTestTask.
                    val constructor = resultClass.getConstructor(SpeedTestTask::class.java)
                    task.dest.resolvedAddress = key.dest.resolvedAddress
                    // The proxy info is looked up by the resolved address first, then by host
                    // name, falling back to DomainRegistry.defaultInfo when neither is registered.
                    val proxyHost = key.dest.resolvedAddress ?: key.dest.host
                    val result = constructor.newInstance(task)
                    val history = taskStates[key]!!
                    val infos = DomainRegistry.proxyInfos
                    val inet = if (proxyHost != null) {
                        infos[proxyHost] ?: DomainRegistry.defaultInfo
                    } else {
                        DomainRegistry.defaultInfo
                    }
                    result.calcResult(history, false, inet)
                    // Results are kept only on every retryCount-th round: with retryCount 3,
                    // rounds 1, 4 and 7 are reported. A retryCount of 0 throws ArithmeticException
                    // from the modulo.
                    if ((round - 1) % task.retryCount == 0) {
                        results.add(result)
                    }
                }
            }
            val history = taskStates[key]
            if (history != null) {
                // Moves minSeq up to maxSeq, then sets pingCount from the round stored in the
                // pending entry at that sequence, or 0 if there is none. notifyRoundCompleted
                // compares pingCount with the round number.
                history.minSeq = history.maxSeq
                val minSeq = history.minSeq
                history.pingCount = history.pendingResults[minSeq]?.sendData?.round ?: 0
            }
        }

        synchronized(config) {
            // Leading rounds where every packet was lost are skipped until one round has a real result
            if (!warmupFinished && warmupCount < config.ignoreBeginningLossPacketResult) {
                var found = false
                // An empty result list counts as a fully lost round, so it also increases
                // warmupCount.
                if (results.isNotEmpty()) {
                    for (result in results) {
                        if (result.lossRate != 1f) {
                            found = true
                            break
                        }
                    }
                }
                if (found) {
                    // The first round with any result whose lossRate is not 1 ends warmup for
                    // good. With a limit of 2, two fully lost rounds are dropped, and the third
                    // round is delivered even if it is also lost.
                    warmupFinished = true
                    listener?.onResults(results)
                } else {
                    warmupCount++
                    Logger.info("Speedometer", "ignore beginning loss packets result: $warmupCount")
                }
            } else {
                listener?.onResults(results)
            }
        }
    }

    /**
     * Clears every per-round result map so the next round starts empty; the nullable maps are
     * skipped when absent.
     */
    fun resetRound() {
        for (history in taskStates.values) {
            history.pendingResults.clear()
            history.defaultResults?.clear()
            history.tcpResults?.clear()
            history.v6Results?.clear()
            history.multiTunnelResults?.clear()
            history.tcpMultiResults?.clear()
            history.v6MultiResults?.clear()
        }
        roundCount++
        val maxRound = synchronized(config) {
            // Warmup rounds extend the limit: roundCount 5 with 2 ignored rounds gives 7. The
            // guard keeps a limit near Integer.MAX_VALUE from overflowing by skipping the
            // addition.
            if (config.roundCount < Integer.MAX_VALUE - warmupCount) config.roundCount + warmupCount else config.roundCount
        }
        // roundCount starts at 1, so with a limit of 7 running turns false on the seventh reset,
        // when roundCount becomes 8.
        if (roundCount > maxRound) {
            running = false
        }
    }

    /**
     * Returns the first history key with a matching tag in insertion order. Tasks skipped by
     * deduplication are not keys, so they are never found.
     */
    fun findTaskByTag(tag: Int): SpeedTestTask? {
        for (task in taskStates.keys) {
            if (task.tag == tag) {
                return task
            }
        }
        return null
    }

    /**
     * Must run before sendProbes, because it resolves each destination, records its address family
     * and opens any dedicated socket still missing.
     */
    fun prepareSockets(tasks: Set<SpeedTestTask>): Boolean {
        for (task in tasks) {
            val dest = task.dest
            val resolved = dest.resolveAddress(config.requireProtect)
            val addrStr = resolved.hostAddress
            // A textual address containing a colon, such as "::1", is treated as IPv6; any other
            // address, or a null one, is treated as IPv4.
            dest.addressFamily = if (addrStr != null && addrStr.contains(":")) IpVersion.IPV6 else IpVersion.IPV4
            if (task.useDedicatedSockets && !taskSockets.containsKey(task)) {
                // Unlike addTask, the family here comes from dest.isIpv6, so a socket opened at
                // this point follows the destination's own flag.
                val socket = if (task.dest.isIpv6) UdpV6Packet(config) else UdpV4Packet(config)
                socket.openSockets(task.supportMultiTunnel)
                Logger.debug("Speedometer", "[port_scan_stat] init sockets $socket ${task.taskId} $task")
                taskSockets[task] = socket
            }
        }

        if (config.bindNetworkSelf) {
            // The binder is created once and reused. Its enabled flag keeps the network requests
            // from being registered twice until release clears it.
            if (networkCallbacks == null) networkCallbacks = NetworkBinder()
            val nc = networkCallbacks
            if (nc != null && !nc.enabled) {
                val cm = AppContext.getContext2().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (cm != null) {
                    // Set before the requests are made, so a failed request is not retried on the
                    // next call.
                    nc.enabled = true
                    // Asks for a non-VPN, unrestricted cellular network with internet access and
                    // excludes Wi-Fi; the Wi-Fi request below mirrors it with the transports
                    // swapped.
                    val cellularRequest = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                        .removeTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build()
                    val wifiRequest = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                        .removeTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build()
                    // Request failures are only printed, so the runner still sends without the
                    // bound networks.
                    runCatching { cm.requestNetwork(cellularRequest, nc.cellCallback) }.onFailure { it.printStackTrace() }
                    runCatching { cm.requestNetwork(wifiRequest, nc.wifiCallback) }.onFailure { it.printStackTrace() }
                    if (VpnState2.logger != null && false) {
                        val extWifiBuilder = NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                            .removeTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        // TRANSPORT_EXTWIFI is not public API, so it is looked up by reflection with 7 as fallback
                        val extWifiTransport = try {
                            val field: Field = try {
                                ReflectUtil.makeAccessible(NetworkCapabilities::class.java.getField("TRANSPORT_EXTWIFI"))
                            } catch (e: NoSuchFieldException) {
                                var searchClass: Class<*> = NetworkCapabilities::class.java
                                var declared: Field? = null
                                while (declared == null) {
                                    try {
                                        declared = ReflectUtil.makeAccessible(searchClass.getDeclaredField("TRANSPORT_EXTWIFI"))
                                    } catch (missing: NoSuchFieldException) {
                                        searchClass = searchClass.superclass ?: throw Exception(e)
                                    }
                                }
                                declared!!
                            }
                            field.type
                            (field.get(NetworkCapabilities::class.java) as Number).toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            7
                        }
                        val extWifiRequest = extWifiBuilder.addTransportType(extWifiTransport).build()
                        runCatching { cm.requestNetwork(extWifiRequest, nc.vpnCallback) }.onFailure { it.printStackTrace() }
                    }
                }
            }
        }

        // The subclass's sendTasks result becomes the return value, after all sockets and network
        // requests have been set up.
        return sendTasks(tasks)
    }

    /**
     * Works out which network types and address families each ping of the task should use, then
     * sends pingTimes packets. It needs prepareSockets to have opened any dedicated socket first.
     */
    fun sendProbes(task: SpeedTestTask) {
        val dualMulti = listener != null && listener!!.isReady() && task.supportMultiTunnel && task.supportDualProto
        val singleMulti = listener != null && listener!!.isReady() && task.supportMultiTunnel

        var targetNetwork = NetworkType2.DEFAULT
        var singleMultiConfig = false

        // Checks WIFI, MOBILE and WIFI2 in that order, and targetNetwork ends as the last one
        // available. Only when exactly one is available, and trafficMonitor accepts it, does the
        // single-network config apply.
        if (dualMulti) {
            val activeNetworks = ArrayList<NetworkType2>()
            for (type in listOf(NetworkType2.WIFI, NetworkType2.MOBILE, NetworkType2.WIFI2)) {
                val available = VpnState2.pipeline?.invoke(type) ?: false
                if (available) {
                    targetNetwork = type
                    activeNetworks.add(type)
                }
            }
            if (activeNetworks.size == 1) {
                val monitor = VpnState2.trafficMonitor
                if (monitor != null && monitor.invoke(targetNetwork)) {
                    singleMultiConfig = true
                }
            }
        }

        val resolvedV4 = task.dest.resolveAddress(config.requireProtect)
        val resolvedV6: InetAddress?
        val ipv4Addr: InetAddress?
        if (resolvedV4 is Inet6Address) {
            ipv4Addr = null
            resolvedV6 = resolvedV4
        } else {
            ipv4Addr = resolvedV4
            resolvedV6 = task.dest.resolveIpv6(config.requireProtect)
        }

        // The first matching case wins, so the single-network config outranks multi-tunnel, which
        // outranks dedicated sockets.
        val addressesV4: List<NetworkAddress> = when {
            ipv4Addr == null -> emptyList()
            singleMultiConfig -> listOf(NetworkAddress(targetNetwork, ipv4Addr))
            singleMulti -> {
                val addrs = ArrayList<NetworkAddress>()
                for (type in listOf(NetworkType2.WIFI, NetworkType2.MOBILE, NetworkType2.WIFI2)) {
                    // Under multi-tunnel each network type goes to exactly one family: types the
                    // destination does not support are sent over IPv4 here, and supported types
                    // over IPv6 below.
                    if (!task.dest.supports(type)) addrs.add(NetworkAddress(type, ipv4Addr))
                }
                addrs
            }
            task.useDedicatedSockets -> {
                val socket = taskSockets[task]
                // A dedicated task uses one family: IPv6 when its socket reports isSupported,
                // otherwise IPv4 over DEFAULT.
                if (socket != null && socket.isSupported()) emptyList() else listOf(NetworkAddress(NetworkType2.DEFAULT, ipv4Addr))
            }
            !task.dest.supports(NetworkType2.DEFAULT) -> {
                val domains = DomainRegistry.domains
                var host: String? = ipv4Addr?.hostAddress
                // Registers the IPv4 host with the default proxy info if it is missing, so the
                // lookup in dispatchResults finds an entry for it.
                if (host != null && !DomainRegistry.proxyInfos.containsKey(host)) {
                    DomainRegistry.proxyInfos[host] = DomainRegistry.defaultInfo
                }
                listOf(NetworkAddress(NetworkType2.DEFAULT, ipv4Addr))
            }
            else -> emptyList()
        }

        val addressesV6: List<NetworkAddress> = if (resolvedV6 != null) {
            when {
                ipv4Addr != null && singleMultiConfig -> listOf(NetworkAddress(targetNetwork, resolvedV6))
                singleMulti -> {
                    val addrs = ArrayList<NetworkAddress>()
                    for (type in listOf(NetworkType2.WIFI, NetworkType2.MOBILE, NetworkType2.WIFI2)) {
                        if (task.dest.supports(type)) addrs.add(NetworkAddress(type, resolvedV6))
                    }
                    addrs
                }
                task.useDedicatedSockets -> {
                    val socket = taskSockets[task]
                    if (socket != null && socket.isSupported()) listOf(NetworkAddress(NetworkType2.DEFAULT, resolvedV6))
                    else emptyList()
                }
                task.dest.supports(NetworkType2.DEFAULT) -> listOf(NetworkAddress(NetworkType2.DEFAULT, resolvedV6))
                else -> emptyList()
            }
        } else {
            emptyList()
        }

        // Each iteration builds a fresh packet stamped with the current roundCount. The history
        // records the send before the socket is written, so answered and lost samples can be
        // counted later.
        for (i in 0 until task.pingTimes) {
            try {
                val primaryAddr = addressesV4.firstOrNull()?.address
                val primarySocket = if (primaryAddr is Inet6Address) ipv6Socket else ipv4Socket

                // Dedicated tasks send both address families through their own socket
                val useSocket: UdpProbeSocket? = if (task.useDedicatedSockets) {
                    taskSockets[task] ?: run {
                        val protocolName = when (protocol) {
                            OsConstants.IPPROTO_ICMP -> "ICMP"
                            OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                            OsConstants.IPPROTO_UDP -> "UDP"
                            PROTOCOL_TRACEROUTE -> "TR"
                            else -> throw IllegalArgumentException("protocol: $protocol")
                        }
                        Logger.warn("Speedometer", "$protocolName speed test, no corresponding dedicated socket found")
                        // Returns from the whole method, so the remaining pings of this task are
                        // not sent.
                        return
                    }
                } else {
                    primarySocket
                }
                // A dedicated task uses its own socket for both families, and other tasks use the
                // shared ipv6Socket for IPv6.
                val secondarySocket = if (task.useDedicatedSockets) useSocket else ipv6Socket

                val packet = packetBuilder.buildSendData(task, roundCount, singleMulti, singleMultiConfig && resolvedV6 != null)
                val history = taskStates[task]
                var hasV6 = addressesV6.isNotEmpty()

                if (addressesV4.isNotEmpty() || hasV6) {
                    history?.recordSend(packet, hasV6)
                }

                if (addressesV4.isNotEmpty()) {
                    history?.recordSendIfDual(packet, addressesV4)
                    // A missing socket or a failed send is only logged; the sample stays recorded
                    // and the loop goes on.
                    if (useSocket == null || !useSocket.sendProbe(packet, singleMulti, addressesV4, networkCallbacks)) {
                        val protocolName = when (protocol) {
                            OsConstants.IPPROTO_ICMP -> "ICMP"
                            OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                            OsConstants.IPPROTO_UDP -> "UDP"
                            PROTOCOL_TRACEROUTE -> "TR"
                            else -> throw IllegalArgumentException("protocol: $protocol")
                        }
                        Logger.warn("Speedometer", "$protocolName speed test, sending data abnormal")
                    }
                }

                if (hasV6) {
                    history?.recordSendForced(packet, addressesV6)
                    if (secondarySocket == null || !secondarySocket.sendProbe(packet, singleMulti, addressesV6, networkCallbacks)) {
                        val protocolName = when (protocol) {
                            OsConstants.IPPROTO_ICMP -> "ICMP"
                            OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                            OsConstants.IPPROTO_UDP -> "UDP"
                            PROTOCOL_TRACEROUTE -> "TR"
                            else -> throw IllegalArgumentException("protocol: $protocol")
                        }
                        Logger.warn("Speedometer", "$protocolName speed test, ip6 sending data abnormal")
                    }
                }
            } catch (e: UnknownHostException) {
                throw e
            } catch (e: ProbeException) {
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Starts one receiver per shared socket that exists and one per dedicated socket. A dedicated
     * socket whose recorded thread is still alive is skipped, so calling this again only replaces
     * dead threads.
     */
    fun startReceiving() {
        Logger.verbose("Speedometer", VpnState2.protocolName(protocol) + " SpeedTest start receive")
        if (ipv4Socket != null) {
            DnsConfigHolder.startThread(VpnState2.protocolName(protocol) + "Recv4", { ActionFunction(1, this).invoke() }, 7)
        }
        if (ipv6Socket != null) {
            DnsConfigHolder.startThread(VpnState2.protocolName(protocol) + "Recv6", { ActionTask(0, this).invoke() }, 7)
        }
        for (task in taskSockets.keys) {
            if (receiveThreads[task] != null && receiveThreads[task]!!.isAlive) {
                continue
            }
            val protocolName = when (protocol) {
                OsConstants.IPPROTO_ICMP -> "ICMP"
                OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                OsConstants.IPPROTO_UDP -> "UDP"
                PROTOCOL_TRACEROUTE -> "TR"
                else -> throw IllegalArgumentException(MessageFormatter.appendInt(protocol, "protocol: "))
            }
            // Dedicated receivers are named with the Recv4 suffix whichever address family their
            // socket uses.
            val thread = DnsConfigHolder.startThread(
                "${protocolName}Recv4",
                { DedicatedSocketReceiver(this, task).invoke() },
                7
            )
            receiveThreads[task] = thread
        }
    }

    /**
     * running is set before the worker thread starts, so results from the first round are not
     * dropped by dispatchResults.
     */
    fun start() {
        running = true
        Logger.verbose("Speedometer", VpnState2.protocolName(protocol) + " SpeedTest start")
        DnsConfigHolder.startThread(VpnState2.protocolName(protocol) + "SpeedTest", { SpeedTestAction(0, this).invoke() }, 7)
    }

    /**
     * Only stops the run and deactivates every task so dispatchResults skips them; sockets,
     * receive threads and network callbacks stay open until release.
     */
    fun stop() {
        running = false
        for (task in tasks) {
            task.isActive = false
        }
    }
}
