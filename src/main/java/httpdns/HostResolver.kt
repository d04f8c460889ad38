/*
 * Answers host lookups for HttpUtil.DnsResolver as comma-separated IP strings, with the empty
 * string meaning no answer. Both methods first ask LocalProxyManager2.syncLock for allocated IPs,
 * then skip names ProxyDnsUtils reports as polluted, and map the domain through the proxy config's
 * resolveHost, falling back to the domain itself. lookupCached only reads existing HttpDns cache
 * entries or hosts data, while lookup performs a live HttpDns query.
 */
package httpdns

import app.callbacks.HttpDnsManager
import app.callbacks.ProxyDnsUtils
import app.httpdns.HttpDns
import app.measurement.CommonUtils
import app.proxy2.LocalProxyManager2
import android.os.SystemClock
import org.chromium.net.HttpUtil

class HostResolver : HttpUtil.DnsResolver {
    override fun lookupCached(domain: String?, ips: String?): String {
        if (domain != null && ips != null) {
            // Any non-null result ends the lookup even when empty: a list with no entries joins to
            // "", and that is returned as is.
            val cachedIps = LocalProxyManager2.syncLock.getAllocatedIps(domain)?.joinToString(",")
            if (cachedIps != null) return cachedIps
            if (!ProxyDnsUtils.isPolluted(domain)) {
                val cname = LocalProxyManager2.config?.resolveHost(domain) ?: domain
                // The caller's ips string is split on commas and handed to getAddresses together
                // with the cached entry; a missing cache entry or hosts result leaves ret null.
                val ret =
                    when (ProxyDnsUtils.helper) {
                        is HttpDnsManager -> HttpDns.cache.get(cname)?.getAddresses(ips.split(",").toTypedArray())?.joinToString(",")

                        else -> ProxyDnsUtils.lookupHosts(cname)?.joinToString(",")
                    }
                if (ret != null) {
                    val s = "$domain lookup:cname=$cname" + "," + ips + " ret=" + ret
                    CommonUtils.sharedDispatcher?.info("HostResolver", s)
                    return ret
                }
            }
        }
        return ""
    }

    /**
     * Only the HttpDnsManager helper gets a live query; with any other helper the method falls
     * through and returns "".
     */
    override fun lookup(domain: String?, ips: String?): String {
        if (domain != null && ips != null) {
            val cachedIps = LocalProxyManager2.syncLock.getAllocatedIps(domain)?.joinToString(",")
            if (cachedIps != null) return cachedIps
            if (!ProxyDnsUtils.isPolluted(domain)) {
                when (ProxyDnsUtils.helper) {
                    is HttpDnsManager -> {
                        val cname = LocalProxyManager2.config?.resolveHost(domain) ?: domain
                        val ipArray =
                            ips.split(",").toTypedArray()
                        // elapsedRealtime is monotonic, so the measured cost is not skewed by
                        // wall-clock changes.
                        val start = SystemClock.elapsedRealtime()
                        val response = HttpDns.query(cname, ipArray)
                        // A failed query yields "" instead of throwing, because getOrThrow runs
                        // only after isSuccess is checked.
                        val ret =
                            if (response.isSuccess) response.getOrThrow().getAddresses(ipArray).joinToString(",")
                            else ""
                        val costTime = SystemClock.elapsedRealtime() - start
                        val s = "$domain lookup:cname=$cname" + "," + ips + " ret=" + ret +",cost=${costTime}ms"
                        CommonUtils.sharedDispatcher?.error("HostResolver", s)
                        return ret
                    }
                }
            }
        }
        return ""
    }
}
