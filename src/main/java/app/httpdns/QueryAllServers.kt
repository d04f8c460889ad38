package app.httpdns

import app.domain.DnsCacheStore
import app.httpdns2.DnsException
import app.httpdns2.HttpDnsResponse
import app.httpdns3.HttpDnsManager
import app.httpdns3.PendingCallbackNotifier
import app.httpdns2.HttpDnsReport
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref.ObjectRef

class QueryAllServers(
    private val domain: String,
    private val types: Array<String>,
    private val resultRef: ObjectRef<Result<HttpDnsResponse>>
) {
    /**
     * Suspends until a callback resumes the continuation; if this query only joins a pending one,
     * it stays suspended until that query's notifier resumes the queued callbacks.
     */
    suspend fun run(): Result<HttpDnsResponse> = suspendCoroutine { cont ->
        val dnsServers = HttpDns.dnsServerConfigs
        val dnsResolver = HttpDns.dnsResolver
        val dnsCache = dnsResolver.resolverCache
        val callback = AllServersCallback(domain, resultRef, cont)
        // Only the first pending query for a domain starts the resolvers; later ones wait for its result
        val start = synchronized(dnsCache) {
            // The check and the insert share the lock, so two concurrent queries for one domain
            // cannot both start resolvers.
            if (dnsCache.pending.containsKey(domain)) {
                val callbacks = dnsCache.pending[domain] ?: ArrayList()
                callbacks.add(callback)
                dnsCache.pending[domain] = callbacks
                false
            } else {
                // An empty list marks the domain as pending; the starter's callback is passed to
                // the notifier rather than stored here.
                dnsCache.pending[domain] = ArrayList()
                true
            }
        }
        if (start) {
            HttpDnsManager.startResolvers(
                domain,
                types,
                dnsServers,
                PendingCallbackNotifier(dnsResolver, domain, callback),
                null,
                null
            )
        }
    }

    class AllServersCallback(
        private val domain: String,
        private val resultRef: ObjectRef<Result<HttpDnsResponse>>,
        private val continuation: Continuation<Result<HttpDnsResponse>>
    ) : DnsCacheStore {
        override fun onResult(result: Result<HttpDnsResponse?>, errors: ArrayList<HttpDnsReport>?) {
            val response = result.getOrNull()
            if (response != null && response.isValid()) {
                // Success is logged through logError too, so it shows at the same level as
                // failures.
                HttpDns.logger?.logError("$domain succeed:$result")
                HttpDns.cache.put(domain, response)
                resultRef.element = Result.success(response)
            } else {
                val error = "$domain failed:${errors}"
                HttpDns.logger?.logError(error)
                resultRef.element = Result.failure(DnsException(error))
            }
            // Must run exactly once per query; a second resumeWith on the same continuation
            // throws.
            // The outcome, a failure too, is resumed as a value, so query returns it from
            // resultRef instead of runBlocking throwing it.
            continuation.resumeWith(Result.success(resultRef.element))
        }
    }
}
