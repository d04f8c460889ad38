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
import app.BoostState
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
import com.google.android.play.core.integrity.m_2
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.protobuf.ByteString
import common.AesGcmUtils
import app.boost3.RouteManager
import io.netty.handler.codec.dns.DnsCnameRecord
import io.netty.handler.codec.dns.DnsOpCode
import io.netty.handler.codec.dns.DnsRawRecord
import com.sybetro.core.DnsRecord
import io.netty.handler.codec.dns.DnsRecordType
import io.netty.handler.codec.dns.DnsResponseCode
import dns.DnsResponseMessage
import io.netty.handler.codec.dns.DnsSection
import domain.DnsBypassDomains
import drop.InstantDropHolder
import drop.InstantDropService
import event.Events
import io.netty.buffer.Unpooled
import com.sybetro.utils.gson.JsonUtils
import logging.EventReporter
import logging.LogUtils
import network.DualProtoSupport
import org.json.JSONObject
import proxy.ProxyGlobals
import app.prefs3.SproxyRoute
import stats.OutOfOrderStats
import app.prefs3.DnsCodec
import tunnel.DoubleAssurance
import tunnel.FakeIpConfig
import tunnel.FakeIpDomain
import app.prefs3.FakeIpMapper
import app.probe.NetworkBinder
import app.prefs3.VpnSocketProtector
import tunnel.TProxyManager
import tunnel.UidUtils
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap

@Keep
class Divider(private val manager: RouteManager) {

    data class DnsResponseRecord(
        val valid: Long,
        val domain: String,
        val address: InetAddress
    )

    /**
     * Sorts map entries by their Int value, ascending. A null value sorts before any number, and a
     * non-entry argument throws ClassCastException.
     */
    internal class ValueComparator : Comparator<Any?> {
        override fun compare(o1: Any?, o2: Any?): Int {
            val val1 = ((o1 as Map.Entry<*, *>).value as Int?)
            val val2 = ((o2 as Map.Entry<*, *>).value as Int?)
            return compareValues(val1, val2)
        }
    }
    companion object {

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

        fun logByLevel(level: Int, message: String) {
            when (level) {
                LogPriority.DEBUG.value -> {
                    LogUtils.debug("CORE", message)
                }

                LogPriority.INFO.value -> {
                    LogUtils.info("CORE", message)
                }

                LogPriority.WARN.value -> {
                    LogUtils.warn("CORE", message)
                }

                LogPriority.ERROR.value -> {
                    LogUtils.error("CORE", message)
                }
            }
        }
    }

    private var loggedTProxyMtu = false

    private val dnsRecords = ConcurrentHashMap<String, List<DnsResponseRecord>>()
    private val fakeIpMapper = FakeIpMapper()
    private var ourOfOrderCache: MutableMap<String, OutOfOrderStats> = LinkedHashMap()
    private val accUidList: MutableSet<Int> = LinkedHashSet()

    private fun protect(fd: Int) = VpnSocketProtector.protectFd(fd)

    private fun protect(socket: Socket) = VpnSocketProtector.protectSocket(socket)

    private fun protect(socket: DatagramSocket) = VpnSocketProtector.protectDatagram(socket)

    private fun bindNetwork(fd: Int, netId: Int) = NetworkBinder.bindNetwork(fd, netId)

    private fun addAccUid(uid: Int) {
        if (manager.collectAccPackages) {
            accUidList.add(uid)
        }
    }

    private fun addP2PRoute(rulesId: String, oldIP: String, ip: String) {
        // only IPv4 peers get a prioritized host route
        if (InetAddress.getByName(ip) is Inet6Address) {
            return
        }
        val route = Route(ip, "255.255.255.255", true, false)
        val boostRules = manager.accountBoost.getBoostRules()
        if (boostRules.getGid().getRemoteId() == rulesId) {
            val type = RouteType.PRIORITIZED
            if (!boostRules.routeLookup(type, route)) {
                boostRules.addRoute(type, route)
                Logger.debug("addP2PRoute: oldIP = $oldIP, ip = $ip")
            }
        }
    }

    private fun checkInstantDropConnection(ip: String, port: Int): Boolean {
        return manager.accountBoost.getBoostRules().getInstantDropRules().any { it.match(ip, port) }
    }

    private fun onStartVpnFinished() {
        with(manager){
            handleDividerRunning()
        }
        ourOfOrderCache.clear()
        accUidList.clear()
    }

    private fun onStopVpnFinished() {
        Log.d("Divider", "onStopVpnFinished() called")
        dnsRecords.clear()
        synchronized(fakeIpMapper) {
            fakeIpMapper.mapping.clear()
        }
        BoostState.sensitiveChecked = false
        BoostState.sensitive = false
        BoostState.sensitiveInfo = null
        manager.onVpnStopped()

        ourOfOrderCache.forEach { (_, info) ->
            val ev2 = Events.create(
                "PROXY_OUT_OF_ORDER",
                "proxy" to info.proxy,
                "recv_count" to info.recvCount,
                "loss_count" to info.lossCount,
                "out_of_order_count" to info.outOfOrderCount,
                "network" to info.network
            )

            EventReporter.report(ev2)
            LogUtils.record("CORE", ev2.summary())
        }

        if(manager.collectAccPackages){
            val packageSet = mutableSetOf<String>()
            accUidList.forEach { uid ->
                when(uid){
                    // system uids are not reported
                    1002, -1, 1001, 0, 2000, 1000, 1013, 1051, 1021, 1020, 1052 -> {
                    }else ->{
                    AppContext.packageManager().getPackagesForUid(uid)?.run {
                        packageSet.addAll(this)
                    }
                }
                }
            }

            if (packageSet.isNotEmpty()){
                val gid = manager.accountBoost.getBoostRules().getGid().getRemoteId()
                val arr = JsonArray()
                packageSet.forEach {
                    arr.add(it)
                }
                val ev2 = Events.create("ACC_PACKAGES", "gid" to gid, "packages" to arr)
                EventReporter.report(ev2)
            }
        }
    }

    private fun getSniDomain(): String {
        return ProxyGlobals.config!!.getSniDomain() ?: ""
    }

    @Keep
    external fun stopVPN()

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

    private fun checkSensitive(
    ): Boolean {
        return BoostState.sensitive
    }

