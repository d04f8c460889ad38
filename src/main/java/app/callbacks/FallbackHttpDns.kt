/*
 * A DomainBlocker with no HTTP DNS configuration. Its only lookup path wraps the single address
 * from resolveAlias in an IpListResult. Every other operation throws NullPointerException, except
 * isPolluted, which returns false for a null domain.
 */
package app.callbacks

import net.zalrorix.HttpDnsConfig
import app.network3.DomainBlocker
import net.zalrorix.DnsLookupResult
import net.zalrorix.IpListResult

class FallbackHttpDns : DomainBlocker() {

    /**
     * A domain already in the set is removed and not resolved. An unknown domain is returned only
     * if resolveAlias gives an address. Both other outcomes end in the throw.
     */
    override fun lookupDomain(domain: String): DnsLookupResult {
        if (!containsDomain(domain)) {
            val address = resolveAlias(domain)
            if (address != null) {
                return IpListResult(arrayListOf(address), "")
            }
        } else {
            removeDomain(domain)
        }
        throw NullPointerException()
    }

    override fun evictDomain(domain: String) {
        throw NullPointerException()
    }

    override fun isBlocked(domain: String): Boolean {
        throw NullPointerException()
    }

    override val dnsConfig: HttpDnsConfig?
        get() = null

    fun resolveAlias(domain: String): String? {
        throw NullPointerException()
    }

    /**
     * Returns false only for null; any non-null domain throws.
     */
    override fun isPolluted(domain: String?): Boolean {
        if (domain != null) {
            throw NullPointerException()
        }
        return false
    }

}
