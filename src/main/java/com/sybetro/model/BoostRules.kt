/*
 * Holds one game's boost configuration and answers routing and matching questions over it. The
 * constructor's route sets become five AccRouteTables only when initRouteTable runs, which must
 * happen once before shouldRoute, shouldNotRoute, routeLookup or addRoute have any effect. Before
 * that, and after onRulesRemoved, those methods return false or do nothing. The other methods read
 * the stored config: a port-range check, CDN wildcard matching, conversion of ban-list and GRP
 * settings into DSL messages, and a webview decision that tries hosts before route domains.
 */
package com.sybetro.model

import com.sybetro.core.Divider
import com.sybetro.task.AccEchoResult
import com.sybetro.vpn.`DSL$NativeGrpConfig`
import com.sybetro.vpn.`DSL$RegionPacket`
import com.sybetro.vpn.`DSL$RegionPacketBanList`
import com.ps.hybrid.model.HybridProxyConfig
import java.util.ArrayDeque

class BoostRules(
    val gid: GameId,
    val dualChannelFreeLimit: Boolean,
    private var tempPrioritizedRoutes: LinkedHashSet<Route>,
    private var tempSniRoutes: LinkedHashSet<Route>,
    private var tempRouteDomainsRoutes: LinkedHashSet<Route>,
    private var tempWildcardRoutes: LinkedHashSet<Route>,
    private val tempReadOnlyRoutes: LinkedHashSet<Route>,
    val banList: List<BanList>,
    val routeDomains: List<RouteDomain>,
    val ipPortHijacks: List<IPPortHijack>,
    val hosts: List<Host>,
    val enableTcpEncryption: Boolean,
    val dualChannel: String,
    val supportDualIpProtoChannel: Boolean,
    private val tcpIpOverUdpPortRange: List<Int>?,
    val processBoost: Boolean,
    val whitelistBoost: Boolean,
    val vendingBackgroundBoost: Boolean,
    val gamePing: Ping?,
    val echoPing: Ping?,
    val blockDoT: Boolean,
    val pseudoBoost: Boolean,
    val uZoneBoost: UZoneBoost?,
    var enableMultiPathAcc: Boolean,
    val gameRegionDirectRTT: Map<String, TProxyEchoData>?,
    val tproxyPings: Map<String, List<String>>?,
    val boostIconState: Map<String, String>,
    val remoteSmartBoostEnabled: Boolean,
    val smartBoost: Boolean,
    val cdnDomains: List<String>,
    val mss: Int,
    val portBlackList: List<PortBlackList>,
    val instantDropRules: List<InstantDropRule>,
    val hybridProxyConfig: HybridProxyConfig?,
    val multiPathConfig: MultiPathConfig?,
    val autoRegionLockConfig: AutoRegionLockConfig?,
    val tcpChannelUseTLS: Boolean,
    val grpConfig: GrpConfig,
    val portScanConfig: PortScanConfig
) {
    var beginTime: Long = -1L
    var accPercent = 80
    private var initialized = false
    // Filled by addTProxy with one TProxy per echo result; as a set, a TProxy equal to one already
    // present adds nothing.
    val tProxies: MutableSet<TProxy> = mutableSetOf()

    // All five tables stay null until initRouteTable and go back to null in releaseRouteTable;
    // getRouteTable maps each RouteType to one of them.
    private var prioritizedRouteTables: AccRouteTables? = null
    private var sniRouteTables: AccRouteTables? = null
    private var routeDomainsRouteTables: AccRouteTables? = null
    private var wildcardRouteTables: AccRouteTables? = null
    private var readOnlyRouteTables: AccRouteTables? = null

    private fun getRouteTable(type: RouteType): AccRouteTables? {
        return when(type) {
            RouteType.PRIORITIZED -> prioritizedRouteTables
            RouteType.SNI -> sniRouteTables
            RouteType.ROUTE_DOMAIN -> routeDomainsRouteTables
            RouteType.WILDCARD -> wildcardRouteTables
            RouteType.READ_ONLY -> readOnlyRouteTables
        }
    }

    @Throws(IllegalAccessException::class)
    fun shouldRoute(routeType: RouteType, destIP: String): Boolean {
        // A missing table, before init or after release, reads as "no match" rather than an error.
        val tables = getRouteTable(routeType) ?: return false
        return tables.shouldRoute(destIP)
    }

    @Throws(IllegalAccessException::class)
    fun shouldNotRoute(routeType: RouteType, destIP: String): Boolean {
        val tables = getRouteTable(routeType) ?: return false
        return tables.shouldNotRoute(destIP)
    }

    @Throws(IllegalAccessException::class)
    fun routeLookup(routeType: RouteType, route: Route): Boolean {
        val tables = getRouteTable(routeType) ?: return false
        return tables.lookup(route)
    }

    // Silently dropped when the table for this type is not built.
    fun addRoute(routeType: RouteType, route: Route) {
        getRouteTable(routeType)?.insert(route)
    }

    fun addTProxy(result: AccEchoResult) {
        tProxies.add(TProxy(result))
    }

    fun onRulesRemoved() {
        releaseRouteTable()
    }

    // Releases the tables if onRulesRemoved was never called; because release nulls the fields,
    // running both does not release any table twice.
    fun finalize() {
        onRulesRemoved()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BoostRules
        // Only gid is compared, so two instances for the same game with different rules are equal
        // and collapse as set elements or map keys.
        return gid == other.gid
    }

    override fun hashCode(): Int {
        return gid.hashCode()
    }

    private fun releaseRouteTable() {
        arrayOf(prioritizedRouteTables, sniRouteTables, routeDomainsRouteTables, wildcardRouteTables, readOnlyRouteTables).forEach {
            it?.release()
        }
        prioritizedRouteTables = null
        sniRouteTables = null
        routeDomainsRouteTables = null
        wildcardRouteTables = null
        readOnlyRouteTables = null
    }

    // initialized is never reset, so a second call throws even after onRulesRemoved; an instance
    // can build its tables only once, and the temp sets are emptied after the tables are built
    // from them.
    fun initRouteTable() {
        if (initialized) {
            throw IllegalStateException("boost rules init repeatedly")
        }
        initialized = true
        prioritizedRouteTables = AccRouteTables(tempPrioritizedRoutes)
        sniRouteTables = AccRouteTables(tempSniRoutes)
        routeDomainsRouteTables = AccRouteTables(tempRouteDomainsRoutes)
        wildcardRouteTables = AccRouteTables(tempWildcardRoutes)
        readOnlyRouteTables = AccRouteTables(tempReadOnlyRoutes)
        arrayOf(tempPrioritizedRoutes, tempSniRoutes, tempRouteDomainsRoutes, tempWildcardRoutes, tempReadOnlyRoutes).forEach {
            it.clear()
        }
    }

    fun isInTcpIpOverUdpPortRange(port: Int): Boolean {
        tcpIpOverUdpPortRange ?: return false
        // The list must be exactly [low, high], both inclusive: with [5000, 6000], ports 5000 and
        // 6000 match and 6001 does not; any other size, or low above high, matches nothing.
        if (tcpIpOverUdpPortRange.size != 2) return false
        val first = tcpIpOverUdpPortRange[0]
        val second = tcpIpOverUdpPortRange[1]
        return first <= port && port <= second
    }

    fun matchCdnDomain(domain: String): Boolean {
        for (cdnDomain in cdnDomains) {
            // Returns true on the first pattern that matches the whole domain; an empty cdnDomains
            // list gives false.
            if (StringsAny(domain, cdnDomain)) {
                return true
            }
        }
        return false
    }

    // Wildcard match: '?' matches one character, '*' any sequence
    private fun StringsAny(s: String?, pattern: String?): Boolean {
        // Two nulls count as a match, one null as a mismatch.
        if (s == null && pattern == null) return true
        if (s == null) return false
        if (pattern == null) return false

        // Splits the pattern into literal runs and single "?" or "*" tokens, collapsing runs of
        // '*' into one, so "a**b?" becomes [a, *, b, ?]; a pattern with no wildcard stays one
        // literal that must equal s exactly.
        val parts = if (pattern.indexOf('?') != -1 || pattern.indexOf('*') != -1) {
            var prev = 0.toChar()
            val list = mutableListOf<String>()
            val str = StringBuilder()
            pattern.forEach {
                if (it != '*' && it != '?') {
                    str.append(it)
                } else {
                    if (str.isNotEmpty()) {
                        list.add(str.toString())
                        str.setLength(0)
                    }
                    if (it == '?') {
                        list.add("?")
                    } else {
                        if (prev != '*') {
                            list.add("*")
                        }
                    }
                }
                prev = it
            }
            if (str.isNotEmpty()) {
                list.add(str.toString())
            }
            list.toTypedArray()
        } else {
            arrayOf(pattern)
        }

        // each entry holds a part index and the next offset to retry it from
        val caches = ArrayDeque<IntArray>(parts.size)
        // True right after a "*", letting the next literal be searched anywhere from offset
        // instead of only at offset.
        var matchContinuous = false
        var matchIndex = 0
        var index = 0
        var offset = 0
        // Each pass walks the parts; on failure it resumes from the most recently saved
        // alternative, until it succeeds or none are left.
        while (true) {
            if (!caches.isEmpty()) {
                val cache = caches.pop()
                matchContinuous = true
                index = cache[0]
                offset = cache[1]
            }
            while (index < parts.size) {
                if (parts[index] == "?") {
                    // '?' consumes one character; stepping past the end of s fails this pass.
                    offset++
                    if (offset > s.length) {
                        break
                    }
                    matchContinuous = false
                    index++
                    continue
                }
                if (parts[index] == "*") {
                    // A trailing '*' swallows the rest of s.
                    if (index == parts.size - 1) {
                        offset = s.length
                    }
                    matchContinuous = true
                    index++
                    continue
                }
                if (matchContinuous) {
                    offset = s.indexOf(parts[index], startIndex = offset)
                    if (offset == -1) {
                        break
                    }

                    // After a '*', the next occurrence of the same literal is saved so a later
                    // pass can retry from it. Example: s "abab", pattern "*ab": the first pass
                    // matches "ab" at 0, saves [1, 2] and ends at offset 2, not 4; the retry finds
                    // "ab" at 2, reaches offset 4 and returns true.
                    matchIndex = s.indexOf(parts[index], startIndex = offset + 1)
                    if (matchIndex >= 0) {
                        caches.push(intArrayOf(index, matchIndex))
                    }
                } else {
                    // Without a preceding '*', the literal must start exactly at offset.
                    if (!s.regionMatches(offset, parts[index], 0, parts[index].length, ignoreCase = false)) {
                        break
                    }
                }
                offset += parts[index].length
                matchContinuous = false
                index++
            }

            // Success needs every part consumed and all of s used, so the pattern must cover the
            // whole string, not just a prefix.
            if (index == parts.size && (offset == s.length)) {
                return true
            }

            if (caches.isEmpty()) {
                return false
            }
        }
    }

    fun getRegionPacketRules(): `DSL$RegionPacketBanList` {
        val builder = `DSL$RegionPacketBanList`.newBuilder()

        // Only entries whose protocol is "region_packet" become packet rules; all others are
        // skipped.
        val regionPackets = banList.filter { it.protocol == "region_packet" }
        
        for (regionPacket in regionPackets) {
            val packetBuilder = `DSL$RegionPacket`.newBuilder()
            // regions is a list of strings in banList
            regionPacket.regions?.forEach { region ->
                packetBuilder.addRegions(region)
            }
            packetBuilder.port = regionPacket.port
            // Null regions add no regions, and a null packetPattern is sent as an empty pattern.
            packetBuilder.pattern = regionPacket.packetPattern ?: ""
            packetBuilder.icmp = regionPacket.packetPatternIcmp
            
            builder.addPacketBanList(packetBuilder.build())
        }

        return builder.build()
    }

    fun getGrpConfig(): `DSL$NativeGrpConfig` {
        val builder = `DSL$NativeGrpConfig`.newBuilder()
        
        // Copies grpConfig field by field into a new native message on every call.
        builder.enabled = this.grpConfig.enable
        builder.minLoss = this.grpConfig.minLoss
        builder.cellularGrpMaxBandTimes = this.grpConfig.cellularGrpMaxBandTimes
        builder.wifiGrpMaxBandTimes = this.grpConfig.wifiGrpMaxBandTimes
        builder.dualOnCellularGrpMaxBandTimes = this.grpConfig.dualOnCellularGrpMaxBandTimes
        builder.dualOnWifiGrpMaxBandTimes = this.grpConfig.dualOnWifiGrpMaxBandTimes
        builder.timeoutRttTimes = this.grpConfig.timeoutRttTimes
        
        return builder.build()
    }

    internal fun getWebViewBoostRules(
        divider: Divider,
        target: String,
    ): WebViewBoostRules {
        // 先精准匹配 webviewBoost 的域名
        val matchHost = hosts.filter { it.webviewBoost }.firstOrNull { host ->
            host.match(target)
        }
        // Hosts flagged webviewBoost are tried first; the first match is resolved through divider,
        // and its address becomes sniServer, which is null when the lookup returns no address.
        if (matchHost != null) {
            // 使用 host 的方式加速
            // 即对域名进行 DNS 解析，利用解析后的地址进行加速
            val addr = divider.dnsQueryThroughHost(matchHost, target, disableXorProtocol = true)
            return WebViewBoostRules(
                canBoost = true,
                sniServer = addr?.hostAddress
            )
        } else {
            val matchNotWebviewBoostHost = hosts.filter { !it.webviewBoost }.firstOrNull { host ->
                host.match(target)
            }
            // A match among the remaining hosts still allows boosting but supplies no SNI server.
            if (matchNotWebviewBoostHost != null) {
                return WebViewBoostRules(
                    canBoost = true,
                    null
                )
            }
        }
        // 精准没匹配到 看是否匹配路由域名或通配域名
        val res = (routeDomains?.any {
            // Reached only when no host matched: any route domain that matches target and has
            // accDNS or accTraffic set enables boosting, and otherwise canBoost is false.
            if (it.match(target) && (it.accDNS || it.accTraffic)) {
                true
            } else {
                false
            }
        } ?: false)
        return WebViewBoostRules(
            canBoost = res,
            sniServer = null
        )
    }
}