    private fun doubleAssuranceSwitch(family: Int, udpOpen: Int, udpSucc: Int,
                                      tcpOpen: Int, tcpSucc: Int, tcpFail: Int) {
        if (family == OsConstants.IPPROTO_UDP) {
            DoubleAssurance.udpSwitch.put(0, udpOpen)
            DoubleAssurance.udpSwitch.put(1, udpSucc)
            DoubleAssurance.udpSwitch.put(2, tcpOpen)
            DoubleAssurance.udpSwitch.put(3, tcpSucc)
            DoubleAssurance.udpSwitch.put(4, tcpFail)
        } else if (family == OsConstants.IPPROTO_IP) {
            DoubleAssurance.ipSwitch.put(0, udpOpen)
            DoubleAssurance.ipSwitch.put(1, udpSucc)
            DoubleAssurance.ipSwitch.put(2, tcpOpen)
            DoubleAssurance.ipSwitch.put(3, tcpSucc)
            DoubleAssurance.ipSwitch.put(4, tcpFail)
        }
    }

    private fun dualProtocol(ipv4: Long, ipv6: Long) {
        m_2.F = ipv4
        m_2.G = ipv6
    }

    private fun onTProxyTrafficIdentified(bytes: ByteArray) {
        val req = `DSL$TProxyTrafficIdentifyResult`.parseFrom(bytes)
        onTProxyTrafficIdentified(req)
    }

