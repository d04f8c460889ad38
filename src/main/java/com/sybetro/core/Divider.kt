/*
 * Connects the native VPN engine to the Kotlin routing layer. startVPN hands serialized protobuf
 * configs to native code, and the @Keep callbacks answer the engine's questions: the route for
 * each new connection (getProxyInfo), DNS query redirection and response recording, tproxy auth
 * handshakes, and stats or identified-traffic reports. ByteArray callbacks wrap protobuf messages,
 * parsing with parseFrom and replying with toByteArray. Shared state is dnsRecords (domain to
 * addresses), fakeIpMapper (domain to synthetic address), the out-of-order stats cache and the set
 * of accelerated uids. onStartVpnFinished clears the last two; onStopVpnFinished clears the DNS
 * and fake-ip state and reports the stats as events.
 */
package com.sybetro.core

import android.net.ConnectivityManager
import android.os.Build
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.os.SystemClock
import android.system.OsConstants
import android.util.Log
import androidx.annotation.Keep
import app.boost.core2.AppContext
import app.boost.core2.CrashReporter
import app.boost.core2.BoostTaskFactory
import app.prefs3.IpUtils
import app.feedback.Logger
import app.boost.core2.NetworkUtils
import com.sybetro.model.Acc
import com.sybetro.model.Account
import com.sybetro.model.AutoRegionLockConfig
import com.sybetro.model.BanList
import com.sybetro.model.BoostProxy
import com.sybetro.model.BoostRules
import com.sybetro.model.Host
import com.sybetro.model.IPGeoInfo
import com.sybetro.model.IPPortHijack
import com.sybetro.model.LogPriority
import com.sybetro.model.Route
import com.sybetro.model.RouteType
import com.sybetro.model.SNIServer
import com.sybetro.model.SniDomainPacket
import com.sybetro.model.TProxy
import com.sybetro.model.TProxyAuthRequest
import com.sybetro.model.TProxyAuthResponse
import com.sybetro.model.TProxyLog
import com.sybetro.model.TProxyTrafficIdentifyResult2
import com.sybetro.vpn.`DSL$AutoRegionLockPingConfig`
import com.sybetro.vpn.`DSL$AutoRegionLockPingResult`
import com.sybetro.vpn.`DSL$DebugConfig`
import com.sybetro.vpn.`DSL$DirectInfo`
import com.sybetro.vpn.`DSL$DnsQueryParam`
import com.sybetro.vpn.`DSL$DnsQueryResult`
import com.sybetro.vpn.`DSL$DnsResponseParam`
import com.sybetro.vpn.`DSL$GrpTrafficInfo`
import com.sybetro.vpn.`DSL$NativeGrpConfig`
import com.sybetro.vpn.`DSL$ProxyDelay`
import com.sybetro.vpn.`DSL$ProxyParam`
import com.sybetro.vpn.`DSL$ProxyResult`
import com.sybetro.vpn.`DSL$RegionPacketBanList`
import com.sybetro.vpn.`DSL$RouteCollectParam`
import com.sybetro.vpn.`DSL$TProxyP2PConfig`
import com.sybetro.vpn.`DSL$TProxyTrafficIdentifyResult`
import com.sybetro.vpn.`DSL$TProxyTrafficIdentifyRule`
import com.sybetro.vpn.`DSL$TproxyInfo`
import com.sybetro.vpn.`DSL$TproxyInfoList`
import app.prefs3.SwitchStats
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.protobuf.ByteString
import common.AesGcmUtils
import app.boost3.RouteManager
import io.netty.handler.codec.dns.DnsPtrRecord
import io.netty.handler.codec.dns.DnsQuestion
import io.netty.handler.codec.dns.DnsOpCode
import io.netty.handler.codec.dns.DnsRawRecord
import io.netty.handler.codec.dns.DnsRecord
import io.netty.handler.codec.dns.DnsRecordType
import io.netty.handler.codec.dns.DnsResponseCode
import io.netty.handler.codec.dns.DefaultDnsResponse
import io.netty.handler.codec.dns.DnsSection
import domain.DnsBypassDomains
import app.ipc.MainProcessClient
import app.ipc.MainProcessCallback
import app.params.bundleOf
import io.netty.buffer.Unpooled
import com.sybetro.utils.gson.JsonUtils
import app.feedback.EventLogger
import app.ipv6.isIp6Available
import org.json.JSONObject
import app.boost4.GlobalConfigHolder
import app.boost4.ProxyInfo
import proxy.ProxyOutOfOrderStat
import proxy.ProxyMonitor
import app.prefs3.DnsCodec
import tunnel.FakeIpConfig
import app.prefs3.DomainSource
import app.prefs3.FakeIpMapper
import app.prefs3.MultiNetworkManager
import app.prefs3.RouteSelector
import app.prefs3.UidResolver
import app.prefs3.VpnSocketProtector
import tunnel.TProxyManager
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap

@Keep
class Divider(private val manager: RouteManager) {

    /**
     * One resolved address for a domain. valid is an absolute expiry in elapsedRealtime
     * milliseconds: a 300 s TTL received at 1,000,000 ms gives 1,300,000, and SNI answers get now
     * plus 600,000.
     */
    data class DnsResponseRecord(
        val valid: Long,
        val domain: String,
        val address: InetAddress
    )

    /**
     * Orders Map.Entry objects by their Int values, with null values sorting first as
     * compareValues does. Any element that is not a Map.Entry with an Int or null value fails with
     * ClassCastException.
     */
    internal class ValueComparator : Comparator<Any?> {
        override fun compare(o1: Any?, o2: Any?): Int {
            val val1 = ((o1 as Map.Entry<*, *>).value as Int?)
            val val2 = ((o2 as Map.Entry<*, *>).value as Int?)
            return compareValues(val1, val2)
        }
    }
    companion object {

        /**
         * Fallback port for the netask entry when the node reports netaskPort 0 (see
         * getNetaskInfo).
         */
        const val ICMP_PROXY_PORT = 1081

        @Keep
        @JvmStatic
        external fun printTCPConnectionsInfo()

        @Keep
        @JvmStatic
        external fun onDualChannelStateChanged(needSendHeartBeat:Boolean)

        @Keep
        @JvmStatic
        external fun hearthstoneInstantDrop(from: String)

        @Keep
        @JvmStatic
        external fun triggerNdkCrash()

        /**
         * Log entry taking a raw level number. It shares the level mapping in logByLevel with the
         * LogPriority overload below.
         */
        @JvmStatic
        private fun handleBoostLog(level: Int, message: String) {
            logByLevel(level, message)
        }

        @JvmStatic
        private fun handleBoostLog(priority: LogPriority, message: String) {
            log(priority, message)
        }

        private fun log(priority: LogPriority, message: String) {
            logByLevel(priority.value, message)
        }

        /**
         * Maps a LogPriority value to the matching Logger call under the CORE tag. A level
         * matching none of the four values is dropped silently.
         */
        fun logByLevel(level: Int, message: String) {
            when (level) {
                LogPriority.DEBUG.value -> {
                    Logger.debug("CORE", message)
                }

                LogPriority.INFO.value -> {
                    Logger.info("CORE", message)
                }

                LogPriority.WARN.value -> {
                    Logger.warn("CORE", message)
                }

                LogPriority.ERROR.value -> {
                    Logger.error("CORE", message)
                }
            }
        }
    }

    /**
     * Set the first time getTproxyAuthBytes writes the MTU negotiation line, so that line appears
     * at most once per Divider instance.
     */
    private var loggedTProxyMtu = false

    /**
     * Domain to resolved addresses, filled from DNS responses and from SNI answers in
     * dnsQueryThroughHost. getProxyInfo searches it in reverse to recover a host name for a bare
     * destination IP. It is a ConcurrentHashMap, so single reads and writes from different
     * callbacks need no lock.
     */
    private val dnsRecords = ConcurrentHashMap<String, List<DnsResponseRecord>>()
    /**
     * Maps each DomainSource (domain plus xor and clear-text flags) to a synthetic IPv4 address.
     * Insertions and clearing happen under this object's lock.
     */
    private val fakeIpMapper = FakeIpMapper()
    /**
     * Running totals of received, lost and out-of-order packets, keyed by proxy address plus
     * network label. Insertion order is kept, so the stop-time events come out in the order each
     * proxy was first seen.
     */
    private var ourOfOrderCache: MutableMap<String, ProxyOutOfOrderStat> = LinkedHashMap()
    /**
     * Uids that got a routing decision, recorded only when manager.recordAccPackages is set. Being
     * a set, each uid is kept once however many connections it opens.
     */
    private val accUidList: MutableSet<Int> = LinkedHashSet()

    private fun protect(fd: Int) = VpnSocketProtector.protectFd(fd)

    private fun protect(socket: Socket) = VpnSocketProtector.protectSocket(socket)

    private fun protect(socket: DatagramSocket) = VpnSocketProtector.protectDatagram(socket)

    /**
     * The argument order flips here: this helper takes fd first, MultiNetworkManager takes netId
     * first.
     */
    private fun bindNetwork(fd: Int, netId: Int) = MultiNetworkManager.bindSocketToNetwork(netId, fd)

    private fun addAccUid(uid: Int) {
        if (manager.recordAccPackages) {
            accUidList.add(uid)
        }
    }

    /**
     * Adds a single-host prioritized route for a peer, only when rulesId equals the active game's
     * remote id and the route is not already present, so repeated reports add it once. oldIP only
     * appears in the debug log. An unparsable ip throws UnknownHostException out of this method.
     */
    private fun addP2PRoute(rulesId: String, oldIP: String, ip: String) {
        // only IPv4 peers get a prioritized host route
        if (InetAddress.getByName(ip) is Inet6Address) {
            return
        }
        val route = Route(ip, "255.255.255.255", true, false)
        val boostRules = manager.proxy.boostRules
        if (boostRules.gid.remoteId == rulesId) {
            val type = RouteType.PRIORITIZED
            if (!boostRules.routeLookup(type, route)) {
                boostRules.addRoute(type, route)
                BoostTaskFactory.logDebug("addP2PRoute: oldIP = $oldIP, ip = $ip")
            }
        }
    }

    /**
     * True when any instant-drop rule matches the address and port; an empty rule list gives
     * false.
     */
    private fun checkInstantDropConnection(ip: String, port: Int): Boolean {
        return manager.proxy.boostRules.instantDropRules.any { it.match(ip, port) }
    }

