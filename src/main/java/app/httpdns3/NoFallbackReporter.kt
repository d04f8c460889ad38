/*
 * Reports a group's outcome straight to the store with no fallback. On success it cancels every
 * lookup and forwards the response without reports. On failure it wraps all reports, joined by
 * commas, in a DnsException.
 */
package app.httpdns3

import app.domain.DnsCacheStore
import app.httpdns2.DnsException
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse

/**
 * A result reporter with no fallback mechanism
 */
class NoFallbackReporter(
    private val lookups: ArrayList<BaseLookup>,
    private val callback: DnsCacheStore,
    key: Int
) : ActionDispatcher(key) {
    override fun onSuccess(resp: HttpDnsResponse) {
        lookups.forEach { it.cancel() }
        callback.onResult(Result.success(resp), null)
    }

    override fun onFailure(reports: ArrayList<HttpDnsReport>) {
        callback.onResult(Result.failure(DnsException(reports.joinToString(","))), reports)
    }
}
