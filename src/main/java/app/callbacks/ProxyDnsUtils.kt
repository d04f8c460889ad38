/*
 * Routes the local proxy's DNS decisions through the shared DomainBlocker held in helper, which
 * must be assigned before any method here runs. config must also be set before resolveProxyDns is
 * called. reportException logs a failed request and, when the network is up and the error is a
 * connection error, adds a polluted host to the blocker. lookupHosts picks its source from the
 * blocker's concrete type. resolveProxyDns maps the host, lets the caller rewrite it, resolves it,
 * and packs the outcome together with isPolluted's verdict into a DnsResult.
 */
package app.callbacks

import app.httpdns.HttpDns
import app.httpdns2.HttpDnsResponse
import app.measurement.CommonUtils
import app.network3.DomainBlocker
import app.proxy2.LocalProxyManager2
import app.proxy3.ProxyInfo2
import java.net.Socket
import net.zalrorix.DnsResult
import net.zalrorix.HttpDnsConfig

object ProxyDnsUtils {
    lateinit var helper: DomainBlocker
    internal lateinit var config: HttpDnsConfig
    @JvmField
    val resolver = OkHttpDnsResolver.shared

    @JvmStatic
    fun reportException(host: String?, e: Throwable) {
        val blocker = helper
        val available = LocalProxyManager2.isNetworkAvailable()
        val message = "Request exception: $host, available: $available, e: $e"
        val logger_ = CommonUtils.sharedDispatcher
        if (logger_ != null) {
            logger_.warn("IDns", message)
        }
        // With no network the failure says nothing about the host, so nothing is recorded.
        if (!available) {
            return
        }
        if (!DomainBlocker.ConnectionErrors.isConnectionError(e)) {
            return
        }
        // A host the blocker already rates as polluted is added to its domain list and the error
        // log is skipped. Other connection errors only log that no strategy applies.
        if (blocker.isPolluted(host)) {
            blocker.addDomain(host)
            return
        }
        val message2 = "$host dns query polluted without any fix strategy."
        val logger2 = CommonUtils.sharedDispatcher
        if (logger2 != null) {
            logger2.error("IDns", message2)
        }
    }

    @JvmStatic
    fun lookupHosts(domain: String): ArrayList<String>? {
        // An HttpDnsManager answers only from the HttpDns cache, and a FallbackHttpDns gives at
        // most one alias. Any other helper type returns null.
        return when (val helper2 = helper) {
            is HttpDnsManager -> {
                val httpDns = HttpDns.cache.get(domain)
                return httpDns?.let { HttpDnsResponse.getAllAddresses(it) }
            }
            is FallbackHttpDns -> {
                helper2.resolveAlias(domain)?.let { arrayListOf(it) }
            }
            else -> null
        }
    }

    @JvmStatic
    internal fun resolveProxyDns(socket: Socket, originHost: String, port: Int, processHost: (ProxyInfo2) -> Any?): DnsResult {
        // Throws the same exception a lateinit read would, but before any lookup work starts.
        if (!::config.isInitialized) {
            throw UninitializedPropertyAccessException("lateinit property config has not been initialized")
        }
        val dnsConfig2 = LocalProxyManager2.config
        val resolved = dnsConfig2?.resolveHost(originHost)
        // dnsPolluted records only whether LocalProxyManager2's config mapped the host; it is
        // separate from isPolluted's result.
        val dnsPolluted = resolved != null
        val host = resolved ?: originHost
        val serverInfo = processHost.invoke(ProxyInfo2(host, port)) as ProxyInfo2
        // The first resolved address is used. An empty lookup falls back to the rewritten host
        // string.
        val result = DnsResult(isPolluted(host), resolver.lookup(serverInfo.host).firstOrNull()?.hostAddress ?: serverInfo.host, serverInfo, dnsPolluted)
        val message = "local proxy query dns result: $result"
        val logger_ = CommonUtils.sharedDispatcher
        if (logger_ != null) {
            logger_.debug("ProxyDnsUtils", message)
        }
        return result
    }

    @JvmStatic
    fun isPolluted(domain: String?): Boolean {
        val blocker = helper
        // A null domain counts as polluted.
        val host = domain ?: return true
        // A polluted host with a supported dnsConfig gives false. A host in blockedDomains gives
        // false. Any other host gives the negation of isBlocked.
        if (blocker.isPolluted(host) && blocker.dnsConfig?.isSupported() == true) {
            return false
        }
        return when {
            // Checks membership while holding the set's own monitor.
            synchronized(blocker.blockedDomains) {
                blocker.blockedDomains.contains(host)
            } -> false
            else -> !blocker.isBlocked(host)
        }
    }
}