    @Keep
    private fun onTProxyTrafficIdentified(req: `DSL$TProxyTrafficIdentifyResult`) {
        val tProxies = manager.accountBoost.getBoostRules().getTProxies()
        var nativeAddress: String? = null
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
                    LogUtils.error("CORE", "parse geo info json failed: ${req.geoInfo}, $e")
                    e.printStackTrace()
                    null
                }
            }

        val from =
            "proto = ${req.proto}, tproxy = ${req.proxyIP}:${req.proxyPort}, dst = ${req.destIP}:${req.destPort}, geo = $ipInfo"

        val tProxy = tProxies.firstOrNull {
            it.isMySelf(req.proxyIP, req.proxyPort)
        }
        if (TProxyManager.lastIdentifyLog != from) {
            TProxyManager.lastIdentifyLog = from
            tProxy?.let {
                TProxyManager.lastIdentifiedTProxy = it
            }
        }

        ProxyGlobals.config!!.getHandleTProxyTrafficIdentifiedInBoostProcess()
            .invoke(req.proxyIP)

        val identifyResult = TProxyTrafficIdentifyResult2.from(tProxy, req)
        if (identifyResult != null) {
            val dropManager = InstantDropHolder.connector
            if (dropManager != null) {
                val destAddress = req.destIP
                val regionCode: String? = if (ipInfo != null) {
                    ipInfo.code
                } else {
                    TProxyManager.querySubdivision(destAddress) ?: TProxyManager.queryIsoCode(destAddress)
                }
                RouteManager.instance?.accountBoost?.getBoostRules()?.getGameRegionDirectRTT()?.get(regionCode)?.let {
                    nativeAddress = it.ip
                }
                try {
                    val nextDropConnection = dropManager.getService() as InstantDropService?
                    nextDropConnection?.onTProxyTrafficIdentified(identifyResult, ipInfo, nativeAddress)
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

    @Keep
    private fun onTproxyISO2RTTBytesRecv(ip: String, port:Int, bytes: ByteArray): Int {
        val iso2rtt = String(bytes, Charsets.UTF_8)
        val boost = RouteManager.instance?.accountBoost
        var find = false
        when {
            port == 0 && boost?.isMySelf(ip) == true -> {
                boost.getRttHolder().onIso2RTTStrReceive(iso2rtt) {
                    LogUtils.debug("CORE", "iso2rtt of $ip: $iso2rtt")
                }
                find = true
            }

            else -> {
                boost?.getBoostRules()?.getTProxies()?.forEach {
                    if(it.isMySelf(ip, port)){
                        it.onIso2RTTStrReceive(iso2rtt) {
                            LogUtils.debug("CORE", "iso2rtt of ${it.ip4()}: $iso2rtt")
                        }
                        find = true
                    }
                }
            }
        }

        if(find)
            return 0
        else{
            Logger.debug("divider2, can't find $ip:$port")
            return -1
        }
    }

    private fun getTproxyAuthBytes(ip: String, port: Int): ByteArray {
        var result = ByteArray(1)
        try {
            var remoteId = ""
            var account: Account? = null
            manager.accountBoost.let { boost: BoostProxy ->
                boost.getBoostRules().let { rules: BoostRules ->
                    for (proxy in rules.getTProxies()) {
                        if (proxy.isMySelf(ip, port)) {
                            remoteId = rules.getGid().getRemoteId()
                            account = boost.getAccount()
                            break
                        }
                    }

                    val platform = ProxyGlobals.config!!.getTProxyPlatform().invoke()
                    val supportIptcp = if (shouldTproxyRequestIptcpSupport()) 1 else 0
                    val mtu = if (ProxyGlobals.config!!.getIpFragmentEnabled().invoke()) {
                        if (!loggedTProxyMtu) {
                            loggedTProxyMtu = true
                            LogUtils.record(
                                "CORE",
                                "TProxy auth request，Negotiate subcontract MTU, current tunMTU = ${boost.getSproxyMTU()}"
                            )
                        }
                        boost.getSproxyMTU()
                    } else 0
                    val grpEnable = if (rules.getGrpConfig().enable) 1 else 0

                    val request = TProxyAuthRequest(
                        account!!.getAccount(),
                        remoteId,
                        platform,
                        1,
                        1,
                        supportIptcp,
                        mtu,
                        grpEnable
                    )
                    JsonUtils()
                    val res = JsonUtils.gson.toJson(request)!!.toByteArray(Charsets.UTF_8)

                    val key = "$ip:${port}"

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

    @Keep
    private fun parseTproxyAuthResponseBytes(ip: String, port: Int, bytes: ByteArray): IntArray {
        var res: ByteArray = bytes.copyOfRange(1, bytes.size)

        // flag 2 marks an AES-GCM encrypted body
        if (bytes[0].toInt() == 2) {
            res = AesGcmUtils.decrypt("$ip:${port}", res)!!
        }
        val result = res.toString(Charsets.UTF_8)

        val errorCase = Gson().fromJson(result, TProxyAuthResponse::class.java)

        val y: Int = errorCase.getResult()
        val data: Int = errorCase.getEncryptKey().code
        val time: Int = errorCase.getSessionId()
        val chanIndex: Int = if (errorCase.getMtu() <= 0) {
            manager.accountBoost.getSproxyMTU()
        } else {
            errorCase.getMtu()
        }
        val supportIptcp =
            errorCase.getSupportIptcp() != null && errorCase.getSupportIptcp() == 1

        manager.accountBoost.let { boost: BoostProxy ->
            boost.getBoostRules().let { rules: BoostRules ->

                val is5p6PSProxies: Set<TProxy> = if (rules.getEnableMultiPathAcc()) {
                    mutableSetOf<TProxy>().apply {
                        addAll(rules.getTProxies())
                    }
                } else {
                    emptySet()
                }
                is5p6PSProxies.forEach {
                    if (it.isMySelf(ip, port)) {
                        it.setSupportIpTcp(supportIptcp)
                    }
                }
            }
        }

        val response = intArrayOf(
            y,
            data,
            time,
            chanIndex,
            if (supportIptcp) 1 else 0,
            if (errorCase.getSupportPureGrp() == 0) 0 else 1,
        )
        LogUtils.record(
            "CORE",
            "[tproxy(${ip}:${port})] support_iptcp = $supportIptcp"
        )
        return response
    }

    @Keep
    private fun getTproxyInfo(): `DSL$TproxyInfoList` {
        val builder = `DSL$TproxyInfoList`.newBuilder()
        manager.accountBoost.let { boost: BoostProxy ->
            boost.getBoostRules().let { rules: BoostRules ->
                if (rules.getEnableMultiPathAcc()) {
                    rules.getTProxies().forEach { proxy: TProxy ->
                        proxy.acc().let { acc: Acc ->
                            val supportDualIpProtoChannel =
                                IpUtils.isValidIp(acc.getIp6()) && rules.getDualChannel() != "off" &&
                                        rules.getSupportDualIpProtoChannel()

                            LogUtils.record(
                                "CORE",
                                "[tproxy(${acc.getIp()}:${acc.getPort()})] supportDualIpProtoChannel = $supportDualIpProtoChannel"
                            )
                            val tproxy = `DSL$TproxyInfo`.newBuilder().run {
                                setIp4(acc.getIp())
                                setIp6(acc.getIp6())
                                setPort(acc.getPort())
                                setHasIp6(IpUtils.isValidIp(acc.getIp6()))
                                setSupportDualProtocol(supportDualIpProtoChannel)
                                setMultiTunnel(
                                    rules.getDualChannel() != "off" && ProxyGlobals.config!!.getMultiTunnelEnabled().invoke(rules.getGid(), rules.getDualChannelFreeLimit())
                                )
                                setDualChannel(rules.getDualChannel() != "off")
                                setValid(true)
                                build()
                            }
                            builder.addTproxyinfos(tproxy)
                        }
                    }
                    builder.run {
                        val mpConfig = rules.getMultiPathConfig()
                        val cacheEnable = mpConfig != null && mpConfig.getEnableCache()
                        setCacheEnable(cacheEnable)
                        setCacheSize(mpConfig?.getCacheSize() ?: 0)
                        setCacheTime(mpConfig?.getCacheTime() ?: 0)
                        setDirectEnable(mpConfig != null && mpConfig.getEnableDirect())
                        setUseSproxyIfBetter(mpConfig != null && mpConfig.getUseSproxyIfBetter())
                        setDirectThreshold(mpConfig?.getDirectThreshold() ?: Int.MAX_VALUE)
                    }
                }
            }
        }
        return builder.build()
    }

    @Keep
    private fun getTproxyInfoInternal(): ByteArray {
        return getTproxyInfo().toByteArray()
    }

    @Keep
    private fun getNetaskInfoInternal(): ByteArray {
        return  getNetaskInfo().toByteArray()
    }

    private fun getNetaskInfo(): `DSL$TproxyInfoList` {
        val builder = `DSL$TproxyInfoList`.newBuilder()
        manager.accountBoost.let { boost: BoostProxy ->
            boost.getRttHolder().acc().let { acc: Acc ->
                boost.getBoostRules().let { rules: BoostRules ->
                    if (rules.getEnableMultiPathAcc() && rules.getTProxies().isNotEmpty()) {
                        val tproxy = `DSL$TproxyInfo`.newBuilder().run {
                            setIp4(acc.getIp())
                            setIp6(acc.getIp6())
                            setPort(if(acc.getNetaskPort() == 0) ICMP_PROXY_PORT else acc.getNetaskPort())
                            setValid(true)
                            setHasIp6(IpUtils.isValidIp(acc.getIp6()))
                            build()
                        }
                        builder.addTproxyinfos(tproxy)
                    }
                }
            }
        }
        return builder.build()
    }


    @Keep
    private fun getRegionPacketBanList(): ByteArray {
        return manager.accountBoost.getBoostRules().getRegionPacketRules().toByteArray()
    }

    @Keep
    private fun isNetworkAvailable(networkType: Int, filterCellular: Boolean): Boolean {
        if (filterCellular) {
            return NetworkBinder.isNetworkAvailable(networkType)
        }
        val ctx = AppContext.get()
        return when (networkType) {
            1 -> {
                val wifiAvailable = NetworkUtils.isWifi(ctx) && NetworkUtils.isConnected(ctx)
                val vpnAvailable = !NetworkUtils.isMobile(ctx)

                wifiAvailable && vpnAvailable
            }

            2 -> {
                NetworkUtils.isMobile(ctx)
            }

            else -> NetworkUtils.isConnected(ctx)
        }
    }

    @Keep
    private fun isNetworkSupportDualProto(networkType: Int): Boolean {
        return DualProtoSupport.isSupported(networkType)
    }

    private fun isIP6NetworkAvailable(ip: String, port: Int, networkType: Int): Boolean {
        if (manager.accountBoost.isMySelf(ip, port)) {
            return manager.accountBoost.getRttHolder().ip6Available(networkType)
        }
        val proxy = manager.accountBoost.getBoostRules().getTProxies().firstOrNull { it.isMySelf(ip, port) }
        return proxy?.ip6Available(networkType) ?: false
    }

    private fun isIP6NetworkBetter(ip: String, port: Int, networkType: Int): Boolean {
        if (manager.accountBoost.isMySelf(ip, port)) {
            return manager.accountBoost.getRttHolder().ip6Better(networkType)
        }
        val proxy = manager.accountBoost.getBoostRules().getTProxies().firstOrNull { it.isMySelf(ip, port) }
        return proxy?.ip6Better(networkType) ?: false
    }

    private fun isSproxyAddress(ip: String, port: Int): Boolean {
        return manager.accountBoost.isMySelf(ip, port)
    }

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
        val rtts = manager.accountBoost.getBoostRules().getTproxyPings() ?: return arrayOf()
        // first ping group whose key shares the /24 network with the identity
        val check: Map.Entry<String, List<String>>? = rtts.entries.firstOrNull {
            try {
                val ip1 = InetAddress.getByName(it.key)
                val ip2 = InetAddress.getByName(identity)
                val mask = InetAddress.getByName("255.255.255.0")

                val mBytes = ip1.address
                val oBytes = ip2.address
                val maskBytes = mask.address

                var match = true
                for (index in mBytes.indices) {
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
                LogUtils.error(
                    "CORE",
                    e.toString()
                )
                false
            }
        }

        return check?.value?.let { it.take(minOf(it.size, 2)) }?.toTypedArray() ?: arrayOf()
    }

    private fun logProxyOutOfOrder(sProxyIP: String, sproxyPort: Int, recvCount: Int, lossCount: Int, outOfOrderCount: Int, isWifi: Boolean) {
        val network = if(isWifi) "Wi-Fi" else "Cellular"

        val sProxy     = "$sProxyIP:$sproxyPort"

        val key = sProxy + network

        val info = ourOfOrderCache.getOrPut(key) {
            OutOfOrderStats(sProxy, network)
        }
        info.outOfOrderCount = info.outOfOrderCount + outOfOrderCount
        info.recvCount = info.recvCount + recvCount
        info.lossCount = info.lossCount + lossCount
    }

    private fun routeCollect(param: `DSL$RouteCollectParam`) {
        // route samples are currently ignored
    }

    @Keep
    private fun routeCollectInternal(bytes: ByteArray) {
        val param = `DSL$RouteCollectParam`.parseFrom(bytes)
        return routeCollect(param)
    }

    private fun checkDnsQuery(param: `DSL$DnsQueryParam`): `DSL$DnsQueryResult` {
        val resultBuilder = `DSL$DnsQueryResult`.newBuilder()
        try {
            val logId = getIdString(param.id)
            val localAddress = InetAddress.getByAddress(param.srcAddr.toByteArray())
            val remoteAddress = InetAddress.getByAddress(param.destAddr.toByteArray())
            val localPort = param.srcPort
            val remotePort = param.destPort
            var uid = param.uid
            if (uid <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    uid = UidUtils.getConnectionOwnerUid(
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
            val ipVersion = if (param.dnsServer.size() != 4) 6 else 4
            val dnsServerAddress = InetAddress.getByAddress(param.dnsServer.toByteArray())

            val dnsServerAddressString = dnsServerAddress.hostAddress
            val msg = DnsCodec.parseMessage(param.queryPayload.toByteArray())
            try {
                if (msg == null) {
                    LogUtils.record("CORE", "[$logId] parse dns query failed")
                    return resultBuilder.build()
                }
                val q = msg.firstQuestion()
                if (q == null) {
                    LogUtils.record("CORE", "[$logId] dns question not found")
                    return resultBuilder.build()
                }
                val hostName = q.name().removeSuffix(".")
                val type = q.type().typeName
                val simRhsHost = manager.matchHost(hostName, null, false, true)
                if (simRhsHost != null) {
                    val sniServerIP =
                        dnsQueryThroughHost(simRhsHost, hostName, disableXorProtocol = false)
                    if (sniServerIP != null) {
                        val msgCount = manager.domainPacketCache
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
                        resultBuilder.setDnsResponse(resultData)
                        return resultBuilder.build()
                    }
                }
                if (ProxyGlobals.monitor == null || !DnsBypassDomains.domains.contains(hostName)) {
                    val dnsServer = manager.getDnsServer(hostName)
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
                if (dnsServerAddressString == "114.114.114.114" || dnsServerAddressString == "223.5.5.5") {
                    val manager = AppContext
                        .get()
                        .getSystemService("connectivity") as ConnectivityManager
                    val servers = DnsCodec.getSystemDnsServers(manager, ipVersion)
                    if (servers.isEmpty()) {
                        LogUtils.record("CORE", "[$logId] get system dns failed")
                        return resultBuilder.build()
                    }
                    this.manager.setSystemDnsServers(servers)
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

    private fun checkDnsResponse(param: `DSL$DnsResponseParam`) {
        val section = DnsSection.ANSWER
        val logId = getIdString(param.id)
        val uidString = getNameForUid(param.uid)
        val bytes = param.queryResponse.toByteArray()
        var msg: DnsResponseMessage? = null
        try {
            val buf = if (bytes.isEmpty()) {
                Unpooled.EMPTY_BUFFER
            } else {
                Unpooled.wrappedBuffer(bytes)
            }
            val id = buf.readUnsignedShort()
            val flags = buf.readUnsignedShort()
            if (flags shr 15 == 0) {
                Log.e("DnsUtils", "not a response")
            } else {
                val response = DnsResponseMessage(id, DnsOpCode.valueOf(flags shr 11 and 0xf), DnsResponseCode.valueOf(flags and 0xf))
                response.recursionDesired = flags shr 8 and 1 == 1
                response.authoritativeAnswer = flags shr 10 and 1 == 1
                response.truncated = flags shr 9 and 1 == 1
                response.recursionAvailable = flags shr 7 and 1 == 1
                response.z = (flags shr 4 and 7).toByte()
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
                LogUtils.record("CORE", "parse dns response failed")
                return
            }
            val q = msg.firstQuestion()
            if (q == null) {
                LogUtils.record("CORE", "dns question not found")
                return
            }
            val hostName = q.name().removeSuffix(".")
            val answerCount = msg.count(section)
            val records = ArrayList<DnsResponseRecord>()
            for (i in 0 until answerCount) {
                val record = msg.recordAt(section, i) as DnsRecord
                val isAddr = record.type == DnsRecordType.A
                val type = record.type
                if (!isAddr && type != DnsRecordType.AAAA) {
                    if (type == DnsRecordType.CNAME) {
                        val cname = record as DnsCnameRecord
                        val content = cname.cnameContent
                        val typeName = cname.type.typeName
                        val ttl = cname.ttl
                        log(
                            LogPriority.INFO,
                            "[$logId] [DNS] [$uidString] [Response] answer $hostName type $typeName ttl $ttl - ${DnsCodec.readName(content!!)}"
                        )
                    }
                    continue
                }
                val ttl = record.ttl
                val expireAt = ttl * 1000L + SystemClock.elapsedRealtime()
                val addr = (record as DnsRawRecord).content().let {
                    val array = ByteArray(it.readableBytes())
                    it.getBytes(it.readerIndex(), array)
                    array
                }
                val address = InetAddress.getByAddress(addr)
                records += DnsResponseRecord(expireAt, hostName, address)

                log(
                    LogPriority.INFO,
                    "[$logId] [DNS] [$uidString] [Response] answer $hostName type ${type.typeName} ttl $ttl - ${address.hostAddress}"
                )

                manager.reMatchRouteDomain(hostName, address.hostAddress)
            }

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

    @Keep
    private fun onAutoRegionLockPingResult(bytes: ByteArray) {
        val result = `DSL$AutoRegionLockPingResult`.parseFrom(bytes)
        if (result.pingIpsCount != result.rttsCount || result.pingIpsCount == 0) {
            LogUtils.warn(
                "CORE",
                "invalid auto region lock ping result: pingIpsCount = ${result.pingIpsCount}, rttsCount = ${result.rttsCount}"
            )
            return
        }
        val boostRules: BoostRules = manager.accountBoost.getBoostRules()
        val autoRegionLockConfig: AutoRegionLockConfig? = boostRules.getAutoRegionLockConfig()
        if (autoRegionLockConfig != null) {
            val topN = autoRegionLockConfig.getTopN()
            val allRegions: List<String> = autoRegionLockConfig.getAllGameRegions()
            val region2rtt: MutableMap<String, Int> = HashMap<String, Int>()
            for (i in result.pingIpsList.indices) {
                val ip: String = result.pingIpsList[i]
                val rtt: Int = result.rttsList[i]
                if (rtt < 0) {
                    continue
                }
                var region = queryRegion(ip)
                if (region.isEmpty()) {
                    LogUtils.warn("CORE", "can not find region for auto region lock ping ip $ip")
                    continue
                }
                val exists: Int? = region2rtt[region]
                if (exists == null || rtt < exists) {
                    region2rtt[region] = rtt
                }
            }
            LogUtils.info("CORE", "auto region lock region2rtt $region2rtt")
            var topRegions: List<String> = autoRegionLockConfig.getFallbackRegions()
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
            LogUtils.info("CORE", "auto region lock topN regions $topRegions")
            if (topRegions.isNotEmpty()) {
                val bannedRegions: MutableList<String> = ArrayList()
                for (region in allRegions) {
                    if (!topRegions.contains(region)) {
                        bannedRegions.add(region)
                    }
                }
                if (bannedRegions.isEmpty()) {
                    LogUtils.warn("CORE", "auto region lock filtered regions is empty")
                    return
                }
                for (config in autoRegionLockConfig.getBanListExtraConfigList()) {
                    if (config.packetPatternIcmp) {
                        config.setPacketPattern("")
                    }
                    val banList = BanList(
                        "region_packet",
                        null,
                        null,
                        null,
                        config.getPort(),
                        bannedRegions,
                        config.getPacketPattern(),
                        config.packetPatternIcmp
                    )
                    boostRules.getBanList().add(banList)
                    LogUtils.info("CORE", "add auto region lock banlist rule: $banList")
                }
            }
        }
    }

    @Keep
    private fun getProxyInfo(param: `DSL$ProxyParam`): `DSL$ProxyResult` {
        val defaultType: `DSL$ProxyResult`.ProxyType = `DSL$ProxyResult`.ProxyType.DIRECT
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
            if (uid <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    uid = UidUtils.getConnectionOwnerUid(localIp, localPort, remoteIp, remotePort, ipVersion, proto)
                } catch (e: SecurityException) {
                    Log.e("RomSdkDivider.kt", "getProxyInfo/getConnectionOwnerUid: " + e.message)
                } catch (e: NetworkOnMainThreadException) {
                    e.printStackTrace()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            uidName = getNameForUid(uid)
            val fakeIpDomains = fakeIpMapper.lookup(remoteAddress)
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
            val domain = if (!host.isNullOrEmpty() && host != remoteIp) host else ""

            // broadcast and SSDP traffic always goes direct
            if (proto == OsConstants.IPPROTO_UDP && (remoteIp == "255.255.255.255" || remoteIp == "239.255.255.250")) {
                val resultBuilder = `DSL$ProxyResult`.newBuilder()
                addAccUid(uid)
                resultBuilder.setProxyType(defaultType)
                resultBuilder.setUid(uid)
                resultBuilder.setProxy(uidName)
                if (!host.isNullOrEmpty()) {
                    resultBuilder.setHost(host)
                }
                resultBuilder.setIpPortHijack(false)
                resultBuilder.setSniProxy(false)
                resultBuilder.setDomain(domain)
                return resultBuilder.build()
            }

            val boostRules = manager.accountBoost.getBoostRules()
            var reject: Boolean
            if (boostRules.getBlockDoT() && proto == OsConstants.IPPROTO_TCP && remotePort == 853) {
                reject = true
            } else {
                reject = false
                for (banList in boostRules.getBanList()) {
                    if (banList.matchDomain(proto, host ?: "", remoteIp, remotePort)) {
                        reject = true
                    }
                }
            }
            if (reject) {
                val resultBuilder = `DSL$ProxyResult`.newBuilder()
                resultBuilder.setProxyType(`DSL$ProxyResult`.ProxyType.REJECT)
                resultBuilder.setUid(uid)
                resultBuilder.setProxy(uidName)
                if (!host.isNullOrEmpty()) {
                    resultBuilder.setHost(host)
                }
                resultBuilder.setIpPortHijack(false)
                resultBuilder.setSniProxy(false)
                resultBuilder.setDomain(domain)
                return resultBuilder.build()
            }

            val hijack: Pair<IPPortHijack, SproxyRoute>? =
                if (proto != OsConstants.IPPROTO_TCP && proto != OsConstants.IPPROTO_IP || isSniIP(remoteIp)
                    || manager.isBypassDomain(host) || manager.isExcludedDomain(host)) {
                    null
                } else {
                    manager.matchIpPortHijack(remotePort, remoteIp)
                }

            val server: SNIServer?
            val matchedHost: Host?
            if (hijack != null) {
                server = hijack.first.getSniServers()?.randomOrNull()
                matchedHost = null
            } else {
                val hasFakeIp = fakeIpDomains != null && fakeIpDomains.isNotEmpty()
                // true when every fake ip domain disables xor, null when only some do
                val disableXorProtocol: Boolean? = when {
                    hasFakeIp && fakeIpDomains!!.all { it.disableXorProtocol } -> true
                    fakeIpDomains?.any { it.disableXorProtocol } == true -> null
                    else -> false
                }
                val clearTextCdnProxy = !fakeIpDomains.isNullOrEmpty() &&
                        fakeIpDomains.all { it.clearTextCdnProxy } && remotePort == 80
                matchedHost = if (proto == OsConstants.IPPROTO_TCP) {
                    manager.matchHost(host, remoteIp, disableXorProtocol, clearTextCdnProxy)
                } else {
                    null
                }
                server = matchedHost?.getSniServers()?.randomOrNull()
                if (server == null && !host.isNullOrEmpty()) {
                    if (dnsRecords[host] == null) {
                        log(
                            LogPriority.WARN,
                            "domain($host) & ip($remoteIp) re-match RouteDomain due to dns cache"
                        )
                        manager.reMatchRouteDomain(host, remoteIp)
                    }
                }
            }

            val ipPortHijack: Boolean
            val sniProxy: Boolean
            if (server != null) {
                ipPortHijack = hijack != null
                sniProxy = true
            } else {
                sniProxy = false
                ipPortHijack = false
            }

            val route: SproxyRoute? = if (hijack != null) {
                if (hijack.first.getSniServers().isNullOrEmpty()) null else hijack.second
            } else {
                manager.getSproxyRoute(
                    ipVersion, proto, uid, localIp, localPort, remoteIp,
                    server?.getIp() ?: remoteIp, remotePort, host, param.isMultiIngressPacket
                )
            }

            if (route != null) {
                if (matchedHost != null && server != null && !matchedHost.getAccTunnel() || route.ip.isEmpty()) {
                    val resultBuilder = `DSL$ProxyResult`.newBuilder()
                    addAccUid(uid)
                    resultBuilder.setProxyType(defaultType)
                    resultBuilder.setGameTraffic(route.gameTraffic)
                    if (server != null) {
                        resultBuilder.setUseCustomSniProtocol(server.useCustomSniProtocol())
                        resultBuilder.setSniEncryptKey(server.getEncryptKey())
                        resultBuilder.setSniKey(server.getKey())
                        if (!host.isNullOrEmpty()) {
                            resultBuilder.setHost(host)
                        }
                        resultBuilder.setSniIp(server.getIp())
                        resultBuilder.setSniPort(server.getPort(remotePort))
                    }
                    resultBuilder.setUid(uid)
                    resultBuilder.setProxy(uidName)
                    resultBuilder.setInstantDrop(route.instantDrop)
                    resultBuilder.setIpPortHijack(ipPortHijack)
                    resultBuilder.setSniProxy(sniProxy)
                    resultBuilder.setDomain(domain)
                    return resultBuilder.build()
                }

                val hasFakeIpDomain = !fakeIpMapper.lookup(remoteAddress).isNullOrEmpty()
                val multiPathConfig = manager.accountBoost.getBoostRules().getMultiPathConfig()
                val useCache = multiPathConfig != null && multiPathConfig.getEnableCache()
                        && (proto == OsConstants.IPPROTO_UDP || proto == OsConstants.IPPROTO_IP)
                        && !isSniIP(remoteIp) && !param.excludeTproxy && !hasFakeIpDomain
                        && TProxyManager.canUseCache(manager, proto, remotePort) && !param.isMultiIngressPacket

                val selection = if (!useCache && !param.excludeTproxy
                    && (proto == OsConstants.IPPROTO_UDP || proto == OsConstants.IPPROTO_IP)
                    && !isSniIP(remoteIp) && !hasFakeIpDomain) {
                    TProxyManager.selectProxy(
                        manager,
                        if (proto == OsConstants.IPPROTO_IP) OsConstants.IPPROTO_TCP else proto,
                        remoteIp,
                        remotePort,
                        param.isMultiIngressPacket
                    )
                } else {
                    TProxyManager.ProxySelection.SProxy
                }

                val grpEnabled = !param.isMultiIngressPacket && TProxyManager.isGrpEnabled(manager, proto, remotePort)

                return when (selection) {
                    is TProxyManager.ProxySelection.Direct -> {
                        val resultBuilder = `DSL$ProxyResult`.newBuilder()
                        addAccUid(uid)
                        resultBuilder.setProxyType(defaultType)
                        if (server != null) {
                            resultBuilder.setUseCustomSniProtocol(server.useCustomSniProtocol())
                            resultBuilder.setSniEncryptKey(server.getEncryptKey())
                            if (!host.isNullOrEmpty()) {
                                resultBuilder.setHost(host)
                            }
                            resultBuilder.setSniKey(server.getKey())
                            resultBuilder.setSniIp(server.getIp())
                            resultBuilder.setSniPort(server.getPort(remotePort))
                        }
                        resultBuilder.setUid(uid)
                        resultBuilder.setProxy(uidName)
                        resultBuilder.setInstantDrop(route.instantDrop)
                        resultBuilder.setIpPortHijack(ipPortHijack)
                        resultBuilder.setSniProxy(sniProxy)
                        resultBuilder.setDomain(domain)
                        resultBuilder.build()
                    }

                    is TProxyManager.ProxySelection.UseTProxy -> {
                        val proxy = selection.proxy
                        val ip4 = proxy.ip4()
                        val port = proxy.port()
                        ProxyGlobals.monitor?.n(port, remoteIp, ip4)
                        val resultBuilder = `DSL$ProxyResult`.newBuilder()
                        addAccUid(uid)
                        resultBuilder.setProxyType(`DSL$ProxyResult`.ProxyType.TPROXY)
                        resultBuilder.setIp4(proxy.ip4())
                        resultBuilder.setIp6(proxy.ip6())
                        resultBuilder.setPort(proxy.port())
                        resultBuilder.setUid(uid)
                        if (!host.isNullOrEmpty()) {
                            resultBuilder.setHost(host)
                        }
                        resultBuilder.setProxy(uidName)
                        resultBuilder.setRouteTag(route.tag)
                        resultBuilder.setInstantDrop(route.instantDrop)
                        resultBuilder.setIpPortHijack(ipPortHijack)
                        resultBuilder.setSniProxy(sniProxy)
                        resultBuilder.setDomain(domain)
                        resultBuilder.setRouteIndex(route.routeIndex)
                        resultBuilder.setIpFragmentEnabled(ProxyGlobals.config!!.getIpFragmentEnabled().invoke())
                        resultBuilder.setGrpEnabled(grpEnabled)
                        resultBuilder.build()
                    }

                    is TProxyManager.ProxySelection.SProxy -> {
                        val ip = route.ip
                        val port = route.port
                        ProxyGlobals.monitor?.m(port, remoteIp, ip)
                        val resultBuilder = `DSL$ProxyResult`.newBuilder()
                        addAccUid(uid)
                        resultBuilder.setProxyType(
                            if (useCache) `DSL$ProxyResult`.ProxyType.CACHE else `DSL$ProxyResult`.ProxyType.SPROXY
                        )
                        resultBuilder.setIp4(route.ip)
                        resultBuilder.setIp6(route.ip6())
                        resultBuilder.setPort(if (proto == OsConstants.IPPROTO_ICMP) route.icmpPort() else route.port)
                        resultBuilder.setAccount(route.account())
                        resultBuilder.setPassword(route.password())
                        resultBuilder.setEncryptMethod(route.encryptMethod())
                        resultBuilder.setProtocol(route.protocol())
                        resultBuilder.setSessionId(route.sessionId().toInt())
                        if (!host.isNullOrEmpty()) {
                            resultBuilder.setHost(host)
                        }
                        resultBuilder.setEncryptKey(route.encryptKey().firstOrNull()?.code ?: 0)
                        resultBuilder.setObfsMethod(route.obfsMethod())
                        resultBuilder.setObfsParam(route.obfsParam())
                        resultBuilder.setProtocolParam(route.protocolParam())
                        resultBuilder.setToken(route.token())
                        resultBuilder.setGameTraffic(route.gameTraffic)
                        if (server != null) {
                            resultBuilder.setUseCustomSniProtocol(server.useCustomSniProtocol())
                            resultBuilder.setSniEncryptKey(server.getEncryptKey())
                            resultBuilder.setSniKey(server.getKey())
                            resultBuilder.setSniIp(server.getIp())
                            resultBuilder.setSniPort(server.getPort(remotePort))
                        }
                        resultBuilder.setArea(route.area())
                        resultBuilder.setUid(uid)
                        resultBuilder.setProxy(uidName)
                        resultBuilder.setVersion(route.version())
                        resultBuilder.setRouteIndex(route.routeIndex)
                        resultBuilder.setIpFragmentEnabled(ProxyGlobals.config!!.getIpFragmentEnabled().invoke())
                        resultBuilder.setRouteTag(route.tag)
                        resultBuilder.setInstantDrop(route.instantDrop)
                        resultBuilder.setIpPortHijack(ipPortHijack)
                        resultBuilder.setSniProxy(sniProxy)
                        resultBuilder.setDomain(domain)
                        resultBuilder.setGrpEnabled(grpEnabled)
                        resultBuilder.build()
                    }
                }
            }

            val resultBuilder = `DSL$ProxyResult`.newBuilder()
            addAccUid(uid)
            resultBuilder.setProxyType(defaultType)
            if (server != null) {
                resultBuilder.setUseCustomSniProtocol(server.useCustomSniProtocol())
                resultBuilder.setSniEncryptKey(server.getEncryptKey())
                if (!host.isNullOrEmpty()) {
                    resultBuilder.setHost(host)
                }
                resultBuilder.setSniKey(server.getKey())
                resultBuilder.setSniIp(server.getIp())
                resultBuilder.setSniPort(server.getPort(remotePort))
            }
            resultBuilder.setUid(uid)
            resultBuilder.setProxy(uidName)
            val instantDrop = manager.accountBoost.getBoostRules().getInstantDropRules().any {
                it.match(remoteIp, remotePort)
            }
            resultBuilder.setInstantDrop(instantDrop)
            resultBuilder.setIpPortHijack(ipPortHijack)
            resultBuilder.setSniProxy(sniProxy)
            resultBuilder.setDomain(domain)
            return resultBuilder.build()
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e("RomSdkDivider.kt", "getProxyInfo: " + e.message)
            val resultBuilder = `DSL$ProxyResult`.newBuilder()
            addAccUid(uid)
            resultBuilder.setProxyType(defaultType)
            resultBuilder.setProxy(uidName)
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

    @Keep
    private fun getAutoRegionLockPingConfig(): ByteArray {
        val autoRegionLockConfig =
            `DSL$AutoRegionLockPingConfig`.newBuilder()
        val allGameIps = manager.accountBoost.getBoostRules().getAutoRegionLockConfig()
        if (allGameIps != null) {
            autoRegionLockConfig.setEnable(true)
            autoRegionLockConfig.setPingDuration(allGameIps.getPingDuration())
            autoRegionLockConfig.setPingAfter(allGameIps.getPingAfter())
            autoRegionLockConfig.addAllAllGameIps(allGameIps.getAllGameIps())
        } else {
            autoRegionLockConfig.setEnable(false)
        }
        return autoRegionLockConfig.build().toByteArray()
    }

    @Keep
    private fun logTProxyDelay(delay: ByteArray) {
        val proxy = `DSL$ProxyDelay`.parseFrom(delay)
        manager.accountBoost.let { boost: BoostProxy ->
            boost.getBoostRules().let { rules: BoostRules ->
                val tproxyAddr = proxy.tproxyAddr ?: ""
                val targetAddr = proxy.targetAddr ?: ""
                val sproxyAddr = proxy.sproxyAddr ?: ""
                val sign = proxy.protocol + sproxyAddr + tproxyAddr + targetAddr

                // each path is logged only once
                if (!TProxyManager.delayLogSigns.add(sign)) {
                    return
                }
                var tproxyFrontRtt = -1
                for (p in rules.getTProxies()) {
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
                    boost.getRttHolder().getFrontRTT(),
                    if (proxy.sproxyRtt == -1L) -1 else (proxy.sproxyRtt - boost.getRttHolder()
                        .getFrontRTT()).toInt(),
                    if (proxy.tproxyRtt == -1L) -1 else tproxyFrontRtt,
                    if (proxy.tproxyRtt == -1L) -1 else (proxy.tproxyRtt - tproxyFrontRtt).toInt(),
                    rules.getGid().getRemoteId(),
                    proxy.directRtt.toInt(),
                    directIP, true
                )
                TProxyManager.delayLogs.add(log)
            }
        }
    }

    @Keep
    private fun onTproxyStatusChange(ip: String, port: Int, status: Int) {
        RouteManager.instance?.accountBoost?.getBoostRules()?.let { rules: BoostRules ->
            rules.getTProxies().forEach { proxy: TProxy ->
                if (proxy.isMySelf(ip, port)) {
                    proxy.setStatus(status)
                }
            }
        }
    }

    @Keep
    private fun queryDirectRTT(ipInfoStr: ByteArray): ByteArray {
        val string = String(ipInfoStr, Charsets.UTF_8)
        val info = `DSL$DirectInfo`.newBuilder().run {
            setRtt(-1)
            setPort(0)
            setAddress("")
            try {
                JSONObject(string).apply {
                    var region = optString("subdivision")
                    if (region.isEmpty()) {
                        region = optString("iso_code")
                    }
                    if (region.isNotEmpty()) {
                        manager.accountBoost
                            .getBoostRules()
                            .getGameRegionDirectRTT()
                            ?.get(region)
                            .let {
                                setRtt(it?.delay ?: -1)
                                val address = it?.ip?.let { ip -> ip } ?: ""
                                setAddress(address)
                                setPort(it?.port?.let { port -> port } ?: 0)
                            }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.error("CORE", "queryDirectRTT error $e, $string")
            }
            build()
        }
        return info.toByteArray()
    }

    private fun queryRegion(destIp: String): String {
        var region = TProxyManager.queryIsoCode(destIp)
        if (region == null || region == "CN") {
            TProxyManager.querySubdivision(destIp)?.let {
                region = it
            }
        }
        LogUtils.debug("CORE", "$destIp query region $region")
        return region ?: ""
    }

    private fun notifyInstantDrop() {
        val dropManager = InstantDropHolder.connector ?: return

        try {
            (dropManager.getService() as InstantDropService?)?.notifyInstantDrop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Keep
    fun getManager(): RouteManager {
        return manager
    }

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
        else -> UidUtils.nameOf(uid)
    }

    private fun getIdString(id: Int) = String.format("0x%08X", id)

    private fun shouldTproxyRequestIptcpSupport(): Boolean {
        return manager.accountBoost.getBoostRules().getMultiPathConfig()?.getTcpPortRanges()?.isNotEmpty() ?: false
    }

    private fun logGrpLossOptimized(traffic: ByteArray) {
        val info = `DSL$GrpTrafficInfo`.parseFrom(traffic)
        val rules = manager.accountBoost.getBoostRules()
        val network = if (info.isWifi) "wifi" else "cellular"
        val dualChannel = rules.getDualChannel() != "off" && manager.accountBoost.getDualChannel()
        val multiTunnelEnabled =
            ProxyGlobals.config!!.getMultiTunnelEnabled().invoke(rules.getGid(), rules.getDualChannelFreeLimit())
        val multiTunnels = dualChannel && multiTunnelEnabled
        val targetIps = JsonArray()
        info.targetIpListList.forEachIndexed { index, ip ->
            val ipAndPort = ip + ":" + info.targetPortListList[index].toString()
            targetIps.add(ipAndPort)
        }
        val ev1 = Events.create(
            "GRP_LOSS_OPTIMIZE",
            "gid" to rules.getGid().getRemoteId(),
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
        LogUtils.record("CORE", ev1.detail())
        EventReporter.report(ev1)
    }

    private fun resetInstantDrop() {
        val dropManager = InstantDropHolder.connector ?: return

        try {
            (dropManager.getService() as InstantDropService?)?.resetInstantDrop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun dnsQueryThroughHost(host: Host, domain: String, disableXorProtocol: Boolean): InetAddress? {
        var address: InetAddress? = null
        val sniServers = host.getSniServers()
        if (sniServers.isNotEmpty() && (sniServers.first().useCustomSniProtocol()
                    || sniServers.first().isHybridProxyServer()
                    || sniServers.first().isClearTextCdnProxy() || disableXorProtocol)) {
            val clearTextCdnProxy = sniServers.first().isClearTextCdnProxy()
            val size = fakeIpMapper.mapping.size
            val maxSize = FakeIpConfig.MAX_SIZE
            val fakeIp: InetAddress?
            if (size >= maxSize) {
                Logger.debug("map size exceeded: $maxSize")
                fakeIp = null
            } else {
                // each domain gets the next free address above the fake ip base
                val value = synchronized(fakeIpMapper) {
                    fakeIpMapper.mapping.getOrPut(FakeIpDomain(domain, disableXorProtocol, clearTextCdnProxy)) {
                        fakeIpMapper.mapping.size + FakeIpConfig.BASE_IP
                    }
                }
                val bytes = byteArrayOf(
                    (value shr 24 and 0xff).toByte(),
                    (value shr 16 and 0xff).toByte(),
                    (value shr 8 and 0xff).toByte(),
                    (value and 0xff).toByte()
                )
                fakeIp = try {
                    InetAddress.getByAddress(bytes)
                } catch (e: UnknownHostException) {
                    throw AssertionError()
                }
            }
            if (fakeIp != null) {
                fakeIp.hostAddress?.let { hostAddress ->
                    val accTunnel = !sniServers.first().isHybridProxyServer()
                            && !sniServers.first().isClearTextCdnProxy()
                            && host.getAccTunnel()
                    val route = Route(hostAddress, "255.255.255.255", accTunnel, disableXorProtocol)
                    val boostRules = manager.accountBoost.getBoostRules()
                    val type = RouteType.SNI
                    if (!boostRules.routeLookup(type, route)) {
                        manager.accountBoost.getBoostRules().addRoute(type, route)
                    }
                }
                address = fakeIp
            }
        } else {
            val server = host.getSniServers().randomOrNull()
            if (server != null) {
                address = InetAddress.getByName(server.getIp())
            }
        }
        if (address != null) {
            dnsRecords[domain] = mutableListOf(
                DnsResponseRecord(SystemClock.elapsedRealtime() + 600000, domain, address)
            )
        }
        return address
    }

    fun isSniIP(ip: String): Boolean {
        try {
            val address = InetAddress.getByName(ip)
            val domains = fakeIpMapper.lookup(address)
            if (domains.isNullOrEmpty()) {
                val boost = manager.accountBoost
                if (!boost.getRttHolder().isMySelf(ip)) {
                    return boost.getBoostRules().getHosts().any { h ->
                        h.getSniServers().any { it.getIp() == ip }
                    }
                }
                return false
            }
            return true
        } catch (e: Exception) {
            LogUtils.error("CORE", "isSniIP error: $e")
            e.printStackTrace()
        }
        return false
    }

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
