/*
 * Resolves domains through an HTTP DNS service that is shared with HttpDns. Only domains listed in
 * the config's supportHttpDnsDomains take this path; every other domain comes back as a
 * SingleAddressResult for the system resolver. A cached response is used unless the domain is in
 * the set. The domain is then removed from the set, and a live A/AAAA query is made. isBlocked and
 * evictDomain act directly on the shared HttpDns cache.
 */
package app.callbacks

import app.httpdns.HttpDns
import app.httpdns2.HttpDnsResponse
import app.measurement.CommonUtils
import app.network3.DomainBlocker
import app.proxy2.LocalProxyManager2
import httpdns.HttpDnsLogger
import net.zalrorix.DnsLookupResult
import net.zalrorix.HttpDnsConfig
import net.zalrorix.IpListResult
import net.zalrorix.SingleAddressResult

class HttpDnsManager(override val dnsConfig: HttpDnsConfig)
    : DomainBlocker() {

    /**
     * Sets up the shared HttpDns cache with the config's servers before any lookup uses it.
     */
    init {
        //记录域名的东西
        blockedDomains = LinkedHashSet()
        HttpDns.checkWebCache(dnsConfig.dnsServers, LocalProxyManager2.resolver, HttpDnsLogger)
        //超时时间
        HttpDns.cacheTtl = 10800L
    }

    /**
     * Asks for both IPv4 and IPv6 records.
     */
    val queryTypes = arrayOf("A", "AAAA")

    override fun lookupDomain(reqDomain: String): DnsLookupResult {

        if (!isPolluted(reqDomain)) {
            CommonUtils.sharedDispatcher?.debug(tag = "HttpDns", text = "dns query, while $reqDomain without config，fallback to system dns")
            return SingleAddressResult(reqDomain);
        }

        // A domain in the set skips the cache and forces a fresh query.
        if (!containsDomain(reqDomain)) {
            val response = HttpDns.cache.getCacheResponse(reqDomain)
            if (response != null) {
                return IpListResult(
                        HttpDnsResponse.getAllAddresses(response),
                        response.config.name)
            }
        }

        // Clearing the entry lets the next lookup of this domain use the cache again.
        removeDomain(reqDomain);

        // 如果未命中，请求该域名
        val result = HttpDns.query(reqDomain, queryTypes)
        if (result.isSuccess) {
            val response = result.getOrThrow()
            return IpListResult(HttpDnsResponse.getAllAddresses(response),
                    response.config.name)
        }

        // A failed query hands the domain back, so the caller falls back to system DNS.
        return SingleAddressResult(reqDomain);
    }

    override fun isBlocked(domain: String): Boolean {
        val response = HttpDns.cache.getCacheResponse(domain)
        // A stale cached entry counts as not blocked.
        return response != null && response.isValid()
    }

    override fun isPolluted(domain: String?): Boolean {
        return domain != null && dnsConfig.supportHttpDnsDomains.contains(domain)
    }

    override fun evictDomain(domain: String) {
        HttpDns.cache.evict(domain)
    }
}
