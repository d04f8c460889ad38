/*
 * Stores the outcome of one lookup in the caller's ObjectRef, which HttpDns.query returns once the
 * lookup has run.
 */
package app.httpdns

import app.domain.DnsCacheStore
import app.httpdns2.DnsException
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse
import kotlin.jvm.internal.Ref.ObjectRef

class SingleServerCallback(
    private val domain: String,
    private val resultRef: ObjectRef<Result<HttpDnsResponse>>
) : DnsCacheStore {
    override fun onResult(result: Result<HttpDnsResponse?>, errors: ArrayList<HttpDnsReport>?) {
        val response = result.getOrNull()
        // A null or invalid response counts as failure.
        if (response != null && response.isValid()) {
            HttpDns.logger?.logError("$domain succeed:$result")
            // Only valid responses are cached, so later queries for this domain can be answered
            // from the cache.
            HttpDns.cache.put(domain, response)
            resultRef.element = Result.success(response)
        } else {
            // The message carries the domain, the collected reports and the raw result.
            val error = "$domain failed:${errors} $result"
            HttpDns.logger?.logError(error)
            resultRef.element = Result.failure(DnsException(error))
        }
    }
}
