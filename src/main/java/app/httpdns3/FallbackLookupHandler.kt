/*
 * Receives the final outcome of a group of lookups. On success it cancels every lookup, caches the
 * response under its domain and forwards it to the callback with no reports. On failure, any
 * report coded 20 to 28 ends the lookup at once with the joined reports. Otherwise it starts one
 * FallbackLookupTask per domain through HttpDnsManager.runNamedTask. All these tasks share one
 * LookupContext, one cancel flag and one finish counter, so that only one of them reports.
 */
package app.httpdns3

import app.httpdns.HttpDns
import app.httpdns.LookupContext
import app.httpdns2.DnsException
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse
import app.network2.ApiHostChecker
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * A callback to handle lookup events.
 */
class FallbackLookupHandler(
    private val lookups: CopyOnWriteArrayList<BaseLookup>,
    private val callback: ApiHostChecker,
    private val executor: HttpDnsManager,
    private val domains: ArrayList<String>,
    key: Int
) : ActionDispatcher(key) {
    override fun onSuccess(resp: HttpDnsResponse) {
        for (lookup in lookups) {
            lookup.cancel()
        }
        // The response is cached only on this success path; the system dns fallback below does not
        // write to this cache.
        HttpDns.cache.put(resp.domain, resp)
        callback.onResult(Result.success(resp), null)
    }

    override fun onFailure(reports: ArrayList<HttpDnsReport>) {
        // a report with a code in 20..28 fails the lookup without the system dns fallback
        val result = reports.firstOrNull { r ->
            r.code in 20..28
        }
        if (result != null) {
            val msg = "all failed:${reports.joinToString(",")}"
            HttpDns.logger?.logWarning(msg)
            callback.onResult(Result.failure(DnsException(msg)), reports)
            return
        }
        HttpDns.logger?.logWarning("all failed:${reports.joinToString(",")},fallback to system dns")
        val context = LookupContext()
        // These are created once and shared by every task. With domains ["a", "b"], the second
        // task to finish brings remaining to 2, which equals the size, and so it counts as the
        // last.
        val canceled = AtomicBoolean(false)
        val remaining = AtomicInteger(0)
        domains.forEach { domain ->
            HttpDnsManager.runNamedTask(
                FallbackLookupTask(
                    callback,
                    domain,
                    canceled,
                    remaining,
                    domains,
                    context,
                    reports
                ),
                name = "HttpDns_${domain}_${context.name}"
            )
        }
    }
}
