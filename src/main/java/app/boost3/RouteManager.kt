/*
 * Decides for each connection, DNS answer or domain lookup whether traffic goes through the
 * acceleration tunnel, goes direct, or is dropped, and builds the tunnel settings when it is
 * accelerated. Domain and ip:port lookups match against the rules held by `proxy.boostRules`.
 * routePacket walks the route tables in a fixed priority and falls back to a per-game rule.
 * addDynamicRoute and addSystemDnsRoutes add host routes to those same tables in place, so later
 * routePacket calls see them. The blacklists, packetCache, sessionTimer and the companion instance
 * are shared by all of these methods, and release() ends the session by reporting channel
 * statistics, notifying the listener and clearing the instance.
 */
package app.boost3

import android.content.Context
import android.system.OsConstants
import android.telephony.TelephonyManager
import app.boost.core2.AppContext
import app.boost.core2.BoostTaskFactory
import app.boost.core2.CrashReporter
import app.boost4.GlobalConfigHolder
import app.boost4.ProxyInfo
import app.feedback.EventLogger
import app.feedback.Logger
import app.measurement.CommonUtils
import app.params.bundleOf
import app.params.typedBundleOf
import app.prefs3.IpUtils
import app.prefs3.MainThreadRunner
import app.prefs3.RouteSelector
import app.prefs3.SessionTimer
import app.prefs3.SwitchStats
import app.prefs3.UidResolver
import com.sybetro.core.Divider
import com.sybetro.model.Acc
import com.sybetro.model.BlackDomainPacket
import com.sybetro.model.BoostConfig
import com.sybetro.model.BoostProxy
import com.sybetro.model.BoostRules
import com.sybetro.model.Code
import com.sybetro.model.DomainPacket
import com.sybetro.model.DomainPacketCache
import com.sybetro.model.GameId
import com.sybetro.model.Host
import com.sybetro.model.IPPortHijack
import com.sybetro.model.NormalDomainPacket
import com.sybetro.model.Route
import com.sybetro.model.RouteDomainPacket
import com.sybetro.model.RouteType
import com.sybetro.model.SniDomainPacket
import com.sybetro.model.UidCacheEntry
import com.sybetro.process.BoostCallback
import java.net.Inet6Address
import java.net.InetAddress
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern

/**
 * Wraps one BoostProxy and its config; all route and host decisions read the proxy's current
 * boostRules, so replacing or mutating those rules changes later answers.
 */
