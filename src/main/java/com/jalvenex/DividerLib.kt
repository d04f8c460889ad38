/*
 * Bridges Kotlin and the "netstack" native library: the external functions start, stop and reload
 * the native VPN, and the private @Keep methods, which nothing in Kotlin calls, are entry points
 * the native side invokes through JNI. Most of those callbacks reach the running service through
 * onNativeListener, so it must be assigned before the native VPN starts. Lifecycle callbacks
 * update the service's isStarting/isRunning flags and push state changes. DNS and proxy callbacks
 * answer with protobuf-encoded byte arrays built from ProxyConfigManager's config and caches.
 * onProxyNodeUnavailable edits ProxyConfigManager.proxyKeys and triggers a reload, and
 * getProxyInfo reads that map to pick a node's IPv6 address.
 */
package com.jalvenex

import app.adblock.AdblockManager
import app.vpn.bridge.VpnEvents
import app.vpn.bridge.VpnHolder
import com.jalvenex.core.NetstackVpnService
import com.jalvenex.model.ProxyInfo
import com.jalvenex.model.Tunnel
import com.jalvenex.model.VpnError
import com.jalvenex.util.ConnectionUtil
import com.jalvenex.util.ContextUtil
import com.jalvenex.util.NetworkUtils
import com.jalvenex.util.ProxyConfigManager
import io.netty.handler.codec.dns.DnsRecordType
import app.vpn.bridge.PingNativeListener
import zenviro.LogDispatcher
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.Keep
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import kotlin.concurrent.thread
import kotlin.text.Regex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The external functions outside the companion are instance methods, so the native side calls them
 * and its callbacks on a DividerLib instance that also carries onNativeListener.
 */
class DividerLib {
    companion object {
        init {
            // Runs once, when the companion is first initialized, so the native symbols are loaded
            // before any external function below is called.
            System.loadLibrary("netstack")
        }

        external fun closeFd(fd: Int)
    }

    /**
     * lateinit: every callback that touches it throws UninitializedPropertyAccessException until
     * it is assigned; onZenviRo and adblockQuery are the only callbacks that do not use it.
     */
    lateinit var onNativeListener: PingNativeListener

    /**
     * The two Int size arguments are passed next to their lists; the uid lists are passed as raw
     * ByteArray and are not decoded here.
     */
    external fun startVpn(
        mtu: Int,
        tunFd: Int,
        assetsPath: String,
        filesPath: String,
        cacheDir: String,
        localIpV4Addr: String,
        localIpV6Addr: String,
        nameServerIpv4: String,
        nameServerIpv6: String,
        blockedDomainList: Array<String>,
        blockedAppList: Array<String>,
        allowedAppList: Array<String>,
        allowedAppListSize: Int,
        blockedUidList: ByteArray,
        allowedUidList: ByteArray,
        localDirectList: String,
        localDirectListSize: Int
    )

    external fun stopVpn(force: Boolean)

    /**
     * onProxyNodeUnavailable calls this with false after changing proxyKeys.
     */
    external fun reload(immediately: Boolean)

    @Keep
    external fun enableAdblockNative(enable: Boolean)

    @Keep
    private external fun noticeAdblockQueryResult(queryId: Long, isBlocked: Boolean)

    @Keep
    fun onZenviRo(level: Int, message: String) {
        LogDispatcher.log(level, message)
    }

    @Keep
    private fun onVpnStarted() {
        // On every start the flags flip from starting to running; the rest depends on whether the
        // listener reports a reconnect.
        onNativeListener.run {
            service.isStarting = false
            service.isRunning = true
            LogDispatcher.log(4, "NetstackVpnService onVpnStarted, is from restart: $reconnecting")
            // A first start sends the one-off message with what = 2, notifies the global start
            // listener and starts limit checking; a reconnect only refreshes state with
            // notifyState(null).
            if (!reconnecting) {
                val message = Message.obtain()
                message.what = 2
                service.stateNotifier.sendMessage(message)
                VpnEvents.startListener?.let { listener ->
                    GlobalScope.launch { listener.onVpnStarted() }
                }
                // Daemon thread, so checkLimit runs off the calling thread and does not keep the
                // process alive; the return skips the reconnect path below.
                thread(name = "CheckLimit", isDaemon = true) { service.checkLimit() }
                return
            }
            service.stateNotifier.notifyState(null)
        }
    }