    /**
     * Tells the manager the divider is running, then resets the out-of-order totals and the uid
     * set so an earlier session's counts are not carried into this one.
     */
    private fun onStartVpnFinished() {
        with(manager){
            handleDividerRunning()
        }
        ourOfOrderCache.clear()
        accUidList.clear()
    }

    /**
     * Tears down per-session state and reports its stats. The out-of-order events are built from
     * ourOfOrderCache, which is left in place until the next start.
     */
    private fun onStopVpnFinished() {
        Log.d("Divider", "onStopVpnFinished() called")
        // New fake addresses are derived from the mapper's size, so clearing it here makes the
        // next session assign addresses from BASE_IP again.
        dnsRecords.clear()
        synchronized(fakeIpMapper) {
            fakeIpMapper.sourceAddresses.clear()
        }
        // These are the CrashReporter flags that checkSensitive and other code read; they return
        // to their idle values.
        CrashReporter.blockForeground = false
        CrashReporter.blockActive = false
        CrashReporter.targetPackage = null
        manager.onVpnStopped()

        // Each accumulated entry becomes one PROXY_OUT_OF_ORDER event plus a matching log line.
        ourOfOrderCache.forEach { (_, info) ->
            val ev2 = bundleOf(
                "PROXY_OUT_OF_ORDER",
                "proxy" to info.address,
                "recv_count" to info.recvCount,
                "loss_count" to info.lossCount,
                "out_of_order_count" to info.outOfOrderCount,
                "network" to info.network
            )

            EventLogger.logEvent(ev2)
            Logger.write("CORE", "${ev2.type} ${ev2.pairs.joinToString()}")
        }

        // Uids become package names. A uid shared by several packages adds all of them, and
        // duplicates collapse in the set. No event is sent when every uid is a listed system uid
        // or has no packages.
        if(manager.recordAccPackages){
            val packageSet = mutableSetOf<String>()
            accUidList.forEach { uid ->
                when(uid){
                    // system uids are not reported
                    1002, -1, 1001, 0, 2000, 1000, 1013, 1051, 1021, 1020, 1052 -> {
                    }else ->{
                    AppContext.getPackageManager2().getPackagesForUid(uid)?.run {
                        packageSet.addAll(this)
                    }
                }
                }
            }

            if (packageSet.isNotEmpty()){
                val gid = manager.proxy.boostRules.gid.remoteId
                val arr = JsonArray()
                packageSet.forEach {
                    arr.add(it)
                }
                val ev2 = bundleOf("ACC_PACKAGES", "gid" to gid, "packages" to arr)
                EventLogger.logEvent(ev2)
            }
        }
    }

    /**
     * Throws when no global config is set; a null sniDomain gives an empty string.
     */
    private fun getSniDomain(): String {
        return GlobalConfigHolder.config!!.sniDomain ?: ""
    }

    @Keep
    external fun stopVPN()

    /**
     * Native entry point. The public startVPN overload at the end serializes its protobuf
     * arguments into these byte arrays and passes null for absent optional rules.
     */
    @Keep
    private external fun startVPN(
        tProxyVersion: Int,
        stunnelVersion: Int,
        ratListenPort: Int,
        debug: Boolean,
        rwBufferMaxSizeUdp: Long,
        rwBufferMaxSizeTcp: Long,
        tproxyTrafficIdentifyRules: ByteArray?,
        tproxyP2PConfig: ByteArray?,
        newRegionPacketRules: ByteArray,
        grpConfig: ByteArray,
        debugConfig: ByteArray
    )

    /**
     * Mirrors CrashReporter.blockActive, which onStopVpnFinished resets to false.
     */
    private fun checkSensitive(
    ): Boolean {
        return CrashReporter.blockActive
    }

    /**
     * Stores five counters into slots 0 to 4 of one of two SwitchStats tables, in the order
     * udpOpen, udpSucc, tcpOpen, tcpSucc, tcpFail. The UDP protocol number selects firstCounts and
     * IPPROTO_IP (0) selects secondCounts. Any other family value is ignored.
     */
    private fun doubleAssuranceSwitch(family: Int, udpOpen: Int, udpSucc: Int,
                                      tcpOpen: Int, tcpSucc: Int, tcpFail: Int) {
        if (family == OsConstants.IPPROTO_UDP) {
            SwitchStats.firstCounts.put(0, udpOpen)
            SwitchStats.firstCounts.put(1, udpSucc)
            SwitchStats.firstCounts.put(2, tcpOpen)
            SwitchStats.firstCounts.put(3, tcpSucc)
            SwitchStats.firstCounts.put(4, tcpFail)
        } else if (family == OsConstants.IPPROTO_IP) {
            SwitchStats.secondCounts.put(0, udpOpen)
            SwitchStats.secondCounts.put(1, udpSucc)
            SwitchStats.secondCounts.put(2, tcpOpen)
            SwitchStats.secondCounts.put(3, tcpSucc)
            SwitchStats.secondCounts.put(4, tcpFail)
        }
    }

    /**
     * Overwrites, rather than adds to, the IPv4 and IPv6 received totals.
     */
    private fun dualProtocol(ipv4: Long, ipv6: Long) {
        SwitchStats.ipv4Received = ipv4
        SwitchStats.ipv6Received = ipv6
    }

    /**
     * Parses the protobuf result and forwards it to the typed overload.
     */
    private fun onTProxyTrafficIdentified(bytes: ByteArray) {
        val req = `DSL$TProxyTrafficIdentifyResult`.parseFrom(bytes)
        onTProxyTrafficIdentified(req)
    }

