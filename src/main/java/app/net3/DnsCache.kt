/*
 * Stores HTTP DNS answers per domain in a map locked on itself; put skips responses failing
 * isValid, and get hides entries that fail it later.
 */
package app.net3

import app.httpdns2.HttpDnsResponse

class DnsCache {
    public var cache = LinkedHashMap<String,HttpDnsResponse>()

    public fun get(domain: String): HttpDnsResponse? {
        synchronized(cache) {
            // An entry that fails isValid comes back as null but stays in the map until evict or
            // an overwrite.
            return cache.get(domain)?.let {
                if (it.isValid()) {
                    it
                } else {
                    null
                }
            }
        }
    }

    public fun getCacheResponse(domain: String): HttpDnsResponse? = get(domain)

    public fun evict(domain: String) {
        synchronized(cache) {
            cache.remove(domain)
        }
    }

    public fun put(domain: String,result: HttpDnsResponse) {
        if (!result.isValid()) return
        synchronized(cache) {
            cache[domain] = result
        }
    }
}
