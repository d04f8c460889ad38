/*
 * Wraps the store of the lookup that actually runs for a domain. When that lookup finishes,
 * callers queued for the same domain in tracker.resolverCache.pending get the same result and
 * reports.
 */
package app.httpdns3

import app.domain.DnsCacheStore
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse

class PendingCallbackNotifier(
    private val tracker: HttpDnsManager,
    private val domain: String,
    private val callback: DnsCacheStore
) : DnsCacheStore {
    override fun onResult(
        ret: Result<HttpDnsResponse?>,
        reports: ArrayList<HttpDnsReport>?
    ) {//release pending callbacks
        val cache = tracker.resolverCache
        val key = domain
        // The queue is read and removed under the cache's lock, so each queued callback is
        // released once. The callbacks then run outside the lock, before the wrapped callback.
        val list = synchronized(cache) {
            cache.pending.get(key).also { cache.pending.remove(key) }
        }
        list?.forEach { callback ->
            callback.onResult(ret, reports)
        }
        callback.onResult(ret, reports)
    }
}
