/*
 * Keeps a shared set of blocked domains. When an added domain is in the proxy config's
 * supportNoSniHosts list, addDomain also starts a throttled background host refresh. Subclasses
 * supply lookup, eviction and blocking checks, and removeDomain links the set to evictDomain.
 * ConnectionErrors treats a throwable as a connection failure based on its grandcause's Cronet
 * code, its own type or its message.
 */
package app.network3

import net.zalrorix.HttpDnsConfig
import app.feedback4.AppLogger
import app.net.api.HostChecker
import app.net.api.HostCallback
import com.jalvevio.network.response.GetHostResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.chromium.net.NetworkException
import app.proxy2.LocalProxyManager2
import kotlinx.coroutines.Dispatchers
import net.zalrorix.DnsLookupResult
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

abstract class DomainBlocker {

    /**
     * Must be assigned before addDomain, removeDomain or containsDomain run; every access locks on
     * the set object itself.
     */
    @Volatile
    lateinit var blockedDomains: LinkedHashSet<String>

    abstract val dnsConfig: HttpDnsConfig?
    abstract fun lookupDomain(host: String): DnsLookupResult
    abstract fun evictDomain(host: String)
    abstract fun isBlocked(url: String): Boolean
    abstract fun isPolluted(host: String?): Boolean

    fun addDomain(domain: String?) {
        if (domain == null) return
        // The set receives the host that the proxy config resolves to, while the supportNoSniHosts
        // check below uses the domain as passed.
        val resolved = LocalProxyManager2.config?.resolveHost(domain) ?: domain
        synchronized(blockedDomains) { blockedDomains.add(resolved) }
        val cfg = LocalProxyManager2.config ?: return
        if (cfg.supportNoSniHosts.contains(domain) && LocalProxyManager2.dispatcher != null) {
            AppLogger.Logger.info("NETWORK", "maybePolluted $resolved")
            val cache = HostChecker.cache
            // Attempts 0 to 3 pass, and each launch needs 300000 ms since the last one. With
            // attempts at 3 and the last try 6 minutes ago, a refresh starts and attempts becomes
            // 4, so later calls skip. A call inside the window changes nothing.
            if (cache.attempts <= 3) {
                val now = System.currentTimeMillis()
                if (now - cache.lastAttemptTime >= 5 * 60 * 1000L) {
                    cache.attempts++
                    cache.lastAttemptTime = now
                    GlobalScope.launch(Dispatchers.IO) {
                        HostChecker.refreshHost(object : HostCallback {
                            override fun onResult(response: GetHostResponse?, failed: Boolean) {}
                        })
                    }
                }
            }
        }
    }

    /**
     * Matches the exact string, and addDomain stores the resolved host, so pass that form;
     * evictDomain runs after the set is updated.
     */
    fun removeDomain(domain: String) {
        synchronized(blockedDomains) { blockedDomains.remove(domain) }
        evictDomain(domain)
    }

    fun containsDomain(domain: String): Boolean =
        synchronized(blockedDomains) { blockedDomains.contains(domain) }

    object ConnectionErrors {
        fun isConnectionError(t: Throwable): Boolean {
            // Only the Cronet error code of the grandcause is checked; a NetworkException at any other
            // depth is ignored.
            val cause = t.cause?.cause
            if (cause is NetworkException) {
                val errno = cause.cronetInternalErrorCode
                if (errno == -803 || errno == -200 || errno == -207 || errno == -7 || errno == -101 || errno == -102 || errno == -118)
                    return true
            }
            // These types are checked only on t itself, not on its causes.
            if (t is SSLPeerUnverifiedException || t is SSLHandshakeException || t is UnknownHostException
                || t is UnresolvedAddressException || t is SocketTimeoutException
            ) return true
            if (t is SocketException) {
                val msg = t.localizedMessage
                if (msg != null && msg.contains("Connection reset")) return true
            }
            if (t is ConnectException) {
                val msg = t.localizedMessage
                if (msg != null && msg.contains("ECONNREFUSED")) return true
            }
            // Any ConnectException whose toString has this text counts, even without ECONNREFUSED
            // in its message.
            return t is ConnectException && t.toString().contains("Failed to connect to")
        }
    }
}