    /**
     * Handles a traffic-identification result for one tproxy. It records valid geo info, updates
     * the selected proxy when the summary changes, runs the global identified hook, and forwards
     * an identify result with region-based direct address to the main process.
     */
    @Keep
    private fun onTProxyTrafficIdentified(req: `DSL$TProxyTrafficIdentifyResult`) {
        val tProxies = manager.proxy.boostRules.tProxies
        var nativeAddress: String? = null
        // Geo info is optional. An empty field, JSON that fails to parse, or info failing
        // checkValid all give null, and only valid info is added to TProxyManager.geoInfos.
        val ipInfo =
            if (req.geoInfo.size() == 0) {
                null
            } else {
                try {
                    val geoInfo = Gson().fromJson(req.geoInfo.toStringUtf8(), IPGeoInfo::class.java)
                    if (geoInfo.checkValid()) {
                        TProxyManager.geoInfos.add(geoInfo)
                        geoInfo
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Logger.error("CORE", "parse geo info json failed: ${req.geoInfo}, $e")
                    e.printStackTrace()
                    null
                }
            }

        // The summary string acts as a change detector against RouteSelector.lastRegion.
        val from =
            "proto = ${req.proto}, tproxy = ${req.proxyIP}:${req.proxyPort}, dst = ${req.destIP}:${req.destPort}, geo = $ipInfo"

        val tProxy = tProxies.firstOrNull {
            it.isMySelf(req.proxyIP, req.proxyPort)
        }
        // sProxy switches only when the summary differs from the last one. When no tproxy matches,
        // lastRegion still updates but sProxy keeps its previous value.
        if (RouteSelector.lastRegion != from) {
            RouteSelector.lastRegion = from
            tProxy?.let {
                RouteSelector.sProxy = it
            }
        }

        // Runs for every result, even when no tproxy matched the reported address.
        GlobalConfigHolder.config!!.handleTProxyTrafficIdentifiedInBoostProcess
            .invoke(req.proxyIP)

        val identifyResult = TProxyTrafficIdentifyResult2.from(tProxy, req)
        if (identifyResult != null) {
            val dropManager = MainProcessClient.instance
            if (dropManager != null) {
                val destAddress = req.destIP
                // The region code comes from geo info when present, otherwise from the
                // destination's province, then its country. A direct-RTT entry for that code
                // supplies nativeAddress, which stays null when there is none.
                val regionCode: String? = if (ipInfo != null) {
                    ipInfo.getCode()
                } else {
                    RouteSelector.getProvinceName(destAddress) ?: RouteSelector.getCountryIso(destAddress)
                }
                RouteManager.instance?.proxy?.boostRules?.gameRegionDirectRTT?.get(regionCode)?.let {
                    nativeAddress = it.ip
                }
                // Remote-call failures, including a service that is not a MainProcessCallback, are
                // caught and printed, so this callback still returns normally.
                try {
                    val nextDropConnection = dropManager.getService() as MainProcessCallback?
                    nextDropConnection?.onTrafficIdentified(identifyResult, ipInfo, nativeAddress)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun onSProxyTrafficInfo(
        greybox: Boolean,
        proxyIP: String,
        proxyPort: Int,
        targetIP: String,
        targetPort: Int,
        nwType: String,
        remoteWifiRTT: Int,
        remoteNetworkRTT: Int,
    ) {

    }

    /**
     * Delivers a UTF-8 RTT string to its owner. Port 0 together with an ip the boost proxy claims
     * goes to its rttHolder. Otherwise every tproxy matching ip and port receives it, and several
     * may match.
     */
    @Keep
    private fun onTproxyISO2RTTBytesRecv(ip: String, port:Int, bytes: ByteArray): Int {
        val iso2rtt = String(bytes, Charsets.UTF_8)
        val boost = RouteManager.instance?.proxy
        var find = false
        when {
            port == 0 && boost?.isMySelf(ip) == true -> {
                boost.rttHolder.onIso2RTTStrReceive(iso2rtt) {
                    Logger.debug("CORE", "iso2rtt of $ip: $iso2rtt")
                }
                find = true
            }

            else -> {
                boost?.boostRules?.tProxies?.forEach { tProxy ->
                    if(tProxy.isMySelf(ip, port)){
                        tProxy.onIso2RTTStrReceive(iso2rtt) {
                            Logger.debug("CORE", "iso2rtt of ${tProxy.ip4()}: $iso2rtt")
                        }
                        find = true
                    }
                }
            }
        }

        // Returns 0 when at least one owner took the string and -1 otherwise, including when no
        // route manager exists.
        if(find)
            return 0
        else{
            BoostTaskFactory.logDebug("divider2, can't find $ip:$port")
            return -1
        }
    }

    /**
     * Builds the auth request for the tproxy at ip:port. Byte 0 is a format flag followed by the
     * JSON body: flag 2 means AES-GCM encrypted with the string ip:port as key, flag 0 means
     * plaintext, used when encryption returns null. Any exception leaves a single 0 byte with no
     * body.
     */
    private fun getTproxyAuthBytes(ip: String, port: Int): ByteArray {
        var result = ByteArray(1)
        try {
            var remoteId = ""
            var account: Account? = null
            // remoteId and account are filled only when some tproxy matches ip:port. Otherwise
            // account!! throws, and the catch returns the single 0 byte.
            manager.proxy.let { boost: BoostProxy ->
                boost.boostRules.let { rules: BoostRules ->
                    for (proxy in rules.tProxies) {
                        if (proxy.isMySelf(ip, port)) {
                            remoteId = rules.gid.remoteId
                            account = boost.account
                            break
                        }
                    }

                    val platform = GlobalConfigHolder.config!!.tProxyPlatform.invoke()
                    // IP-TCP support is requested (1) only when the multi-path config lists TCP
                    // port ranges.
                    val supportIptcp = if (shouldTproxyRequestIptcpSupport()) 1 else 0
                    // The offered MTU is 0 unless IP fragmentation is enabled, in which case it is
                    // the boost proxy's sproxyMTU.
                    val mtu = if (GlobalConfigHolder.config!!.ipFragmentEnabled.invoke()) {
                        if (!loggedTProxyMtu) {
                            loggedTProxyMtu = true
                            Logger.write(
                                "CORE",
                                "TProxy auth request，Negotiate subcontract MTU, current tunMTU = ${boost.sproxyMTU}"
                            )
                        }
                        boost.sproxyMTU
                    } else 0
                    val grpEnable = if (rules.grpConfig.enable) 1 else 0

                    val request = TProxyAuthRequest(
                        account!!.account,
                        remoteId,
                        platform,
                        1,
                        1,
                        supportIptcp,
                        mtu,
                        grpEnable
                    )
                    val res = JsonUtils.dump(request).toByteArray(Charsets.UTF_8)

                    val key = "$ip:${port}"

                    // The plaintext body is kept as a fallback, so a null from encrypt still
                    // produces a usable request marked with flag 0.
                    AesGcmUtils.encrypt(key, res).let { bytes: ByteArray? ->
                        if (bytes == null) {
                            result[0] = 0
                            result = result + res
                        } else {
                            result[0] = 2
                            result = result + bytes
                        }
                    }
                }

            }
        } catch (e: Throwable) {
            Log.e("Jni", "getTproxyAuthBytes exception: (${e.javaClass.name}) $e")
            e.printStackTrace()
            result[0] = 0

        }
        return result
    }

    @Keep
    private fun getTproxyKeepAliveBytes(): ByteArray = "{}".toByteArray(Charsets.UTF_8)

    @Keep
    private fun getTproxyISO2RTTBytes(): ByteArray = "{}".toByteArray(Charsets.UTF_8)

    /**
     * Undoes getTproxyAuthBytes' framing: byte 0 selects plaintext or AES-GCM with key ip:port,
     * and the rest is a JSON TProxyAuthResponse. Returns six ints: result, the code of encryptKey,
     * session id, MTU, IP-TCP flag and pure-grp flag. An empty array fails in copyOfRange and a
     * null decrypt fails at !!; neither is caught here.
     */
    @Keep
    private fun parseTproxyAuthResponseBytes(ip: String, port: Int, bytes: ByteArray): IntArray {
        var res: ByteArray = bytes.copyOfRange(1, bytes.size)

        // flag 2 marks an AES-GCM encrypted body
        if (bytes[0].toInt() == 2) {
            res = AesGcmUtils.decrypt("$ip:${port}", res)!!
        }
        val result = res.toString(Charsets.UTF_8)

        val errorCase = Gson().fromJson(result, TProxyAuthResponse::class.java)

        val y: Int = errorCase.result
        val data: Int = errorCase.encryptKey.code
        val time: Int = errorCase.sessionId
        // A non-positive MTU in the response falls back to the local value: mtu 0 with sproxyMTU
        // 1400 yields 1400, while mtu 1300 is used as is.
        val chanIndex: Int = if (errorCase.mtu <= 0) {
            manager.proxy.sproxyMTU
        } else {
            errorCase.mtu
        }
        // True only for an explicit 1; null or any other value counts as no support.
        val supportIptcp =
            errorCase.supportIptcp != null && errorCase.supportIptcp == 1

        // The matching tproxy's supportIpTcp is updated only when multi-path acceleration is on.
        // Otherwise the set is empty and no proxy changes.
        manager.proxy.let { boost: BoostProxy ->
            boost.boostRules.let { rules: BoostRules ->

                val is5p6PSProxies: Set<TProxy> = if (rules.enableMultiPathAcc) {
                    mutableSetOf<TProxy>().apply {
                        addAll(rules.tProxies)
                    }
                } else {
                    emptySet()
                }
                is5p6PSProxies.forEach {
                    if (it.isMySelf(ip, port)) {
                        it.supportIpTcp = supportIptcp
                    }
                }
            }
        }

        // Slot order here is what the caller indexes by; a new field must go at the end to keep
        // the existing positions.
        val response = intArrayOf(
            y,
            data,
            time,
            chanIndex,
            if (supportIptcp) 1 else 0,
            if (errorCase.supportPureGrp == 0) 0 else 1,
        )
        Logger.write(
            "CORE",
            "[tproxy(${ip}:${port})] support_iptcp = $supportIptcp"
        )
        return response
    }

    /**
     * Describes each tproxy to the native side, then adds cache and direct-path settings from the
     * multi-path config. With multi-path acceleration off the list is empty and no settings are
     * set, leaving protobuf defaults.
     */
    @Keep
    private fun getTproxyInfo(): `DSL$TproxyInfoList` {
        val builder = `DSL$TproxyInfoList`.newBuilder()
        manager.proxy.let { boost: BoostProxy ->
            boost.boostRules.let { rules: BoostRules ->
                if (rules.enableMultiPathAcc) {
                    // The dual-IP-protocol channel needs all three of: a valid IPv6 address, a
                    // dualChannel setting other than "off", and the rules' own support flag.
                    rules.tProxies.forEach { proxy: TProxy ->
                        proxy.acc().let { acc: Acc ->
                            val supportDualIpProtoChannel =
                                IpUtils.isValidIp(acc.ip6) && rules.dualChannel != "off" &&
                                        rules.supportDualIpProtoChannel

                            Logger.write(
                                "CORE",
                                "[tproxy(${acc.ip}:${acc.port})] supportDualIpProtoChannel = $supportDualIpProtoChannel"
                            )
                            val tproxy = `DSL$TproxyInfo`.newBuilder().run {
                                setTproxyIp(acc.ip)
                                setTproxyIp6(acc.ip6)
                                setTproxyPort(acc.port)
                                setIp6Available(IpUtils.isValidIp(acc.ip6))
                                setSupportDualIpProtoChannel(supportDualIpProtoChannel)
                                // The local dual channel also needs the global multi-tunnel check.
                                // remoteDualChannel reflects only the rules' setting, so the two
                                // can differ.
                                setDualChannel(
                                    rules.dualChannel != "off" && GlobalConfigHolder.config!!.multiTunnelEnabled.invoke(rules.gid, rules.dualChannelFreeLimit)
                                )
                                setRemoteDualChannel(rules.dualChannel != "off")
                                setMaxReconnectNum(TProxy.MAX_RECONNECT_NUM)
                                build()
                            }
                            builder.addTproxyInfoList(tproxy)
                        }
                    }
                    builder.run {
                        val mpConfig = rules.multiPathConfig
                        // Without a multi-path config, cache is off, size and time are 0, both
                        // preferences are off and the threshold is Int.MAX_VALUE.
                        val cacheEnable = mpConfig != null && mpConfig.enableCache
                        setCacheEnabled(cacheEnable)
                        setCacheSize((mpConfig?.cacheSize ?: 0).toLong())
                        setCacheTime((mpConfig?.cacheTime ?: 0).toLong())
                        setUseDirectIfBetter(mpConfig != null && mpConfig.enableDirect)
                        setUseSproxyIfBetter(mpConfig != null && mpConfig.useSproxyIfBetter)
                        setDirectThreshold(mpConfig?.directThreshold ?: Int.MAX_VALUE)
                    }
                }
            }
        }
        return builder.build()
    }

    /**
     * Serialized form of getTproxyInfo for the native side; getNetaskInfoInternal below does the
     * same for getNetaskInfo.
     */
    @Keep
    private fun getTproxyInfoInternal(): ByteArray {
        return getTproxyInfo().toByteArray()
    }

    @Keep
    private fun getNetaskInfoInternal(): ByteArray {
        return  getNetaskInfo().toByteArray()
    }

    /**
     * Returns at most one entry, built from the boost proxy's own node through rttHolder rather
     * than from a tproxy. It is added only when multi-path is on and at least one tproxy exists.
     */
    private fun getNetaskInfo(): `DSL$TproxyInfoList` {
        val builder = `DSL$TproxyInfoList`.newBuilder()
        manager.proxy.let { boost: BoostProxy ->
            boost.rttHolder.acc().let { acc: Acc ->
                boost.boostRules.let { rules: BoostRules ->
                    if (rules.enableMultiPathAcc && rules.tProxies.isNotEmpty()) {
                        val tproxy = `DSL$TproxyInfo`.newBuilder().run {
                            setTproxyIp(acc.ip)
                            setTproxyIp6(acc.ip6)
                            // netaskPort 0 falls back to ICMP_PROXY_PORT.
                            setTproxyPort(if(acc.netaskPort == 0) ICMP_PROXY_PORT else acc.netaskPort)
                            setMaxReconnectNum(TProxy.MAX_RECONNECT_NUM)
                            setIp6Available(IpUtils.isValidIp(acc.ip6))
                            build()
                        }
                        builder.addTproxyInfoList(tproxy)
                    }
                }
            }
        }
        return builder.build()
    }


    @Keep
    private fun getRegionPacketBanList(): ByteArray {
        return manager.proxy.boostRules.getRegionPacketRules().toByteArray()
    }

    /**
     * With filterCellular the answer comes from MultiNetworkManager for that network type.
     * Otherwise type 1 checks Wi-Fi connected, type 2 checks mobile data enabled, and any other
     * type checks general connectivity.
     */
    @Keep
    private fun isNetworkAvailable(networkType: Int, filterCellular: Boolean): Boolean {
        if (filterCellular) {
            return MultiNetworkManager.isNetworkUsable(networkType)
        }
        val ctx = AppContext.getContext2()
        return when (networkType) {
            1 -> {
                val wifiAvailable = NetworkUtils.isWifiConnected(ctx)
                val vpnAvailable = !NetworkUtils.isMobileDataEnabled(ctx)

                wifiAvailable
            }

            2 -> {
                NetworkUtils.isMobileDataEnabled(ctx)
            }

            else -> NetworkUtils.isNetworkAvailable(ctx)
        }
    }

    @Keep
    private fun isNetworkSupportDualProto(networkType: Int): Boolean {
        return isIp6Available(networkType)
    }

    /**
     * The boost proxy itself answers through its rttHolder. Otherwise the first tproxy matching ip
     * and port answers, and an unknown endpoint gives false.
     */
    private fun isIP6NetworkAvailable(ip: String, port: Int, networkType: Int): Boolean {
        if (manager.proxy.isMySelf(ip, port)) {
            return manager.proxy.rttHolder.ip6Available(networkType)
        }
        val proxy = manager.proxy.boostRules.tProxies.firstOrNull { it.isMySelf(ip, port) }
        return proxy?.ip6Available(networkType) ?: false
    }

    /**
     * Same lookup order as isIP6NetworkAvailable, but asks whether IPv6 is the better path.
     */
    private fun isIP6NetworkBetter(ip: String, port: Int, networkType: Int): Boolean {
        if (manager.proxy.isMySelf(ip, port)) {
            return manager.proxy.rttHolder.ip6Better(networkType)
        }
        val proxy = manager.proxy.boostRules.tProxies.firstOrNull { it.isMySelf(ip, port) }
        return proxy?.ip6Better(networkType) ?: false
    }

    private fun isSproxyAddress(ip: String, port: Int): Boolean {
        return manager.proxy.isMySelf(ip, port)
    }

    /**
     * This wrapper and aes128gcmEncrypt take content first and key second, the reverse of
     * AesGcmUtils. A null result is passed back to the caller unchanged.
     */
    @Keep
    private fun aes128gcmDecrypt(content: ByteArray, key: String): ByteArray? {
        return AesGcmUtils.decrypt(key, content)
    }

    @Keep
    private fun aes128gcmEncrypt(content: ByteArray, key: String): ByteArray? {
        return AesGcmUtils.encrypt(key, content)
    }

    @Keep
    private fun getIcmpPingTargetIPs(identity: String): Array<String> {
        val rtts = manager.proxy.boostRules.tproxyPings ?: return arrayOf()
        // first ping group whose key shares the /24 network with the identity
        val check: Map.Entry<String, List<String>>? = rtts.entries.firstOrNull {
            try {
                val ip1 = InetAddress.getByName(it.key)
                val ip2 = InetAddress.getByName(identity)
                val mask = InetAddress.getByName("255.255.255.0")

                val mBytes = ip1.address
                val oBytes = ip2.address
                val maskBytes = mask.address
                // An IPv6 address has 16 bytes against the 4-byte mask, so it never matches, even
                // against another IPv6 key.
                if (mBytes.size != maskBytes.size || oBytes.size != maskBytes.size) {
                    return@firstOrNull false
                }

                var match = true
                for (index in mBytes.indices) {
                    // Both bytes are masked before comparing. The mask's last byte is 0, so the
                    // last octet never takes part.
                    val b1 = mBytes[index].toInt() and maskBytes[index].toInt() and 0xFF
                    val b2 = oBytes[index].toInt() and maskBytes[index].toInt() and 0xFF
                    if (b1 != b2) {
                        match = false
                        break
                    }
                }
                match
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                Logger.error(
                    "CORE",
                    e.toString()
                )
                false
            }
        }

        // take already stops at the list size, so this is simply the first two targets, or fewer.
        return check?.value?.let { it.take(minOf(it.size, 2)) }?.toTypedArray() ?: arrayOf()
    }

    private fun logProxyOutOfOrder(sProxyIP: String, sproxyPort: Int, recvCount: Int, lossCount: Int, outOfOrderCount: Int, isWifi: Boolean) {
        val network = if(isWifi) "Wi-Fi" else "Cellular"

        val sProxy     = "$sProxyIP:$sproxyPort"

        val key = sProxy + network

        val info = ourOfOrderCache.getOrPut(key) {
            ProxyOutOfOrderStat(sProxy, network)
        }
        info.outOfOrderCount = info.outOfOrderCount + outOfOrderCount
        info.recvCount = info.recvCount + recvCount
        info.lossCount = info.lossCount + lossCount
    }

    private fun routeCollect(param: `DSL$RouteCollectParam`) {
        // route samples are currently ignored
    }

    /**
     * Parsing still runs, so malformed bytes throw even though the parsed route samples are not
     * used.
     */
    @Keep
    private fun routeCollectInternal(bytes: ByteArray) {
        val param = `DSL$RouteCollectParam`.parseFrom(bytes)
        return routeCollect(param)
    }

    /**
     * Decides how one DNS query is answered, in this order. A domain served by an SNI host gets a
     * synthesized response pointing at an SNI or fake address. A domain with a configured DNS
     * server gets that server's address. Queries to two specific resolver addresses are switched
     * to a system DNS server. Anything else gets a result carrying only the uid. The result is
     * returned early at the first branch that applies.
     */
    private fun checkDnsQuery(param: `DSL$DnsQueryParam`): `DSL$DnsQueryResult` {
        val resultBuilder = `DSL$DnsQueryResult`.newBuilder()
        try {
            val logId = getIdString(param.id)
            val localAddress = InetAddress.getByAddress(param.srcAddr.toByteArray())
            val remoteAddress = InetAddress.getByAddress(param.destAddr.toByteArray())
            val localPort = param.srcPort
            val remotePort = param.destPort
            var uid = param.uid
            // A uid of 0 or less is looked up from the socket tuple on Android Q and later. Lookup
            // failures are printed and keep the original value.
            if (uid <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    uid = UidResolver.findUidForConnection(
                        localAddress.hostAddress!!,
                        localPort,
                        remoteAddress.hostAddress!!,
                        remotePort,
                        4,
                        OsConstants.IPPROTO_UDP
                    )
                } catch (e: SecurityException) {
                    e.printStackTrace()
                } catch (e: NetworkOnMainThreadException) {
                    e.printStackTrace()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            val uidString = getNameForUid(uid)
            resultBuilder.setUid(uid)
            // Any server address that is not 4 bytes counts as IPv6, and this selects which system
            // DNS servers are fetched below.
            val ipVersion = if (param.dnsServer.size() != 4) 6 else 4
            val dnsServerAddress = InetAddress.getByAddress(param.dnsServer.toByteArray())

            val dnsServerAddressString = dnsServerAddress.hostAddress
            val msg = DnsCodec.parseMessage(param.queryPayload.toByteArray())
            // The inner try/finally releases the parsed message on every return path, including
            // the early ones.
            try {
                if (msg == null) {
                    Logger.write("CORE", "[$logId] parse dns query failed")
                    return resultBuilder.build()
                }
                val q = msg.recordAt<DnsQuestion>(DnsSection.QUESTION)
                if (q == null) {
                    Logger.write("CORE", "[$logId] dns question not found")
                    return resultBuilder.build()
                }
                val hostName = q.name().removeSuffix(".")
                val type = q.type().name()
                val simRhsHost = manager.findHost(hostName, null, false, true)
                if (simRhsHost != null) {
                    val sniServerIP =
                        dnsQueryThroughHost(simRhsHost, hostName, disableXorProtocol = false)
                    if (sniServerIP != null) {
                        // packetCache belongs to the manager and is locked while being checked and
                        // filled. The contains check keeps one packet per address and domain.
                        val msgCount = manager.packetCache
                        synchronized(msgCount) {
                            sniServerIP.hostAddress?.let {
                                val packet = SniDomainPacket(it, hostName)
                                if (!msgCount.contains(packet)) {
                                    msgCount.add(packet)
                                }
                            }
                        }
                        log(
                            LogPriority.INFO,
                            "[$logId] [DNS] [$uidString] [Query] query $hostName type $type through sniproxy ${sniServerIP.hostAddress}"
                        )
                        val res = DnsCodec.buildResponse(msg, q, sniServerIP)
                        val resultData = ByteString.copyFrom(res, 0, res.size)
                        resultBuilder.setQueryResponse(resultData)
                        return resultBuilder.build()
                    }
                }
                // The per-domain server is skipped only when a monitor exists and the domain is on
                // the bypass list. A blank server falls through to the next step.
                if (GlobalConfigHolder.monitor == null || !DnsBypassDomains.domains.contains(hostName)) {
                    val dnsServer = manager.getDnsServerForDomain(hostName)
                    if (!dnsServer.isBlank()) {
                        log(
                            LogPriority.INFO,
                            "[$logId] [DNS] [$uidString] [Query] query $hostName type $type through $dnsServer:53"
                        )
                        val serverAddress = InetAddress.getByName(dnsServer)
                        val array = serverAddress.address
                        val resultData = ByteString.copyFrom(array, 0, array.size)
                        resultBuilder.setDnsServer(resultData)
                        return resultBuilder.build()
                    }
                }
                // Only queries sent to these two exact addresses are redirected. Each maps to
                // index 0 or 1 of the system servers, clamped to the last one, so with a single
                // system server both use it.
                if (dnsServerAddressString == "114.114.114.114" || dnsServerAddressString == "223.5.5.5") {
                    val manager = AppContext
                        .getContext2()
                        .getSystemService("connectivity") as ConnectivityManager
                    val servers = DnsCodec.getSystemDnsServers(manager, ipVersion)
                    if (servers.isEmpty()) {
                        Logger.write("CORE", "[$logId] get system dns failed")
                        return resultBuilder.build()
                    }
                    // Routes for all system servers are added before one of them is returned.
                    this.manager.addSystemDnsRoutes(servers)
                    var index =
                        if (dnsServerAddressString == "114.114.114.114") 0
                        else if (dnsServerAddressString == "223.5.5.5") 1
                        else 0
                    index = index.coerceAtMost(servers.size - 1)
                    log(
                        LogPriority.INFO,
                        "[$logId] [DNS] [$uidString] [Query] query $type $hostName system dns server ${servers[index].hostAddress}"
                    )
                    val resultData = servers[index].address
                    resultBuilder.setDnsServer(ByteString.copyFrom(resultData, 0, resultData.size))
                } else {
                    log(
                        LogPriority.INFO,
                        "[$logId] [DNS] [$uidString] [Query] query $type $hostName server $dnsServerAddressString"
                    )
                }
                return resultBuilder.build()
            } finally {
                msg?.release()
            }
        } catch (e: UnknownHostException) {
            // On these failures the result has only what was set so far, possibly just the uid or
            // nothing at all.
            e.printStackTrace()
            return resultBuilder.build()
        } catch (e: NullPointerException) {
            e.printStackTrace()
            return resultBuilder.build()
        } catch (e: Exception) {
            val ex = Exception("check dns query exception", e)
        }
        return resultBuilder.build()
    }

    @Keep
    private fun checkDnsQueryInternal(bytes: ByteArray): ByteArray {
        val param = `DSL$DnsQueryParam`.parseFrom(bytes)
        return checkDnsQuery(param).toByteArray()
    }

    /**
     * Parses a raw DNS response by hand and records each A or AAAA answer with its expiry in
     * dnsRecords, also adding a dynamic route for it. CNAME answers are only logged. A parse
     * failure or a message without the response bit leaves msg null, so only the failure is
     * logged.
     */
    private fun checkDnsResponse(param: `DSL$DnsResponseParam`) {
        val section = DnsSection.ANSWER
        val logId = getIdString(param.id)
        val uidString = getNameForUid(param.uid)
        val bytes = param.queryResponse.toByteArray()
        var msg: DefaultDnsResponse? = null
        try {
            // An empty payload uses the empty buffer, whose first read throws. That exception is
            // caught and ends in the parse-failed log.
            val buf = if (bytes.isEmpty()) {
                Unpooled.EMPTY_BUFFER
            } else {
                Unpooled.wrappedBuffer(bytes)
            }
            val id = buf.readUnsignedShort()
            val flags = buf.readUnsignedShort()
            // Bit 15 of the flags word is the QR bit, and 0 means a query rather than a response.
            if (flags shr 15 == 0) {
                Log.e("DnsUtils", "not a response")
            } else {
                // The other header fields come from fixed bit positions: opcode 11 to 14, AA 10,
                // TC 9, RD 8, RA 7, Z 4 to 6, rcode 0 to 3. For example, flags 0x8180 gives QR 1,
                // RD 1, RA 1 and rcode 0.
                val response = DefaultDnsResponse(id, DnsOpCode.valueOf(flags shr 11 and 0xf), DnsResponseCode.valueOf(flags and 0xf))
                response.setRecursionDesired(flags shr 8 and 1 == 1)
                response.setAuthoritativeAnswer(flags shr 10 and 1 == 1)
                response.setTruncated(flags shr 9 and 1 == 1)
                response.setRecursionAvailable(flags shr 7 and 1 == 1)
                response.setZ(flags shr 4 and 7)
                // Four 16-bit counts follow the id and flags. The sections must be read in the
                // same order as the counts, since each read continues from where the previous one
                // stopped.
                val numq = buf.readUnsignedShort()
                val numAnswer = buf.readUnsignedShort()
                val numAuth = buf.readUnsignedShort()
                val numAdditional = buf.readUnsignedShort()
                DnsCodec.readQuestions(response, buf, numq)
                DnsCodec.readRecords(response, section, buf, numAnswer)
                DnsCodec.readRecords(response, DnsSection.AUTHORITY, buf, numAuth)
                DnsCodec.readRecords(response, DnsSection.ADDITIONAL, buf, numAdditional)
                msg = response
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (msg == null) {
                Logger.write("CORE", "parse dns response failed")
                return
            }
            val q = msg.recordAt<DnsQuestion>(DnsSection.QUESTION)
            if (q == null) {
                Logger.write("CORE", "dns question not found")
                return
            }
            val hostName = q.name().removeSuffix(".")
            val answerCount = msg.count(section)
            val records = ArrayList<DnsResponseRecord>()
            for (i in 0 until answerCount) {
                val record = msg.recordAt<DnsRecord>(section, i) as DnsRecord
                val isAddr = record.type() == DnsRecordType.A
                val type = record.type()
                // Records other than A and AAAA are skipped; only CNAME is logged first.
                if (!isAddr && type != DnsRecordType.AAAA) {
                    if (type == DnsRecordType.CNAME) {
                        // The cast throws if DnsCodec decoded the CNAME as another record type,
                        // and the exception then leaves this method after the finally block.
                        val cname = record as DnsPtrRecord
                        val content = cname.hostname()
                        val typeName = cname.type().name()
                        val ttl = cname.timeToLive()
                        log(
                            LogPriority.INFO,
                            "[$logId] [DNS] [$uidString] [Response] answer $hostName type $typeName ttl $ttl - ${content!!}"
                        )
                    }
                    continue
                }
                val ttl = record.timeToLive()
                // Expiry is now plus the TTL in milliseconds; for example, ttl 60 gives
                // elapsedRealtime + 60000.
                val expireAt = ttl * 1000L + SystemClock.elapsedRealtime()
                // The raw content is copied without moving its reader index, giving 4 bytes for A
                // or 16 for AAAA.
                val addr = (record as DnsRawRecord).content().let {
                    val array = ByteArray(it.readableBytes())
                    it.getBytes(it.readerIndex(), array)
                    array
                }
                val address = InetAddress.getByAddress(addr)
                records += DnsResponseRecord(expireAt, hostName, address)

                log(
                    LogPriority.INFO,
                    "[$logId] [DNS] [$uidString] [Response] answer $hostName type ${type.name()} ttl $ttl - ${address.hostAddress}"
                )

                // Every answered address also becomes a dynamic route for the host, logged or not.
                manager.addDynamicRoute(hostName, address.hostAddress)
            }

            // The new list replaces any earlier one for the host. A response with no A or AAAA
            // answers leaves the old entry in place.
            if (records.isNotEmpty()) {
                dnsRecords[hostName] = records
            }
            return
        } finally {
            msg?.release()
        }
    }

    @Keep
    private fun checkDnsResponseInternal(bytes: ByteArray) {
        val param = `DSL$DnsResponseParam`.parseFrom(bytes)
        return checkDnsResponse(param)
    }

    /**
     * Turns ping results into region bans. The best RTT per region is kept, the topN fastest
     * regions are allowed, and every other configured game region is banned through one
     * region_packet rule per extra config. Results with mismatched ip and rtt counts, or no
     * entries, are rejected.
     */
    @Keep
    private fun onAutoRegionLockPingResult(bytes: ByteArray) {
        val result = `DSL$AutoRegionLockPingResult`.parseFrom(bytes)
        if (result.pingIpsCount != result.rttsCount || result.pingIpsCount == 0) {
            Logger.warn(
                "CORE",
                "invalid auto region lock ping result: pingIpsCount = ${result.pingIpsCount}, rttsCount = ${result.rttsCount}"
            )
            return
        }
        val boostRules: BoostRules = manager.proxy.boostRules
        val autoRegionLockConfig: AutoRegionLockConfig? = boostRules.autoRegionLockConfig
        if (autoRegionLockConfig != null) {
            val topN = autoRegionLockConfig.topN
            val allRegions: List<String> = autoRegionLockConfig.allGameRegions
            val region2rtt: MutableMap<String, Int> = HashMap<String, Int>()
            for (i in result.pingIpsList.indices) {
                val ip: String = result.pingIpsList[i]
                val rtt: Int = result.rttsList[i]
                // A negative RTT marks a failed ping and is skipped.
                if (rtt < 0) {
                    continue
                }
                // An ip with no known region is skipped with a warning (see queryRegion).
                var region = queryRegion(ip)
                if (region.isEmpty()) {
                    Logger.warn("CORE", "can not find region for auto region lock ping ip $ip")
                    continue
                }
                // Keeps the minimum RTT per region; two ips in one region with 40 and 25 ms leave
                // 25.
                val exists: Int? = region2rtt[region]
                if (exists == null || rtt < exists) {
                    region2rtt[region] = rtt
                }
            }
            Logger.info("CORE", "auto region lock region2rtt $region2rtt")
            // Fallback regions apply when no ping gave a usable region. Otherwise regions are
            // sorted by RTT ascending: with topN 2 and {A:25, B:60, C:30}, the top regions are A
            // and C.
            var topRegions: List<String> = autoRegionLockConfig.fallbackRegions
            if (region2rtt.size > 0) {
                topRegions = region2rtt.entries
                    .sortedWith(
                        Comparator { a: Map.Entry<String, Int>, b: Map.Entry<String, Int> ->
                            a.value - b.value
                        })
                    .take(topN)
                    .map<Map.Entry<String, Int>, String> { it.key }
                    .toList()
            }
            Logger.info("CORE", "auto region lock topN regions $topRegions")
            if (topRegions.isNotEmpty()) {
                val bannedRegions: MutableList<String> = ArrayList()
                for (region in allRegions) {
                    if (!topRegions.contains(region)) {
                        bannedRegions.add(region)
                    }
                }
                // When every game region is in the top list nothing would be banned, so no rules
                // are added.
                if (bannedRegions.isEmpty()) {
                    Logger.warn("CORE", "auto region lock filtered regions is empty")
                    return
                }
                for (config in autoRegionLockConfig.banListExtraConfigList) {
                    // For ICMP pattern configs the pattern is cleared on the config object itself
                    // before the rule is built.
                    if (config.packetPatternIcmp) {
                        config.packetPattern = ""
                    }
                    // Rules are appended to the live ban list in place, and each accepted ping
                    // result adds its own set.
                    val banList = BanList(
                        "region_packet",
                        null,
                        null,
                        null,
                        config.port,
                        bannedRegions,
                        config.packetPattern,
                        config.packetPatternIcmp
                    )
                    (boostRules.banList as MutableList<BanList>).add(banList)
                    Logger.info("CORE", "add auto region lock banlist rule: $banList")
                }
            }
        }
    }

    /**
     * Chooses the route for one new connection. It resolves the uid and host name, sends broadcast
     * and SSDP traffic direct, and rejects TCP port 853 or ban-list matches. It then looks for an
     * IP:port hijack or a matching SNI host, asks the manager for a route, and picks direct,
     * tproxy, or sproxy/cache. No route gives a direct result whose instant-drop flag is computed
     * here. Any exception gives a bare direct result with uid and package name.
     */
    @Keep
    private fun getProxyInfo(param: `DSL$ProxyParam`): `DSL$ProxyResult` {
        val defaultType: `DSL$ProxyResult`.RouteType2 = `DSL$ProxyResult`.RouteType2.DIRECT
        var uid = -1
        var uidName = ""
        try {
            val localAddress = InetAddress.getByAddress(param.srcAddr.toByteArray())
            val remoteAddress = InetAddress.getByAddress(param.destAddr.toByteArray())
            val localIp = localAddress.hostAddress!!
            val remoteIp = remoteAddress.hostAddress!!
            val ipVersion = if (remoteAddress.address.size != 4) 6 else 4
            val localPort = param.srcPort
            val remotePort = param.destPort
            var host: String? = param.host
            uid = param.uid
            val proto = param.proto
            // The same uid lookup as checkDnsQuery, but using the destination's real IP version
            // and the connection's protocol.
            if (uid <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    uid = UidResolver.findUidForConnection(localIp, localPort, remoteIp, remotePort, ipVersion, proto)
                } catch (e: SecurityException) {
                    Log.e("RomSdkDivider.kt", "getProxyInfo/getConnectionOwnerUid: " + e.message)
                } catch (e: NetworkOnMainThreadException) {
                    e.printStackTrace()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            uidName = getNameForUid(uid)
            // The host name comes from the param, then the first fake-ip domain for the
            // destination, then a reverse search of dnsRecords. In that search the last matching
            // domain in iteration order wins.
            val fakeIpDomains = fakeIpMapper.getSourcesByAddress(remoteAddress)
            if (host.isNullOrEmpty()) {
                host = fakeIpDomains?.firstOrNull()?.domain
            }
            if (host.isNullOrEmpty()) {
                for ((recordDomain, records) in dnsRecords) {
                    for (record in records) {
                        if (record.address == remoteAddress) {
                            host = recordDomain
                        }
                    }
                }
            }
            // domain holds the host only when it differs from the bare destination IP; otherwise
            // it is empty.
            val domain = if (!host.isNullOrEmpty() && host != remoteIp) host else ""

            // broadcast and SSDP traffic always goes direct
            if (proto == OsConstants.IPPROTO_UDP && (remoteIp == "255.255.255.255" || remoteIp == "239.255.255.250")) {
                val resultBuilder = `DSL$ProxyResult`.newBuilder()
                addAccUid(uid)
                resultBuilder.setType(defaultType)
                resultBuilder.setUid(uid)
                resultBuilder.setPackageName(uidName)
                if (!host.isNullOrEmpty()) {
                    resultBuilder.setTargetHost(host)
                }
                resultBuilder.setHitHijack(false)
                resultBuilder.setUseSniProxy(false)
                resultBuilder.setDomain(domain)
                return resultBuilder.build()
            }

            val boostRules = manager.proxy.boostRules
            var reject: Boolean
            // When blockDoT is on, TCP to port 853 is rejected without consulting the ban list.
            // Otherwise every ban-list rule is checked, and any match rejects.
            if (boostRules.blockDoT && proto == OsConstants.IPPROTO_TCP && remotePort == 853) {
                reject = true
            } else {
                reject = false
                for (banList in boostRules.banList) {
                    if (banList.matchDomain(proto, host ?: "", remoteIp, remotePort)) {
                        reject = true
                    }
                }
            }
            if (reject) {
                val resultBuilder = `DSL$ProxyResult`.newBuilder()
                resultBuilder.setType(`DSL$ProxyResult`.RouteType2.REJECT)
                resultBuilder.setUid(uid)
                resultBuilder.setPackageName(uidName)
                if (!host.isNullOrEmpty()) {
                    resultBuilder.setTargetHost(host)
                }
                resultBuilder.setHitHijack(false)
                resultBuilder.setUseSniProxy(false)
                resultBuilder.setDomain(domain)
                return resultBuilder.build()
            }

            // A hijack is looked up only for TCP or IPPROTO_IP connections whose destination is
            // not an SNI or fake address, not a direct-route domain, and not blacklisted.
            val hijack: Pair<IPPortHijack, ProxyInfo>? =
                if (proto != OsConstants.IPPROTO_TCP && proto != OsConstants.IPPROTO_IP || isSniIP(remoteIp)
                    || manager.hasDirectRouteDomain(host) || manager.isBlacklisted(host)) {
                    null
                } else {
                    manager.findIpPortHijack(remotePort, remoteIp)
                }

            val server: SNIServer?
            val matchedHost: Host?
            if (hijack != null) {
                // A hijack's SNI server is picked at random from its list, and matchedHost stays
                // null.
                server = hijack.first.sniServers?.randomOrNull()
                matchedHost = null
            } else {
                val hasFakeIp = fakeIpDomains != null && fakeIpDomains.isNotEmpty()
                // true when every fake ip domain disables xor, null when only some do
                val disableXorProtocol: Boolean? = when {
                    hasFakeIp && fakeIpDomains!!.all { it.webView } -> true
                    fakeIpDomains?.any { it.webView } == true -> null
                    else -> false
                }
                // Clear-text CDN proxying needs every fake-ip domain to ask for it and the
                // destination port to be 80.
                val clearTextCdnProxy = !fakeIpDomains.isNullOrEmpty() &&
                        fakeIpDomains.all { it.clearTextCdnProxy } && remotePort == 80
                // Only TCP looks up a host, so other protocols continue with no SNI server.
                matchedHost = if (proto == OsConstants.IPPROTO_TCP) {
                    manager.findHost(host, remoteIp, disableXorProtocol, clearTextCdnProxy)
                } else {
                    null
                }
                server = matchedHost?.sniServers?.randomOrNull()
                // Dynamic routes are otherwise added when a DNS response for the host is recorded.
                // A host with no dnsRecords entry gets one here from the connection's own
                // destination IP.
                if (server == null && !host.isNullOrEmpty()) {
                    if (dnsRecords[host] == null) {
                        log(
                            LogPriority.WARN,
                            "domain($host) & ip($remoteIp) re-match RouteDomain due to dns cache"
                        )
                        manager.addDynamicRoute(host, remoteIp)
                    }
                }
            }

            val ipPortHijack: Boolean
            val sniProxy: Boolean
            // sniProxy is true whenever an SNI server was chosen. hitHijack also requires that the
            // server came from a hijack.
            if (server != null) {
                ipPortHijack = hijack != null
                sniProxy = true
            } else {
                sniProxy = false
                ipPortHijack = false
            }

            // A hijack without SNI servers yields no route, which leads to the direct fallback at
            // the end.
            val route: ProxyInfo? = if (hijack != null) {
                if (hijack.first.sniServers.isNullOrEmpty()) null else hijack.second
            } else {
                manager.routePacket(
                    ipVersion, proto, uid, localIp, localPort, remoteIp,
                    server?.ip ?: remoteIp, remotePort, host, param.isMultiIngressPacket
                )
            }

            if (route != null) {
                // Goes direct, through the SNI server when there is one, in two cases: a matched
                // host's SNI server is used without its acc tunnel, or the route has no
                // acceleration IP. The && operators bind before ||.
                if (matchedHost != null && server != null && !matchedHost.accTunnel || route.accIP.isEmpty()) {
                    val resultBuilder = `DSL$ProxyResult`.newBuilder()
                    addAccUid(uid)
                    resultBuilder.setType(defaultType)
                    resultBuilder.setSensitiveTraffic(route.sensitiveTraffic)
                    if (server != null) {
                        resultBuilder.setUseCustomSniProtocol(server.useCustomSniProtocol())
                        resultBuilder.setSniEncryptKey(server.getEncryptKey())
                        resultBuilder.setSniObfsKey(server.key)
                        if (!host.isNullOrEmpty()) {
                            resultBuilder.setTargetHost(host)
                        }
                        resultBuilder.setSniIp(server.ip)
                        resultBuilder.setSniPort(server.getPort(remotePort))
                    }
                    resultBuilder.setUid(uid)
                    resultBuilder.setPackageName(uidName)
                    resultBuilder.setNotifyInstantDropIfConnected(route.notifyInstantDrop)
                    resultBuilder.setHitHijack(ipPortHijack)
                    resultBuilder.setUseSniProxy(sniProxy)
                    resultBuilder.setDomain(domain)
                    return resultBuilder.build()
                }

                // useCache needs all of: a multi-path config with cache on, UDP or IPPROTO_IP, a
                // real destination (not SNI or fake), no tproxy exclusion, a multi-path port, and
                // a packet that is not itself multi-ingress.
                val hasFakeIpDomain = !fakeIpMapper.getSourcesByAddress(remoteAddress).isNullOrEmpty()
                val multiPathConfig = manager.proxy.boostRules.multiPathConfig
                val useCache = multiPathConfig != null && multiPathConfig.enableCache
                        && (proto == OsConstants.IPPROTO_UDP || proto == OsConstants.IPPROTO_IP)
                        && !isSniIP(remoteIp) && !param.excludeTproxy && !hasFakeIpDomain
                        && RouteSelector.isMultiPathPacket(manager, proto, remotePort) && !param.isMultiIngressPacket

                // chooseRoute runs only for uncached UDP or IPPROTO_IP traffic to real
                // destinations, and IPPROTO_IP is passed as TCP. Every other case, including
                // cached traffic, takes the sproxy branch, which then marks the type CACHE when
                // useCache holds.
                val selection = if (!useCache && !param.excludeTproxy
                    && (proto == OsConstants.IPPROTO_UDP || proto == OsConstants.IPPROTO_IP)
                    && !isSniIP(remoteIp) && !hasFakeIpDomain) {
                    RouteSelector.chooseRoute(
                        manager,
                        if (proto == OsConstants.IPPROTO_IP) OsConstants.IPPROTO_TCP else proto,
                        remoteIp,
                        remotePort,
                        param.isMultiIngressPacket
                    )
                } else {
                    RouteSelector.SproxyRoute
                }

                // Multi-ingress is enabled only for packets that are not already multi-ingress and
                // only where RouteSelector allows it for this protocol and port.
                val grpEnabled = !param.isMultiIngressPacket && RouteSelector.shouldUseMultiIngress(manager, proto, remotePort)

                // DirectRoute and TproxyRoute have their own branches. Any other selection,
                // including SproxyRoute, builds the sproxy or cache result.
                return when (selection) {
                    is RouteSelector.DirectRoute -> {
                        val resultBuilder = `DSL$ProxyResult`.newBuilder()
                        addAccUid(uid)
                        resultBuilder.setType(defaultType)
                        if (server != null) {
                            resultBuilder.setUseCustomSniProtocol(server.useCustomSniProtocol())
                            resultBuilder.setSniEncryptKey(server.getEncryptKey())
                            if (!host.isNullOrEmpty()) {
                                resultBuilder.setTargetHost(host)
                            }
                            resultBuilder.setSniObfsKey(server.key)
                            resultBuilder.setSniIp(server.ip)
                            resultBuilder.setSniPort(server.getPort(remotePort))
                        }
                        resultBuilder.setUid(uid)
                        resultBuilder.setPackageName(uidName)
                        resultBuilder.setNotifyInstantDropIfConnected(route.notifyInstantDrop)
                        resultBuilder.setHitHijack(ipPortHijack)
                        resultBuilder.setUseSniProxy(sniProxy)
                        resultBuilder.setDomain(domain)
                        resultBuilder.build()
                    }

                    is RouteSelector.TproxyRoute -> {
                        val proxy = selection.tProxy
                        val ip4 = proxy.ip4()
                        val port = proxy.port()
                        (GlobalConfigHolder.monitor as? ProxyMonitor)?.n(port, remoteIp, ip4)
                        val resultBuilder = `DSL$ProxyResult`.newBuilder()
                        addAccUid(uid)
                        resultBuilder.setType(`DSL$ProxyResult`.RouteType2.TPROXY)
                        resultBuilder.setIp(proxy.ip4())
                        resultBuilder.setIp6(proxy.ip6())
                        resultBuilder.setPort(proxy.port())
                        resultBuilder.setUid(uid)
                        if (!host.isNullOrEmpty()) {
                            resultBuilder.setTargetHost(host)
                        }
                        resultBuilder.setPackageName(uidName)
                        resultBuilder.setRulesId(route.rulesId)
                        resultBuilder.setNotifyInstantDropIfConnected(route.notifyInstantDrop)
                        resultBuilder.setHitHijack(ipPortHijack)
                        resultBuilder.setUseSniProxy(sniProxy)
                        resultBuilder.setDomain(domain)
                        resultBuilder.setSproxyMtu(route.sproxyMTU)
                        resultBuilder.setIpFragmentEnabled(GlobalConfigHolder.config!!.ipFragmentEnabled.invoke())
                        resultBuilder.setEnableMultiIngress(grpEnabled)
                        resultBuilder.build()
                    }

                    else -> {
                        val ip = route.accIP
                        val port = route.accPort
                        (GlobalConfigHolder.monitor as? ProxyMonitor)?.m(port, remoteIp, ip)
                        val resultBuilder = `DSL$ProxyResult`.newBuilder()
                        addAccUid(uid)
                        resultBuilder.setType(
                            if (useCache) `DSL$ProxyResult`.RouteType2.CACHE else `DSL$ProxyResult`.RouteType2.SPROXY
                        )
                        resultBuilder.setIp(route.accIP)
                        resultBuilder.setIp6(route.accIP6)
                        // ICMP uses the netask port; every other protocol uses the acc port.
                        resultBuilder.setPort(if (proto == OsConstants.IPPROTO_ICMP) route.netaskPort else route.accPort)
                        resultBuilder.setUsername(route.username)
                        // The password goes through Long to Int, which keeps its low 32 bits; for
                        // example, 4294967297 becomes 1.
                        resultBuilder.setPassword(route.password.toLong().toInt())
                        resultBuilder.setTlsPort(route.accTlsPort)
                        resultBuilder.setMobileIp(route.mobileAccIP)
                        resultBuilder.setMobileIp6(route.mobileAccIP6)
                        if (!host.isNullOrEmpty()) {
                            resultBuilder.setTargetHost(host)
                        }
                        // Only the code of the key's first character is sent, and an empty key
                        // gives 0.
                        resultBuilder.setObfsKey(route.obfsKey.firstOrNull()?.code ?: 0)
                        resultBuilder.setDualChannel(route.dualChannel)
                        resultBuilder.setRemoteDualChannel(route.remoteDualChannel)
                        resultBuilder.setTcpIpOverUdp(route.tcpIpOverUdp)
                        resultBuilder.setAesGcmPwd(route.aesGcmPwd)
                        resultBuilder.setSensitiveTraffic(route.sensitiveTraffic)
                        if (server != null) {
                            resultBuilder.setUseCustomSniProtocol(server.useCustomSniProtocol())
                            resultBuilder.setSniEncryptKey(server.getEncryptKey())
                            resultBuilder.setSniObfsKey(server.key)
                            resultBuilder.setSniIp(server.ip)
                            resultBuilder.setSniPort(server.getPort(remotePort))
                        }
                        resultBuilder.setSupportDualIpProtoChannel(route.supportDualIpProtoChannel)
                        resultBuilder.setUid(uid)
                        resultBuilder.setPackageName(uidName)
                        resultBuilder.setSproxyMtu(route.sproxyMTU)
                        resultBuilder.setMss(route.mss)
                        resultBuilder.setIpFragmentEnabled(GlobalConfigHolder.config!!.ipFragmentEnabled.invoke())
                        resultBuilder.setRulesId(route.rulesId)
                        resultBuilder.setNotifyInstantDropIfConnected(route.notifyInstantDrop)
                        resultBuilder.setHitHijack(ipPortHijack)
                        resultBuilder.setUseSniProxy(sniProxy)
                        resultBuilder.setDomain(domain)
                        resultBuilder.setEnableMultiIngress(grpEnabled)
                        resultBuilder.build()
                    }
                }
            }

            // Reached when no route was found. The result is direct, with SNI fields when a server
            // was chosen.
            val resultBuilder = `DSL$ProxyResult`.newBuilder()
            addAccUid(uid)
            resultBuilder.setType(defaultType)
            if (server != null) {
                resultBuilder.setUseCustomSniProtocol(server.useCustomSniProtocol())
                resultBuilder.setSniEncryptKey(server.getEncryptKey())
                if (!host.isNullOrEmpty()) {
                    resultBuilder.setTargetHost(host)
                }
                resultBuilder.setSniObfsKey(server.key)
                resultBuilder.setSniIp(server.ip)
                resultBuilder.setSniPort(server.getPort(remotePort))
            }
            resultBuilder.setUid(uid)
            resultBuilder.setPackageName(uidName)
            // Without a route there is no notifyInstantDrop flag to copy, so the instant-drop
            // rules are matched here directly.
            val instantDrop = manager.proxy.boostRules.instantDropRules.any {
                it.match(remoteIp, remotePort)
            }
            resultBuilder.setNotifyInstantDropIfConnected(instantDrop)
            resultBuilder.setHitHijack(ipPortHijack)
            resultBuilder.setUseSniProxy(sniProxy)
            resultBuilder.setDomain(domain)
            return resultBuilder.build()
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e("RomSdkDivider.kt", "getProxyInfo: " + e.message)
            val resultBuilder = `DSL$ProxyResult`.newBuilder()
            addAccUid(uid)
            resultBuilder.setType(defaultType)
            resultBuilder.setPackageName(uidName)
            resultBuilder.setUid(uid)
            resultBuilder.setDomain("")
            return resultBuilder.build()
        }
    }

    @Keep
    private fun getProxyInfoInternal(bytes: ByteArray): ByteArray {
        val param = `DSL$ProxyParam`.parseFrom(bytes)
        return getProxyInfo(param).toByteArray()
    }

    /**
     * Without an auto-region-lock config only enable=false is sent. Otherwise enable, the ping
     * timing values and every game IP to ping are included.
     */
    @Keep
    private fun getAutoRegionLockPingConfig(): ByteArray {
        val autoRegionLockConfig =
            `DSL$AutoRegionLockPingConfig`.newBuilder()
        val allGameIps = manager.proxy.boostRules.autoRegionLockConfig
        if (allGameIps != null) {
            autoRegionLockConfig.setEnable(true)
            autoRegionLockConfig.setPingDuration(allGameIps.pingDuration)
            autoRegionLockConfig.setPingAfter(allGameIps.pingAfter)
            autoRegionLockConfig.addAllPingIps(allGameIps.allGameIps)
        } else {
            autoRegionLockConfig.setEnable(false)
        }
        return autoRegionLockConfig.build().toByteArray()
    }

    /**
     * Turns one delay report into a TProxyLog, splitting each total RTT into the proxy's front RTT
     * and the remainder. For example, sproxyRtt 80 with a front RTT of 30 logs 30 and 50. A -1
     * total is kept as -1 in both halves.
     */
    @Keep
    private fun logTProxyDelay(delay: ByteArray) {
        val proxy = `DSL$ProxyDelay`.parseFrom(delay)
        manager.proxy.let { boost: BoostProxy ->
            boost.boostRules.let { rules: BoostRules ->
                val tproxyAddr = proxy.tproxyAddr ?: ""
                val targetAddr = proxy.targetAddr ?: ""
                val sproxyAddr = proxy.sproxyAddr ?: ""
                // The signature joins protocol and the three addresses. logRecord.add returns
                // false for a path already seen, so each path is logged once.
                val sign = proxy.protocol + sproxyAddr + tproxyAddr + targetAddr

                // each path is logged only once
                if (!RouteSelector.logRecord.add(sign)) {
                    return
                }
                // The front RTT is looked up by matching "ip4:port" against the reported tproxy
                // address. It stays -1 when no tproxy matches.
                var tproxyFrontRtt = -1
                for (p in rules.tProxies) {
                    val ip = p.ip4()
                    val address = p.port()
                    val key = "${ip}:${address}"
                    if (key == proxy.tproxyAddr) {
                        tproxyFrontRtt = p.getFrontRTT()
                        break
                    }
                }
                val directIP = proxy.directIp ?: ""
                val log = TProxyLog(
                    sproxyAddr,
                    tproxyAddr,
                    targetAddr,
                    proxy.protocol,
                    proxy.direction,
                    boost.rttHolder.getFrontRTT(),
                    if (proxy.sproxyRtt == -1L) -1 else (proxy.sproxyRtt - boost.rttHolder
                        .getFrontRTT()).toInt(),
                    if (proxy.tproxyRtt == -1L) -1 else tproxyFrontRtt,
                    if (proxy.tproxyRtt == -1L) -1 else (proxy.tproxyRtt - tproxyFrontRtt).toInt(),
                    rules.gid.remoteId,
                    proxy.directRtt.toInt(),
                    directIP, true
                )
                RouteSelector.proxyLogs.add(log)
            }
        }
    }

    /**
     * Sets the status on every tproxy matching ip and port. Nothing happens when no route manager
     * or rules exist.
     */
    @Keep
    private fun onTproxyStatusChange(ip: String, port: Int, status: Int) {
        RouteManager.instance?.proxy?.boostRules?.let { rules: BoostRules ->
            rules.tProxies.forEach { proxy: TProxy ->
                if (proxy.isMySelf(ip, port)) {
                    proxy.status = status
                }
            }
        }
    }

    /**
     * The input is UTF-8 JSON geo info. The region is its subdivision, falling back to iso_code,
     * and is looked up in gameRegionDirectRTT. The defaults rtt -1, port 0 and empty ip are also
     * what a missing region entry or bad JSON returns.
     */
    @Keep
    private fun queryDirectRTT(ipInfoStr: ByteArray): ByteArray {
        val string = String(ipInfoStr, Charsets.UTF_8)
        val info = `DSL$DirectInfo`.newBuilder().run {
            setRtt(-1)
            setPort(0)
            setIp("")
            try {
                JSONObject(string).apply {
                    var region = optString("subdivision")
                    if (region.isEmpty()) {
                        region = optString("iso_code")
                    }
                    if (region.isNotEmpty()) {
                        manager.proxy
                            .boostRules
                            .gameRegionDirectRTT
                            ?.get(region)
                            .let {
                                setRtt((it?.delay ?: -1).toLong())
                                val address = it?.ip?.let { ip -> ip } ?: ""
                                setIp(address)
                                setPort(it?.port?.let { port -> port } ?: 0)
                            }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error("CORE", "queryDirectRTT error $e, $string")
            }
            build()
        }
        return info.toByteArray()
    }

    /**
     * The country code comes first. For CN, or when the country is unknown, a known province name
     * replaces it. Returns empty when neither lookup succeeds, which onAutoRegionLockPingResult
     * treats as having no region.
     */
    private fun queryRegion(destIp: String): String {
        var region = RouteSelector.getCountryIso(destIp)
        if (region == null || region == "CN") {
            RouteSelector.getProvinceName(destIp)?.let {
                region = it
            }
        }
        Logger.debug("CORE", "$destIp query region $region")
        return region ?: ""
    }

    /**
     * Calls onConnected on the main process. A missing client does nothing, and a remote failure
     * is only printed.
     */
    private fun notifyInstantDrop() {
        val dropManager = MainProcessClient.instance ?: return

        try {
            (dropManager.getService() as MainProcessCallback?)?.onConnected()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Keep
    fun getManager(): RouteManager {
        return manager
    }

    /**
     * Fixed labels for -1 and the listed system uids. Every other uid asks UidResolver for a
     * package name.
     */
    private fun getNameForUid(uid: Int): String = when (uid) {
        -1 -> "UNKNOWN"
        0 -> "ROOT"
        2000 -> "SHELL"
        1000 -> "SYSTEM"
        1001 -> "PHONE"
        1013 -> "MEDIA_SERVER"
        1002 -> "BLUETOOTH"
        1051 -> "NETD"
        1021 -> "GPS"
        1020 -> "MDNSR"
        1052 -> "DNS_TETHER"
        else -> UidResolver.getPackageNameForUid(uid)
    }

    /**
     * Eight uppercase hex digits: 255 gives 0x000000FF, and -1 gives 0xFFFFFFFF.
     */
    private fun getIdString(id: Int) = String.format("0x%08X", id)

    /**
     * False when there is no multi-path config, no TCP port ranges, or an empty list.
     */
    private fun shouldTproxyRequestIptcpSupport(): Boolean {
        return manager.proxy.boostRules.multiPathConfig?.tcpPortRanges?.isNotEmpty() ?: false
    }

    /**
     * Sends one GRP_LOSS_OPTIMIZE event. dual_channel is true only when the rules allow dual
     * channel, the proxy has it on, and the global multi-tunnel check passes. loss_optimized is
     * before minus after: 10 and 4 report 6.
     */
    private fun logGrpLossOptimized(traffic: ByteArray) {
        val info = `DSL$GrpTrafficInfo`.parseFrom(traffic)
        val rules = manager.proxy.boostRules
        val network = if (info.isWifi) "wifi" else "cellular"
        val dualChannel = rules.dualChannel != "off" && manager.proxy.dualChannel
        val multiTunnelEnabled =
            GlobalConfigHolder.config!!.multiTunnelEnabled.invoke(rules.gid, rules.dualChannelFreeLimit)
        val multiTunnels = dualChannel && multiTunnelEnabled
        val targetIps = JsonArray()
        // Each target IP is paired with the port at the same index, so the port list must be at
        // least as long as the IP list.
        info.targetIpListList.forEachIndexed { index, ip ->
            val ipAndPort = ip + ":" + info.targetPortListList[index].toString()
            targetIps.add(ipAndPort)
        }
        val ev1 = bundleOf(
            "GRP_LOSS_OPTIMIZE",
            "gid" to rules.gid.remoteId,
            "network" to network,
            "dual_channel" to multiTunnels,
            "first_report" to info.firstReport,
            "before_grp_loss" to info.beforeGrpLoss,
            "after_grp_loss" to info.afterGrpLoss,
            "loss_optimized" to (info.beforeGrpLoss - info.afterGrpLoss),
            "before_tx_packets" to info.beforeTxPackets,
            "before_tx_bytes" to info.beforeTxBytes,
            "before_rx_packets" to info.beforeRxPackets,
            "before_rx_bytes" to info.beforeRxBytes,
            "after_tx_packets" to info.afterTxPackets,
            "after_tx_bytes" to info.afterTxBytes,
            "after_rx_packets" to info.afterRxPackets,
            "after_rx_bytes" to info.afterRxBytes,
            "proxy" to "${info.proxyIp}:${info.proxyPort}",
            "target_addrs" to targetIps
        )
        Logger.write("CORE", "${ev1.type} ${ev1.pairs.joinToString()}")
        EventLogger.logEvent(ev1)
    }

    /**
     * Calls onPing on the main process. A missing client does nothing, and a remote failure is
     * only printed.
     */
    private fun resetInstantDrop() {
        val dropManager = MainProcessClient.instance ?: return

        try {
            (dropManager.getService() as MainProcessCallback?)?.onPing()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the address a DNS answer for domain should point to. Only the first SNI server's
     * flags decide the mode. Custom protocol, hybrid, clear-text CDN, or disabled xor give the
     * domain a fake IPv4 address with an SNI route; otherwise a random SNI server's real IP is
     * used. Any result is cached in dnsRecords for ten minutes (600,000 ms).
     */
    internal fun dnsQueryThroughHost(host: Host, domain: String, disableXorProtocol: Boolean): InetAddress? {
        var address: InetAddress? = null
        val sniServers = host.sniServers
        if (sniServers.isNotEmpty() && (sniServers.first().useCustomSniProtocol()
                    || sniServers.first().isHybridProxyServer
                    || sniServers.first().isClearTextCdnProxy || disableXorProtocol)) {
            val clearTextCdnProxy = sniServers.first().isClearTextCdnProxy
            val size = fakeIpMapper.sourceAddresses.size
            val maxSize = FakeIpConfig.MAX_SIZE
            val fakeIp: InetAddress?
            if (size >= maxSize) {
                BoostTaskFactory.logDebug("map size exceeded: $maxSize")
                fakeIp = null
            } else {
                // each domain gets the next free address above the fake ip base
                val value = synchronized(fakeIpMapper) {
                    // The key includes both flags, so the same domain asked with a different xor
                    // or clear-text setting gets its own address. getOrPut under the lock keeps
                    // concurrent callers from assigning two addresses to one key.
                    fakeIpMapper.sourceAddresses.getOrPut(DomainSource(domain, disableXorProtocol, clearTextCdnProxy)) {
                        fakeIpMapper.sourceAddresses.size + FakeIpConfig.BASE_IP
                    }
                }
                // The Int is split big-endian into four bytes; for example, 0x0A000005 becomes
                // 10.0.0.5.
                val bytes = byteArrayOf(
                    (value shr 24 and 0xff).toByte(),
                    (value shr 16 and 0xff).toByte(),
                    (value shr 8 and 0xff).toByte(),
                    (value and 0xff).toByte()
                )
                fakeIp = try {
                    InetAddress.getByAddress(bytes)
                } catch (e: UnknownHostException) {
                    // A 4-byte array is always a valid IPv4 address, so this branch is not
                    // expected to run.
                    throw AssertionError()
                }
            }
            if (fakeIp != null) {
                // The SNI route goes through the acc tunnel only for plain SNI servers whose host
                // asks for it. It is added once per address, because of the routeLookup check.
                fakeIp.hostAddress?.let { hostAddress ->
                    val accTunnel = !sniServers.first().isHybridProxyServer
                            && !sniServers.first().isClearTextCdnProxy
                            && host.accTunnel
                    val route = Route(hostAddress, "255.255.255.255", accTunnel, disableXorProtocol)
                    val boostRules = manager.proxy.boostRules
                    val type = RouteType.SNI
                    if (!boostRules.routeLookup(type, route)) {
                        manager.proxy.boostRules.addRoute(type, route)
                    }
                }
                address = fakeIp
            }
        } else {
            val server = host.sniServers.randomOrNull()
            if (server != null) {
                address = InetAddress.getByName(server.ip)
            }
        }
        // The cached record uses a fixed expiry rather than a DNS TTL.
        if (address != null) {
            dnsRecords[domain] = mutableListOf(
                DnsResponseRecord(SystemClock.elapsedRealtime() + 600000, domain, address)
            )
        }
        return address
    }

    /**
     * True for a fake address that has known sources. Also true for a real address equal to some
     * host's SNI server IP, unless it is the boost proxy's own address. Any error gives false.
     */
    fun isSniIP(ip: String): Boolean {
        try {
            val address = InetAddress.getByName(ip)
            val domains = fakeIpMapper.getSourcesByAddress(address)
            if (domains.isNullOrEmpty()) {
                val boost = manager.proxy
                if (!boost.rttHolder.isMySelf(ip)) {
                    return boost.boostRules.hosts.any { h ->
                        h.sniServers.any { it.ip == ip }
                    }
                }
                return false
            }
            return true
        } catch (e: Exception) {
            Logger.error("CORE", "isSniIP error: $e")
            e.printStackTrace()
        }
        return false
    }

    /**
     * Public form taking protobuf messages, which are serialized and passed to the native
     * startVPN.
     */
    @Keep
    fun startVPN(tProxyVersion: Int,
                 stunnelVersion: Int,
                 ratListenPort: Int,
                 debug: Boolean,
                 rwBufferMaxSizeUdp: Long,
                 rwBufferMaxSizeTcp: Long,
                 tproxyTrafficIdentifyRule: `DSL$TProxyTrafficIdentifyRule`?,
                 tproxyP2PConfig: `DSL$TProxyP2PConfig`?,
                 newRegionPacketRules: `DSL$RegionPacketBanList`,
                 grpConfig: `DSL$NativeGrpConfig`,
                 debugConfig: `DSL$DebugConfig`
    ) {

        startVPN(
            tProxyVersion,
            stunnelVersion,
            ratListenPort,
            debug,
            rwBufferMaxSizeUdp,
            rwBufferMaxSizeTcp,
            tproxyTrafficIdentifyRule?.toByteArray(),
            tproxyP2PConfig?.toByteArray(),
            newRegionPacketRules.toByteArray(),
            grpConfig.toByteArray(),
            debugConfig.toByteArray()
        )
    }
}