class RouteManager(
    val proxy: BoostProxy,
    val config: BoostConfig) {
    /**
     * Exact, case-sensitive domain matches; used by findHost, addDynamicRoute,
     * getDnsServerForDomain and isBlacklisted.
     */
    private val domainBlackList: List<String> = config.domainBlackList
    /**
     * Compiled once at construction. A pattern that fails to compile is printed and dropped, so
     * one bad entry cannot stop the manager from being built. Callers use find(), so an unanchored
     * pattern matches any substring: "ads" blocks "cdn.ads.example".
     */
    private val domainRegexBlackList: List<Pattern> = config.domainRegexBlackList.mapNotNull {
        try {
            Pattern.compile(it)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
    /**
     * Hosts queued here are moved to the front of rules.hosts on the next findHost call.
     */
    private val pendingHosts: CopyOnWriteArrayList<Host> = CopyOnWriteArrayList()
    /**
     * Also merged into rules.hosts by findHost, before pendingHosts, so these end up behind the
     * pendingHosts entries.
     */
    val pendingRouteHosts: CopyOnWriteArrayList<Host> = CopyOnWriteArrayList()

    /**
     * Returns the first rule host that matches the domain and passes the SNI-server filters. It
     * returns null when the domain is null, the ip is already routed, the domain is blacklisted,
     * the ip is the proxy's own address, or nothing matches.
     */
    fun findHost(domain: String?, ip: String?, webviewBoost: Boolean?, clearTextCdn: Boolean) : Host? {
        // A null ip skips the routed check but still reaches the isMySelf test below.
        if (domain == null || (ip != null && IpUtils.isRouted(ip))) {
            return null
        }
        if (domainBlackList.any { it == domain }) {
            BoostTaskFactory.logDebug("$domain hit domain blacklist")
            return null
        }
        if (domainRegexBlackList.any {
                it.matcher(domain).find()
        }) {
            BoostTaskFactory.logDebug("$domain hit domain regex blacklist")
            return null
        }
        if (proxy.rttHolder.isMySelf(ip)) {
            return null
        }
        val rules = proxy.boostRules
        // Each host is inserted at index 0, so the queue lands reversed at the head: pending [A,
        // B] gives hosts [B, A, old...]. Because firstOrNull takes the first match, these override
        // older hosts. rules.hosts must be a mutable list at runtime for the cast to work.
        if (pendingRouteHosts.isNotEmpty()) {
            // add pending hosts to boostRules
            pendingRouteHosts.forEach {
                (rules.hosts as MutableList<Host>).add(0, it)
            }
            pendingRouteHosts.clear()
        }
        // Runs after the route-host merge, so these hosts are placed ahead of the ones just added
        // from pendingRouteHosts.
        if (pendingHosts.isNotEmpty()) {
            // add pending hosts to boostRules
            pendingHosts.forEach {
                (rules.hosts as MutableList<Host>).add(0, it)
            }
            pendingHosts.clear()
        }

        // A null webviewBoost means no filtering; true or false keeps only hosts whose
        // webviewBoost flag equals it.
        val hosts = when {
            webviewBoost == true -> {
                // webview hosts
                rules.hosts.filter { it.webviewBoost }
            }
            webviewBoost == false -> {
                // non-webview hosts
                rules.hosts.filter { !it.webviewBoost }
            }
            else -> {
                rules.hosts
            }
        }

        // Only the first SNI server is checked. A host whose first server is a clear-text CDN
        // proxy matches only when clearTextCdn is true, and one whose first server is a hybrid
        // proxy server never matches here.
        val boostedHost = hosts.firstOrNull {
            it.match(domain)
                    && (it.sniServers.isEmpty() || !it.sniServers[0].isClearTextCdnProxy || clearTextCdn)
                    && (it.sniServers.isEmpty() || !it.sniServers[0].isHybridProxyServer)
        }
        if (boostedHost == null) {
            return null
        }

        if (boostedHost.sniServers.isNotEmpty() && boostedHost.sniServers[0].isHybridProxyServer) {
            Logger.log("CORE", "[hybrid] host($boostedHost) hit hybrid proxy rules.")
        }

        return boostedHost
    }

    /**
     * Finds the first ip:port hijack rule for a destination and pairs it with a TCP tunnel config.
     * The hit is recorded in packetCache as an SNI packet when the rule has SNI servers, otherwise
     * as a normal packet.
     */
    fun findIpPortHijack(
        port: Int,
        ip: String
    ): Pair<IPPortHijack, ProxyInfo>? {
        if (IpUtils.isRouted(ip)) {
            return null
        }
        if (proxy.rttHolder.isMySelf(ip)) {
            return null
        }
        val rules = proxy.boostRules
        // find returns the first match, so rule order decides between overlapping hijacks.
        val boostedHost = rules.ipPortHijacks.find {
            it.match(ip, port)
        } ?: return null

        // The trailing true forces the tcpip-over-udp tunnel off, and isDnsPacket false leaves
        // sensitiveTraffic false.
        val proxyInfo = buildTunnelConfig(OsConstants.IPPROTO_TCP, ip, port, false, proxy, rules, true)
        val dp: DomainPacket = if (boostedHost.sniServers.isNullOrEmpty()) {
            NormalDomainPacket(ip, null)
        } else {
            SniDomainPacket(ip, null)
        }
        packetCache.add(dp)
        return Pair(boostedHost, proxyInfo)
    }

    /**
     * Returns null for traffic that is not accelerated. Blocked traffic of the target app gets a
     * ProxyInfo flagged sensitiveTraffic. Anything else gets a tunnel config. sessionTimer is
     * started on entry, and most exits close it with handleLoopCostEnd.
     */
    @Suppress("NestedBlockDepth")
    fun routePacket(
        proto: Int,
        ipProto: Int,
        uid: Int,
        sourceIp: String,
        sourcePort: Int,
        originDestIp: String,
        destIp: String,
        port: Int,
        sni: String?,
        forceAcc: Boolean
    ): ProxyInfo? {
        sessionTimer.handleLoopStart()
        // forceAcc skips every rule, blacklist and per-app check and never marks the traffic
        // sensitive.
        if (forceAcc) {
            return buildTunnelConfig(ipProto, destIp, port, false, proxy, proxy.boostRules).also {
                sessionTimer.handleLoopCostEnd()
            }
        }

        val rules = proxy.boostRules
        // True when destIp is the DNS server of any route domain, compared through
        // CrashReporter.isSameIp.
        val dnsHit = rules.routeDomains.any { CrashReporter.isSameIp(it.dnsServer, destIp) }
        // the first host owning this sni server ip decides, other ips go on unless bypassed
        val shouldAcc =
            dnsHit
                    || rules.hosts.firstOrNull { it.sniServers.any { s -> s.ip == destIp } }
                        .let { host -> host?.accTunnel ?: !IpUtils.isRouted(destIp) }
        // With no DNS hit, the first host that owns an SNI server at destIp decides through
        // accTunnel. When that lookup yields null, the destination is accelerated only if it is
        // not already routed. Example: a host whose SNI server is destIp with accTunnel false
        // returns null here, even for an unrouted ip.
        if (!shouldAcc) {
            sessionTimer.handleLoopCostEnd()
            return null
        }

        // Blacklisted SNI names are never accelerated; a null sni passes.
        if (isBlacklisted(sni)) return null

        // When a target package is set, traffic is filtered per app by uid below.
        val packageEnable = CrashReporter.targetPackage != null
        val uidList = UidResolver.records
        // Reuses the cached entry for the same source, original destination, port and protocols,
        // updating its destIp when a non-empty one is given. Otherwise, when uid > 0, it caches a
        // new entry with the game id known for that uid. A uid of 0 or less with no cached entry
        // gives null.
        val connectedEntry = UidResolver.connectionCache.firstOrNull {
            it.isSameConnection(
                sourceIp,
                sourcePort,
                originDestIp,
                port,
                proto,
                ipProto
            )
        }?.also { e ->
            if (destIp.isNotEmpty()) {
                e.destIp = destIp
            }
        } ?: if (uid > 0) {
            UidCacheEntry(
                sourceIp,
                sourcePort,
                originDestIp,
                destIp,
                port,
                proto,
                ipProto,
                uid,
                UidResolver.gameIdByUid[uid]
            ).also {
                UidResolver.connectionCache.add(it)
            }
        } else {
            null
        }

        // Set true only for traffic of the target app that is not dropped; it becomes
        // sensitiveTraffic in the returned ProxyInfo.
        var isDnsPacket = false
        if (packageEnable) {
            if (connectedEntry == null) {
                // uid is unknown, only traffic to a route domain dns server goes on
                if (rules.routeDomains.isEmpty() || rules.routeDomains.none { it.dnsServer == destIp }) {
                    sessionTimer.handleLoopCostEnd()
                    return null
                }
            } else {
                // A null applicationInfo on the target package makes the right-hand side null, so
                // found is false.
                val found = connectedEntry.uid == CrashReporter.targetPackage?.applicationInfo?.uid
                if (found) {
                    val sniAccelApp = CrashReporter.targetPackage
                    if (sniAccelApp != null) {
                        // gids gets the rule gid only when the rules held by the companion
                        // instance allow vending background boost; after release() clears
                        // instance, gids stays empty.
                        val gids = arrayListOf<GameId>()
                        val rule = instance?.proxy?.boostRules
                        if (rule != null && rule.vendingBackgroundBoost) {
                            gids.add(rule.gid)
                        }
                        // app is in foreground then return sensitive traffic
                        if (gids.isNotEmpty() && GlobalConfigHolder.config!!.isAppForeground.invoke(sniAccelApp.packageName, gids)) {
                            Logger.log("CORE", "block application :${sniAccelApp.packageName} ${sniAccelApp.applicationInfo?.uid}")
                            CrashReporter.blockForeground = true
                        }
                        // blockActive drops traffic whatever gids holds; blockForeground drops it
                        // only while gids is non-empty.
                        val shouldDrop = when {
                            CrashReporter.blockActive -> {
                                Logger.log("CORE", "block application due to active:${sniAccelApp.packageName}, ${sniAccelApp.applicationInfo?.uid}")
                                true
                            }
                            CrashReporter.blockForeground && gids.isNotEmpty() -> {
                                Logger.log("CORE", "block application due to foreground:${sniAccelApp.packageName}, ${sniAccelApp.applicationInfo?.uid}")
                                true
                            }
                            else -> {
                                BoostTaskFactory.logDebug("allow application :${connectedEntry.packageName} ${connectedEntry.uid}")

                                false
                            }
                        }
                        if (shouldDrop) {
                            sessionTimer.handleLoopCostEnd()
                            // A dropped packet still returns a ProxyInfo, flagged
                            // sensitiveTraffic, instead of null, so it is told apart from plain
                            // non-acceleration.
                            return ProxyInfo().also {
                                it.sensitiveTraffic = true
                            }
                        }
                    }
                    // Reached only when the traffic was not dropped, including when the target
                    // package reads as null.
                    isDnsPacket = true
                }
            }
        }

        // Filled only by the fallback step at the end of the chain, with at most the current rules
        // mapped to this proxy.
        val gidRulePairs = mutableMapOf<BoostRules, BoostProxy>()
        // Another thread may change the rule tables meanwhile, for example through
        // addDynamicRoute. An exception skips the rest of the chain and falls through to the
        // game-id fallback with whatever gidRulePairs holds by then. The returns inside are
        // non-local because the helper is inline.
        ignoreConcurrentModification {
            // handle direct route
            if (rules.shouldNotRoute(RouteType.PRIORITIZED, destIp)) {
                sessionTimer.handleLoopCostEnd()
                return null
            } else if (rules.shouldRoute(RouteType.PRIORITIZED, destIp)) {
                // Without process boost, or for port 53, a prioritized match is tunneled at once.
                // Otherwise it is tunneled only if the app check below allows it.
                if (!rules.processBoost || port == 53) {
                    return buildTunnelConfig(ipProto, destIp, port, isDnsPacket, proxy, rules).also {
                        sessionTimer.handleLoopCostEnd()
                    }
                }

                // allowVpn becomes true when every package sharing the entry's uid is in
                // connectionSet, not counting this app. Example: uid packages {a, b} with
                // connectionSet {a, b, self} gives true; connectionSet {a} gives false. An unknown
                // entry or a null package list leaves it false.
                var allowVpn = false
                val uidList2 = UidResolver.records
                connectedEntry?.let { entry ->
                    // in connection cache, check package list
                    AppContext.getContext2().packageManager.getPackagesForUid(entry.uid)
                        ?.toSet()?.also {
                            // The set is copied, so removing this app's own package name does not
                            // change UidResolver.connectionSet.
                            val packages = HashSet(UidResolver.connectionSet)
                            packages.remove(AppContext.getContext2().packageName)
                            allowVpn = packages.containsAll(it)
                        }
                }

                // If the app check fails, the packet keeps going down the SNI and later tables
                // instead of returning.
                if (allowVpn) {
                    return buildTunnelConfig(ipProto, destIp, port, isDnsPacket, proxy, rules).also {
                        sessionTimer.handleLoopCostEnd()
                    }
                }
            }

            // SNI server tables come second, so a prioritized exclusion has already returned null
            // for the same ip.
            if (rules.shouldNotRoute(RouteType.SNI, destIp)) {
                sessionTimer.handleLoopCostEnd()
                return null
            } else if (rules.shouldRoute(RouteType.SNI, destIp)) {
                // sni server
                return buildTunnelConfig(ipProto, destIp, port, isDnsPacket, proxy, rules).also {
                    sessionTimer.handleLoopCostEnd()
                }
            }

            if (rules.shouldNotRoute(RouteType.ROUTE_DOMAIN, destIp)) {
                sessionTimer.handleLoopCostEnd()
                return null
            } else if (rules.shouldRoute(RouteType.ROUTE_DOMAIN, destIp)) {
                // normal dns server
                return buildTunnelConfig(ipProto, destIp, port, isDnsPacket, proxy, rules).also {
                    sessionTimer.handleLoopCostEnd()
                }
            }

            // The port blacklist is checked only after the prioritized, SNI and route-domain
            // tables, so a match there still tunnels a blacklisted port.
            rules.portBlackList.forEach {
                if (it.match(ipProto, port)) {
                    sessionTimer.handleLoopCostEnd()
                    return null
                }
            }
            // Read-only is the one table where inclusion is tested before exclusion, so an ip in
            // both is tunneled.
            if (rules.shouldRoute(RouteType.READ_ONLY, destIp)) {
                // read only
                return buildTunnelConfig(ipProto, destIp, port, isDnsPacket, proxy, rules).also {
                    sessionTimer.handleLoopCostEnd()
                }
            } else if (rules.shouldNotRoute(RouteType.READ_ONLY, destIp)) {
                sessionTimer.handleLoopCostEnd()
                return null
            }

            // handle default route
            if (rules.shouldRoute(RouteType.WILDCARD, destIp)) {
                // The wildcard table is the last direct match before the per-game fallback.
                return buildTunnelConfig(ipProto, destIp, port, isDnsPacket, proxy, rules).also {
                    sessionTimer.handleLoopCostEnd()
                }
            }
            // Reached only when no table decided. It queues the current rules for the game-id
            // fallback, and only when process boost is on.
            if (rules.processBoost && rules !in gidRulePairs.keys) {
                gidRulePairs[rules] = proxy
            }
        }

        // pending packet, select boost proxy by boost rules
        return if (gidRulePairs.isEmpty() || connectedEntry == null) {
            // Without queued rules or a known connection, nothing is accelerated.
            null
        } else {
            // The game id is resolved lazily from the uid and stored on the cached entry for later
            // packets. The rules are used only if their gid equals that game id; the tunnel is
            // then built with isDnsPacket false.
            if (connectedEntry.gid == null) {
                connectedEntry.gid = UidResolver.gameIdByUid[connectedEntry.uid]
            }
            if (connectedEntry.gid == null) {
                null
            } else {
                gidRulePairs.keys.find { rl ->
                    rl.gid == connectedEntry.gid && rl.processBoost
                }?.let {
                    gidRulePairs[it]?.let { bp ->
                        buildTunnelConfig(
                            ipProto,
                            destIp,
                            port,
                            false,
                            bp,
                            it
                        )
                    }
                }
            }
        }
            .also {
                // Closes the timing for the fallback path, whether it returns null or a config.
                sessionTimer.handleLoopCostEnd()
            }
    }

    /**
     * Shared by every routePacket call, which calls handleLoopStart on entry; it is internal so
     * other code in the module can read it.
     */
    internal val sessionTimer = SessionTimer().apply { startTime = -1L }
    /**
     * Builds the tunnel settings from the proxy's current acc node and the rules. Every call also
     * sets RouteSelector.multiPathEnabled to true. Dual channel needs the rules' dualChannel to be
     * anything but "off", proxy.dualChannel, and multi-tunnel being enabled for the game; UDP port
     * 53 is always excluded.
     */
    private fun buildTunnelConfig(proto: Int, dstIp: String, port: Int, isDnsPacket: Boolean, proxy: BoostProxy, rules: BoostRules, forceTcpipOverUdpTunnel: Boolean = false): ProxyInfo {
        RouteSelector.multiPathEnabled = true
        val acc: Acc = proxy.rttHolder.acc()
        val whiteDualChannel = "off" != rules.dualChannel && proxy.dualChannel
        val multiTunnelEnabled = GlobalConfigHolder.config!!.multiTunnelEnabled.invoke(rules.gid, rules.dualChannelFreeLimit)
        val dualChannel = whiteDualChannel && multiTunnelEnabled
                && !(proto == OsConstants.IPPROTO_UDP && port == 53)
        val inTcpIpOverUdpTunnelPorts = rules.isInTcpIpOverUdpPortRange(port)
        val tcpTcpIpOverUdp = "tcp_and_udp" == rules.dualChannel && proxy.tcpipOverUdp
        // TCP-over-UDP needs dualChannel "tcp_and_udp", proxy.tcpipOverUdp, multi-tunnel, a port
        // in the rules' range and TCP or IP protocol, and must not be forced off. The destination
        // must also not be an SNI ip known to the divider; a null divider counts as not SNI.
        val tcpipOverUdpTunnel = !forceTcpipOverUdpTunnel && tcpTcpIpOverUdp
                && multiTunnelEnabled
                && inTcpIpOverUdpTunnelPorts && (OsConstants.IPPROTO_TCP == proto || OsConstants.IPPROTO_IP == proto)
                && (divider == null || divider?.isSniIP(dstIp) == false)
        return ProxyInfo().apply {
            accIP = acc.ip
            // UDP and tunneled TCP always get acc.ip6. Plain TCP or IP gets it only when the main
            // link already connects to acc.ip6, and every other protocol gets an empty string.
            accIP6 = if (proto == OsConstants.IPPROTO_UDP || tcpipOverUdpTunnel) {
                // tcpip over udp tunnel
                acc.ip6
            } else if (OsConstants.IPPROTO_TCP == proto
                || OsConstants.IPPROTO_IP == proto
            ) {
                val normalV6ConnectionTcp = proxy.mainLink.ip() == acc.ip6
                if (normalV6ConnectionTcp) {
                    acc.ip6
                } else {
                    ""
                }
            } else {
                ""
            }
            accPort = acc.port
            // The TLS port is used only when the main link uses TLS, the rules allow TLS on the
            // TCP channel and acc reports a positive TLS port; otherwise it is 0.
            accTlsPort = if (proxy.mainLink.useTLS() && rules.tcpChannelUseTLS && acc.tlsPort > 0) acc.tlsPort else 0

            // An acc netaskPort of 0 is replaced by 1081, so this field is never 0.
            netaskPort = if (acc.netaskPort == 0) 1081 else acc.netaskPort
            // The mobile addresses are picked by SIM operator code. If the telephony service is
            // unavailable, the operator is null and is passed on as such.
            val operatorCode = (AppContext.getContext2().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.simOperator
            mobileAccIP = acc.getAccIp(operatorCode)
            val operatorCode2 = (AppContext.getContext2().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.simOperator
            mobileAccIP6 = acc.getAccIp6(operatorCode2)

            username = proxy.account.account
            password = proxy.password.toString()
            obfsKey = proxy.obfuscateKeyString
            this.dualChannel = dualChannel
            // Unlike dualChannel, this ignores whether multi-tunnel is enabled, so it can be true
            // while dualChannel is false.
            this.remoteDualChannel = whiteDualChannel && !(proto == OsConstants.IPPROTO_UDP && port == 53)
            this.tcpIpOverUdp = tcpipOverUdpTunnel
            // Needs rule support and IPv6 on acc. TCP and IP then follow the tunnel flag, and
            // other protocols follow dualChannel.
            this.supportDualIpProtoChannel = rules.supportDualIpProtoChannel && acc.supportIPV6() &&
                if (OsConstants.IPPROTO_TCP == proto || OsConstants.IPPROTO_IP == proto) {
                    tcpipOverUdpTunnel
                } else {
                    dualChannel
                }
            this.sensitiveTraffic = isDnsPacket
            this.aesGcmPwd = proxy.mainLink.getEncryptKey()
            this.sproxyMTU = proxy.sproxyMTU
            this.mss = rules.mss
            this.rulesId = rules.gid.remoteId
            val dropRules = rules.instantDropRules
            // Set when any instant-drop rule matches this destination ip and port.
            this.notifyInstantDrop = dropRules.any { it.match(dstIp, port) }
        }
    }

    internal fun addDynamicRoute(qname: String, ip: String?) {
        if (ip == null) {
            return
        }
        // The answer is normalized with CommonUtils.toIpv4. A value that cannot be parsed is
        // logged and skipped, so no route and no packet record are added.
        val (addr, site) = try {
            val address = CommonUtils.toIpv4(InetAddress.getByName(ip))
            address to address.hostAddress!!
        } catch (e: Exception) {
            BoostTaskFactory.logDebug("convert address failed: $ip")
            e.printStackTrace()
            return
        }

        val route = Route(site, "255.255.255.255", false, false)
        val rules = proxy.boostRules

        if (domainBlackList.any { it == qname }) {
            route.isVpn = false
            // routeLookup prevents duplicate routes: the same ip answered again is only logged as
            // skipped.
            if (!rules.routeLookup(RouteType.PRIORITIZED, route)) {
                BoostTaskFactory.logDebug("$qname dynamically add route: $route")
                rules.addRoute(RouteType.PRIORITIZED, route)
            } else {
                BoostTaskFactory.logDebug("$qname skip dynamically add due to existed $route")
            }
            packetCache.add(BlackDomainPacket(ip, qname))
            return
        }

        if (domainRegexBlackList.any { it.matcher(qname).find() }) {
            route.isVpn = false
            if (!rules.routeLookup(RouteType.PRIORITIZED, route)) {
                BoostTaskFactory.logDebug("$qname dynamically add route: $route")
                rules.addRoute(RouteType.PRIORITIZED, route)
            } else {
                BoostTaskFactory.logDebug("$qname skip dynamically add due to existed $route")
            }
            packetCache.add(BlackDomainPacket(ip, qname))
            return
        }

        // IPv6 addresses never enter the route-domain tables. Because the direct check runs first,
        // a name matching both a direct and an accelerated route domain goes direct.
        if (rules.routeDomains.any { addr !is Inet6Address && !it.accTraffic && it.match(qname) }) {
            route.isVpn = false
            if (!rules.routeLookup(RouteType.ROUTE_DOMAIN, route)) {
                BoostTaskFactory.logDebug("$qname dynamically add route: $route")
                rules.addRoute(RouteType.ROUTE_DOMAIN, route)
            } else {
                BoostTaskFactory.logDebug("$qname skip dynamically add due to existed $route")
            }
            packetCache.add(NormalDomainPacket(ip, qname))
            return
        }

        val accDomain = rules.routeDomains.firstOrNull { addr !is Inet6Address && it.accTraffic && it.match(qname) }
        if (accDomain != null) {
            route.isVpn = true
            // Compares the domain text literally, so only the exact ".*" entry selects the
            // wildcard table.
            if (accDomain.domain == ".*") {
                if (!rules.routeLookup(RouteType.WILDCARD, route)) {
                    BoostTaskFactory.logDebug("$qname dynamically add route: $route")
                    rules.addRoute(RouteType.WILDCARD, route)
                } else {
                    BoostTaskFactory.logDebug("$qname skip dynamically add due to existed $route")
                }
            } else {
                if (!rules.routeLookup(RouteType.ROUTE_DOMAIN, route)) {
                    BoostTaskFactory.logDebug("$qname dynamically add route: $route")
                    rules.addRoute(RouteType.ROUTE_DOMAIN, route)
                } else {
                    BoostTaskFactory.logDebug("$qname skip dynamically add due to existed $route")
                }
            }
            packetCache.add(RouteDomainPacket(ip, qname))
            return
        }

        // Names matching no rule are only recorded; no route is added.
        packetCache.add(NormalDomainPacket(ip, qname))
    }

    /**
     * Adds each system DNS server as a host route in the PRIORITIZED table unless it is already
     * there, logged as making that DNS direct.
     */
    fun addSystemDnsRoutes(dnsServers: ArrayList<InetAddress>) {
        val rules = proxy.boostRules
        dnsServers.forEach {
            val site = it.hostAddress
            val route = Route(site, "255.255.255.255", false, false)
            if (!rules.routeLookup(RouteType.PRIORITIZED, route)) {
                BoostTaskFactory.logDebug("make system dns direct: $route")
                rules.addRoute(RouteType.PRIORITIZED, route)
            }
        }
    }

    /**
     * True only for a route domain matching sni with neither accDNS nor accTraffic; a null sni
     * gives false.
     */
    fun hasDirectRouteDomain(sni: String?): Boolean {
        if (sni == null) return false
        return proxy.boostRules.routeDomains.any {
            !it.accDNS
            && !it.accTraffic && it.match(sni)
        }
    }

    /**
     * An empty string means no dedicated DNS server. That happens when the domain is blacklisted,
     * when any matching route domain lacks accDNS (wherever it sits in the list) or when none
     * matches. Example: matches [A accDNS false, B accDNS true] gives "".
     */
    fun getDnsServerForDomain(domain: String): String {
        BoostTaskFactory.logDebug("getDnsServerBaseOnDomain DNS query: $domain")
        if (domainBlackList.any { it == domain }) {
            return ""
        }
        if (domainRegexBlackList.any { it.matcher(domain).find() }) {
            return ""
        }
        val rules = proxy.boostRules
        if (rules.routeDomains.any { it.match(domain) && !it.accDNS }) {
            return ""
        }
        return rules.routeDomains.find { it.match(domain) && it.accDNS }?.dnsServer ?: ""
    }

    /**
     * Same exact and regex tests as findHost; a null name is never blacklisted.
     */
    fun isBlacklisted(qname: String?): Boolean {
        if (qname == null) return false
        return qname.let {
            domainBlackList.any { black -> black == it } ||
                    domainRegexBlackList.any { black -> black.matcher(it).find() }
        }
    }

    /**
     * Ends the session. It stops the refresh task, reports and clears the dual-channel switch
     * counts, notifies the listener with the close code, removes the rules and clears the
     * companion instance. The IPv4/IPv6 receive counters are reported but not reset here.
     */
    fun release() {
        scheduled = false
        MainThreadRunner.mainHandler.removeCallbacks(refreshTask)

        if ("off" != proxy.boostRules.dualChannel && proxy.dualChannel) {
            val switchTimesMap = SwitchStats.firstCounts
            // The indices map to the reported fields: 0 switches, 1 total, 2 mobile, 3 wifi, 4
            // deputy wifi. The map is cleared only after it is reported, so that happens only
            // under the same dual-channel condition.
            val switchTimes = switchTimesMap[0]
            val totalTimes = switchTimesMap[1]
            val mobileChannelTimes = switchTimesMap[2]
            val wifiChannelTimes = switchTimesMap[3]
            val deputyWifiChannelTimes = switchTimesMap[4]
            EventLogger.logEvent(
                bundleOf(
                    "DUAL_CHANNEL_SWITCH",
                    "gid" to proxy.boostRules.gid.remoteId,
                    "switch_times" to switchTimes,
                    "total_times" to totalTimes,
                    "mobile_channel_times" to mobileChannelTimes,
                    "wifi_channel_times" to wifiChannelTimes,
                    "deputy_wifi_channel_times" to deputyWifiChannelTimes
                )
            )
            switchTimesMap.clear()

            // Nested, so TCP-over-UDP counts are reported only when dual channel is also active.
            if ("tcp_and_udp" == proxy.boostRules.dualChannel && proxy.tcpipOverUdp) {
                val tcpipOverUdpSwitchTimesMap = SwitchStats.secondCounts
                val tcpipOverUdpSwitchTimes = tcpipOverUdpSwitchTimesMap[0]
                val tcpipOverUdpTotalTimes = tcpipOverUdpSwitchTimesMap[1]
                val tcpipOverUdpMobileChannelTimes = tcpipOverUdpSwitchTimesMap[2]
                val tcpipOverUdpWifiChannelTimes = tcpipOverUdpSwitchTimesMap[3]
                val tcpipOverUdpDeputyWifiChannelTimes = tcpipOverUdpSwitchTimesMap[4]
                EventLogger.logEvent(
                    typedBundleOf(
                        "TCPIP_DUAL_CHANNEL_SWITCH",
                        "gid" to proxy.boostRules.gid.remoteId,
                        "switch_times" to tcpipOverUdpSwitchTimes,
                        "total_times" to tcpipOverUdpTotalTimes,
                        "mobile_channel_times" to tcpipOverUdpMobileChannelTimes,
                        "wifi_channel_times" to tcpipOverUdpWifiChannelTimes,
                        "deputy_wifi_channel_times" to tcpipOverUdpDeputyWifiChannelTimes
                    )
                )
                tcpipOverUdpSwitchTimesMap.clear()
            }
        }

        // Skips the event when no packets were counted on either IP version.
        if (SwitchStats.ipv4Received+SwitchStats.ipv6Received>0L && "off" != proxy.boostRules.dualChannel && proxy.dualChannel
            && proxy.boostRules.supportDualIpProtoChannel) {
            EventLogger.logEvent(
                typedBundleOf(
                    "DUAL_PROTO_EFFECT", "gid" to proxy.boostRules.gid.remoteId,
                    "ipv4_received_times" to SwitchStats.ipv4Received,
                    "ipv6_received_times" to SwitchStats.ipv6Received
                )
            )
        }

        // The close code is sent as its ordinal; it stays ACTIVE_CLOSE unless changed before
        // release().
        listener?.onGameClose(proxy.boostRules.gid, closeCode.ordinal)
        proxy.boostRules.onRulesRemoved()
        // After this, routePacket's vending background boost lookup through instance finds no
        // rules.
        instance = null
    }

    var listener: BoostCallback? = null
    /**
     * Read by buildTunnelConfig to keep SNI destinations out of the TCP-over-UDP tunnel.
     */
    var divider: Divider? = null
    var closeCode = Code.Close.ACTIVE_CLOSE
    var scheduled = false
    var pendingTask: (() -> Any?)? = null
    /**
     * Receives a packet record for each DNS answer handled by addDynamicRoute and for each ip:port
     * hijack hit.
     */
    internal val packetCache: DomainPacketCache = DomainPacketCache()
    internal val recordAccPackages: Boolean = config.recordAccPackages
    /**
     * release() removes this runnable from the main handler.
     */
    internal val refreshTask = Runnable {}

    /** Set by BoostStartCoroutine before the divider starts; told when the divider runs and when its VPN has stopped. */
    var boostFinishListener: BoostFinishListener? = null

    /**
     * Each callback is forwarded by one of the two methods below; with no listener set they do
     * nothing.
     */
    interface BoostFinishListener {
        fun onDividerRunning()
        fun onVpnStopped()
    }

    /** The divider's VPN runs (Divider.onStartVpnFinished). */
    internal fun handleDividerRunning() {
        boostFinishListener?.onDividerRunning()
    }

    /** The divider's VPN has stopped (Divider.onStopVpnFinished). */
    internal fun onVpnStopped() {
        boostFinishListener?.onVpnStopped()
    }

    internal companion object {
        /**
         * Read by routePacket for the vending background boost rule and set to null by release().
         */
        internal var instance: RouteManager? = null
    }
}

/** Runs [block], ignoring a concurrent change of the rule lists made by another thread meanwhile. */
internal inline fun ignoreConcurrentModification(block: () -> Unit) {
    // Because this is inline, a return inside block leaves the caller. A
    // ConcurrentModificationException stops block part-way, and the caller continues after this
    // call with whatever state the block had reached.
    try {
        block()
    } catch (e: ConcurrentModificationException) {
        e.printStackTrace()
    }
}