    @Keep
    private fun onVpnStopped(force: Boolean) {
        onNativeListener.run {
            service.isRunning = false
            // Error precedence: an error already stored on the service wins, then a revoke by
            // another VPN (code 6), then a forced native stop (code 3). A normal stop passes null.
            // Example: force = true with revoked set and no stored error gives the code 6 error.
            val currentError = service.vpnError
            val vpnError = if (currentError != null) {
                currentError
            } else {
                if (NetstackVpnService.revoked) {
                    VpnError(6, "NetstackVpnService trigger onRevoke by other vpn")
                } else {
                    if (force) VpnError(3, "NetstackVpnService onVpnStopped, forced stop by exception") else null
                }
            }

            LogDispatcher.log(4, "$vpnError")
            // Always called, so every native stop tears the service down, with or without an
            // error.
            service.stopVpnService(vpnError)
        }
    }

    @Keep
    private fun onVpnReloaded() {
        onNativeListener.run {
            LogDispatcher.log(4, "NetstackVpnService onVpnReloaded")
            service.stateNotifier.notifyState(null)
        }
    }

    @Keep
    private fun onProtect(fd: Int): Boolean {
        // Returns whatever the service's protect reports for the native socket descriptor.
        return onNativeListener.service.protect(fd)
    }

    @Keep
    private fun checkDnsQuery(
        dnsServer: String,
        qtype: Int,
        network: Int,
        url: String
    ): ByteArray {
        // Returns a serialized DnsQueryResult telling the native side which server answers the
        // query; the proxy DNS branch only runs for network == 1 when a public DNS server is
        // configured.
        onNativeListener.run {
            val context: Context = service
            val proxyDns = service.vpnConfig.proxyConfig.publicDnsServer
            val domainDirectRegex = service.vpnConfig.proxyConfig.domainDirectRegexList
            val builder = `DSL$DnsQueryResult`.newBuilder()
            val direct = `DSL$DnsQueryResult`.Policy.direct

            if (network == 1 && !proxyDns.isNullOrEmpty()) {
                // hostCache holds domains already known to match the direct regex list; they skip
                // straight to the system or original server below.
                if (!NetworkUtils.hostCache.contains(url)) {
                    var matchedRegex: String? = null
                    // addressCache holds domains already known to match none of the regexes, so
                    // for them matchedRegex stays null without re-running every pattern.
                    if (!NetworkUtils.addressCache.contains(url)) {
                        // Regex.matches needs the whole domain to match, not a substring, and each
                        // pattern is compiled again on every uncached lookup.
                        matchedRegex = domainDirectRegex.firstOrNull { Regex(it).matches(url) }
                        if (matchedRegex == null) {
                            NetworkUtils.addressCache.add(url)
                        }
                    }
                    if (matchedRegex == null) {
                        // Domains outside the direct list are resolved through the proxy DNS
                        builder.policy = direct
                        builder.queryResponse = proxyDns
                        // Only used for the log line, e.g. qtype 1 logs as A and 28 as AAAA.
                        val typeName = DnsRecordType.valueOf(qtype).name()
                        LogDispatcher.log(
                            2,
                            "[DNS] [Query] query $url type $typeName through ${builder.queryResponse}:53"
                        )
                        return builder.build().toByteArray()
                    }
                    LogDispatcher.log(
                        3,
                        "match domain direct list from regex, protocol[DNS] domain[$url], regex[$matchedRegex]"
                    )
                    // Cached so the next query for this domain takes the else branch and skips the
                    // regex scan.
                    NetworkUtils.hostCache.add(url)
                } else {
                    LogDispatcher.log(
                        3,
                        "match domain direct list from cache, protocol[DNS] domain[$url]"
                    )
                }
            }

            val result: `DSL$DnsQueryResult`
            if (dnsServer == "198.19.0.3") {
                // The placeholder address is replaced by the system DNS server
                val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val ipv4Servers = ArrayList<InetAddress>()
                val ipv6Servers = ArrayList<InetAddress>()
                // Before Android O the servers come from system properties read through
                // reflection, indices 1 to 4; from O on they come from the link properties of
                // networks matching the active one.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    val method = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                    for (index in 1 until 5) {
                        val value = method.invoke(null, "net.zalrorix$index") as String?
                        if (!value.isNullOrEmpty()) {
                            val byName = InetAddress.getByName(value)
                            if (byName is Inet4Address) {
                                ipv4Servers.add(byName)
                            } else if (byName is Inet6Address) {
                                // An IPv4-compatible IPv6 address keeps the IPv4 address in its
                                // last 4 of 16 bytes, so bytes 12..15 are turned back into an
                                // Inet4Address.
                                if (byName.isIPv4CompatibleAddress) {
                                    ipv4Servers.add(
                                        InetAddress.getByAddress(byName.address.copyOfRange(12, 16)) as Inet4Address
                                    )
                                } else {
                                    ipv6Servers.add(byName)
                                }
                            }
                        }
                    }
                } else {
                    try {
                        val activeNetworkInfo = connectivity.activeNetworkInfo
                        val allNetworks = connectivity.allNetworks
                        for (net in allNetworks) {
                            if (NetworkUtils.isSameNetwork(connectivity.getNetworkInfo(net), activeNetworkInfo)) {
                                val dnsServers = connectivity.getLinkProperties(net)?.dnsServers
                                if (dnsServers != null) {
                                    for (address in dnsServers) {
                                        if (address is Inet4Address) {
                                            ipv4Servers.add(address)
                                        } else if (address is Inet6Address) {
                                            if (address.isIPv4CompatibleAddress) {
                                                ipv4Servers.add(
                                                    InetAddress.getByAddress(
                                                        address.address.copyOfRange(12, 16)
                                                    ) as Inet4Address
                                                )
                                            } else {
                                                ipv6Servers.add(address)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Any failure while reading network state is only printed; the lists keep
                        // what was collected so far, possibly nothing.
                        e.printStackTrace()
                    }
                }
                // Only IPv4 servers decide the answer: with none, the empty policy and an empty
                // response are returned.
                if (ipv4Servers.isEmpty()) {
                    builder.policy = `DSL$DnsQueryResult`.Policy.empty
                    builder.queryResponse = ""
                    LogDispatcher.log(6, "get system dns failed")
                    result = builder.build()
                } else {
                    builder.policy = direct
                    // The first IPv4 server found is used; if its host address is null the proxy
                    // DNS, then an empty string, stand in.
                    val hostAddress = ipv4Servers[0].hostAddress
                    builder.queryResponse = hostAddress ?: proxyDns ?: ""
                    val typeName = DnsRecordType.valueOf(qtype).name()
                    LogDispatcher.log(
                        2,
                        "[DNS] [Query] query $url type $typeName through ${builder.queryResponse}:53"
                    )
                    result = builder.build()
                }
            } else {
                // Any server other than the placeholder is passed back unchanged with the direct
                // policy.
                builder.policy = direct
                builder.queryResponse = dnsServer
                val typeName = DnsRecordType.valueOf(qtype).name()
                LogDispatcher.log(
                    2,
                    "[DNS] [Query] addr not placeholder, use origin: $url type $typeName through $dnsServer:53"
                )
                result = builder.build()
            }
            return result.toByteArray()
        }
    }

    @Keep
    private fun adblockQuery(id: Long, domains: String) {
        // The query id goes back unchanged with the blocked flag, whenever AdblockManager invokes
        // the callback.
        AdblockManager.query(domains) { isBlocked ->
            noticeAdblockQueryResult(id, isBlocked)
        }
    }

    @Keep
    private fun onUpdateBandwidth(
        uploadTraffic: Long,
        downloadTraffic: Long
    ) {
        onNativeListener.run {
            // The update runs on the IO dispatcher in the service scope, so the native caller does
            // not wait for it.
            service.scope.launch(Dispatchers.IO) {
                service.updateBandwidth(uploadTraffic, downloadTraffic)
            }
        }
    }

    @Keep
    private fun getProxyInfo(
        uid: Int,
        network: Int,
        qtype: Int,
        sourceIp: String,
        sourcePort: Int,
        destIp: String,
        destPort: Int,
        host: String
    ): ByteArray {
        onNativeListener.run {
            // Fixed names for well-known system uids and -1; any other uid is looked up once
            // through the package manager and cached, including an "UNKNOWN" result.
            var app = when (uid) {
                -1 -> "UNKNOWN"
                0 -> "ROOT"
                2000 -> "SHELL"
                1000 -> "SYSTEM"
                1001 -> "PHONE"
                1002 -> "BLUETOOTH"
                1013 -> "MEDIA_SERVER"
                1020 -> "MDNSR"
                1021 -> "GPS"
                1051 -> "NETD"
                1052 -> "DNS_TETHER"
                else -> ConnectionUtil.cache.get(uid) ?: run {
                    val name = ContextUtil.getContext().packageManager.getNameForUid(uid) ?: "UNKNOWN"
                    ConnectionUtil.cache.put(uid, name)
                    name
                }
            }

            var appId: String? = null
            var info: ProxyInfo? = null
            // Each node is checked in order. A rule match always takes the node, so the last node
            // with a matching rule wins. An app match takes a node only if none is chosen yet and
            // the tunnel is in app mode.
            val nodes = ProxyConfigManager.config?.proxyConfig?.tunnel?.proxyInfoList
            if (nodes != null) {
                for (candidate in nodes) {
                    val matchedRule = candidate.matchRule.firstOrNull { rule ->
                        when (rule.type) {
                            "IP-CIDR" -> {
                                // A rule without exactly one "/" never matches.
                                val parts = rule.rule.split("/")
                                if (parts.size != 2) {
                                    return@firstOrNull false
                                }
                                val ruleNetwork = InetAddress.getByName(parts[0])
                                var prefix = parts[1].toInt()
                                // Netmask of the first four address bytes
                                val mask = ByteArray(4)
                                for (i in 0 until 4) {
                                    if (prefix >= 8) {
                                        mask[i] = -1
                                        prefix -= 8
                                    } else if (prefix > 0) {
                                        mask[i] = (255 shl (8 - prefix)).toByte()
                                        prefix = 0
                                    } else {
                                        mask[i] = 0
                                    }
                                }
                                val destAddress = InetAddress.getByName(destIp)
                                val ruleBytes = ruleNetwork.address
                                val destBytes = destAddress.address
                                for (i in 0 until 4) {
                                    // Only the first four bytes of each address are compared, so
                                    // an IPv6 rule or destination is tested on its first 32 bits.
                                    // Sign extension from toInt hits both sides alike, so equality
                                    // is unaffected.
                                    if ((ruleBytes[i].toInt() and mask[i].toInt()) !=
                                        (destBytes[i].toInt() and mask[i].toInt())
                                    ) {
                                        return@firstOrNull false
                                    }
                                }
                                LogDispatcher.log(3, "domain rule IP_CIDR matched: $destIp ${rule.rule}")
                                true
                            }

                            "DOMAIN-KEYWORD" -> {
                                // Plain substring test; an empty host never matches.
                                if (host.isEmpty() || !host.contains(rule.rule)) {
                                    false
                                } else {
                                    LogDispatcher.log(
                                        3,
                                        "domain rule DOMAIN_KEYWORD matched: $host ${rule.rule}"
                                    )
                                    true
                                }
                            }

                            "DOMAIN-REGEX" -> {
                                try {
                                    // Whole-host match; an invalid pattern is caught below,
                                    // reported to LogDispatcher.handler and counted as no match.
                                    if (host.isEmpty() || !Regex(rule.rule).matches(host)) {
                                        false
                                    } else {
                                        LogDispatcher.log(
                                            3,
                                            "domain rule DOMAIN_REGEX matched: $host ${rule.rule}"
                                        )
                                        true
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    LogDispatcher.handler?.invoke(e)
                                    false
                                }
                            }

                            "DOMAIN-SUFFIX" -> {
                                // Plain string suffix with no dot boundary, so a suffix can also
                                // match the tail of a longer label.
                                if (host.isEmpty() || !host.endsWith(rule.rule)) {
                                    false
                                } else {
                                    LogDispatcher.log(
                                        3,
                                        "domain rule DOMAIN_SUFFIX matched: $host ${rule.rule}"
                                    )
                                    true
                                }
                            }

                            "DOMAIN" -> {
                                // Exact equality only.
                                if (rule.rule != host) {
                                    false
                                } else {
                                    LogDispatcher.log(3, "domain rule DOMAIN matched: $host ${rule.rule}")
                                    true
                                }
                            }

                            else -> false
                        }
                    }

                    if (matchedRule == null) {
                        if (info != null) {
                            continue
                        }
                        // No appInfo entry for this package skips the node, as does any tunnel
                        // that is not AppModeTunnel.
                        val appInfo = candidate.appInfo.firstOrNull { it.packageName == app } ?: continue
                        val tunnel = ProxyConfigManager.config?.proxyConfig?.tunnel
                        if (tunnel !is Tunnel.AppModeTunnel) {
                            continue
                        }
                        LogDispatcher.log(3, "matched app($app) appId(${appInfo.appId})")
                        appId = appInfo.appId
                    } else {
                        // The rule's key replaces the package name from here on, so it is also the
                        // packageName sent back.
                        app = matchedRule.key
                        if (matchedRule.blacklistRequired) {
                            // A blacklisted match returns the default proxy info at once and
                            // ignores any node chosen earlier.
                            return ProxyConfigManager.createDefaultProxyInfo(app).toByteArray()
                        }
                        LogDispatcher.log(
                            3,
                            "matched rule app($app) rule(${matchedRule.rule}) appId(${matchedRule.appId})"
                        )
                        appId = matchedRule.appId
                    }
                    info = candidate
                }
            }

            if (info == null) {
                // If the scan chose no node but found an appId, the app proxy map is tried next.
                val currentAppId = appId
                info = if (currentAppId != null) ProxyConfigManager.appProxyMap[currentAppId] else null
            }

            val tunnel = ProxyConfigManager.config?.proxyConfig?.tunnel
            // In global mode, with nothing chosen yet, the first configured node is the fallback.
            if (tunnel is Tunnel.GlobalModeTunnel && info == null) {
                info = ProxyConfigManager.config?.proxyConfig?.tunnel?.proxyInfoList?.firstOrNull()
            }

            val result = if (info != null) {
                val builder = `DSL$ProxyInfo`.newBuilder()
                builder.policy = `DSL$ProxyInfo`.Policy.tlsproxy
                builder.proxyIpVersion = 4
                builder.proxyPort = info.port
                builder.proxyAddr = info.ip
                // With happy eyeballs on, the IPv6 address is added next to the IPv4 one on the
                // same port. Otherwise a node that onProxyNodeUnavailable put in proxyKeys is
                // reached through its IPv6 address in place of the IPv4 one.
                if (ProxyConfigManager.config?.proxyConfig?.happyEyeballEnable == true) {
                    val ipV6 = info.ipv6
                    if (ipV6 != null) {
                        builder.proxyAddrV6 = ipV6
                        builder.proxyPortV6 = info.port
                    }
                } else if (ProxyConfigManager.proxyKeys.containsKey(Pair(info.ip, info.port))) {
                    builder.proxyAddr = info.ipv6 ?: info.ip
                }
                builder.packageName = app
                var finalAppId = appId
                if (finalAppId == null) {
                    // With no appId from the scan, the node's own appInfo entry for this package
                    // is used, else "".
                    finalAppId = info.appInfo.firstOrNull { it.packageName == app }?.appId ?: ""
                }
                appId = finalAppId
                builder.appId = finalAppId
                builder.protocol = info.protocol
                LogDispatcher.log(3, "final proxy info app($app) appId($appId)")
                builder.build()
            } else {
                // Without any node the traffic gets the default proxy info for this package name.
                ProxyConfigManager.createDefaultProxyInfo(app)
            }
            return result.toByteArray()
        }
    }

    @Keep
    private fun onEventLogger(data: ByteArray) {
        // Parsed on the calling thread, so malformed bytes throw to the native caller; only the
        // listener call moves to the main thread.
        val event = `DSL$HappyEyeballsEvent`.parser().parseFrom(data)
        Handler(Looper.getMainLooper()).post {
            onNativeListener.onEvent(event)
        }
    }

    @Keep
    private fun reloadProxyConfiguration(): ByteArray {
        onNativeListener.run {
            // Builds a fresh configuration each call; nothing is cached here.
            return ProxyConfigManager.buildProxyConfiguration().toByteArray()
        }
    }

    @Keep
    private fun getUidAbove29(
        sourceIp: String,
        sourcePort: Int,
        destIp: String,
        destPort: Int,
        ipVersion: Int,
        protocol: Int
    ): Int {
        onNativeListener.run {
            try {
                // Owner lookup is used only on Android Q and later. Older versions and any
                // exception give -1, which getProxyInfo maps to "UNKNOWN".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // ConnectionUtil.findOwnerUid takes the ports and protocol first, then the
                    // addresses, not this method's parameter order.
                    return ConnectionUtil.findOwnerUid(
                        sourcePort,
                        destPort,
                        protocol,
                        sourceIp,
                        destIp
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return -1
        }
    }

    @Keep
    private fun onProxyNodeUnavailable(nodeIp: String, nodePort: Int, isSucceed: Boolean) {
        onNativeListener.run {
            // The lookup and proxyKeys change happen under ProxyConfigManager.lock; the reload
            // after the block runs outside it.
            synchronized(ProxyConfigManager.lock) {
                val node = ProxyConfigManager.config?.proxyConfig?.tunnel?.proxyInfoList?.firstOrNull {
                    (it.ip == nodeIp || it.ipv6 == nodeIp) && it.port == nodePort
                } ?: return
                if (isSucceed) {
                    // The key always uses the node's IPv4 address, even when it was matched by
                    // IPv6, so it lines up with the lookup in getProxyInfo.
                    val key = Pair(node.ip, nodePort)
                    ProxyConfigManager.proxyKeys.remove(key)
                } else if (node.ipv6 != null) {
                    val key = Pair(node.ip, nodePort)
                    ProxyConfigManager.proxyKeys[key] = node
                } else {
                    // A failed node with no IPv6 address has nothing to switch to, so no reload is
                    // asked for.
                    return
                }
            }
            // Non-immediate reload; if VpnHolder.lib is null nothing is reloaded.
            VpnHolder.lib?.reload(false)
        }
    }

    @Keep
    private fun checkPrivateDnsActive(): Boolean {
        onNativeListener.run {
            // Private DNS status needs Android P or later; older versions return false.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                val connectivityManager =
                    ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                val networks = connectivityManager.allNetworks
                val activeNetworkInfo = connectivityManager.activeNetworkInfo ?: return false

                // The first network matching the active one is used; no active network, no match
                // or no link properties all give false.
                val matchedNetwork =
                    networks.find { network ->
                        val networkInfo = connectivityManager.getNetworkInfo(network)
                        NetworkUtils.isSameNetwork(networkInfo, activeNetworkInfo)
                    }
                val properties = matchedNetwork?.let { network ->
                    connectivityManager.getLinkProperties(network)
                }

                return properties?.isPrivateDnsActive ?: false
            }
        }
        return false
    }

}
