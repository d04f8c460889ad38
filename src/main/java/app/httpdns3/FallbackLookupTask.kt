/*
 * Checks one domain through the system resolver as a fallback. It first maps the domain with
 * NoSniManager.getHostForCname, then registers that host with LocalProxyManager2.syncLock while
 * callback.requestHost runs under the name "system_dns". Tasks for sibling domains share canceled
 * and remaining. A compareAndSet on canceled lets only one task call onResult: the first success,
 * or else the last task to finish.
 */
package app.httpdns3

import android.os.SystemClock
import app.httpdns.HttpDns
import app.httpdns.LookupContext
import app.httpdns2.DnsException
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse
import app.network2.ApiHostChecker
import app.network2.NoSniManager
import app.proxy2.LocalProxyManager2
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class FallbackLookupTask(
    private val callback: ApiHostChecker,
    private val domain: String,
    private val canceled: AtomicBoolean,
    private val remaining: AtomicInteger,
    private val domains: ArrayList<String>,
    private val context: LookupContext,
    private val reports: ArrayList<HttpDnsReport>
) : Runnable {
    override fun run() {
        val lastDomain = domain
        val canceled = canceled
        val noSniHost = NoSniManager.getHostForCname(lastDomain)
        val allocator = LocalProxyManager2.syncLock
        // The host stays registered only for the duration of the request and is removed right
        // after it returns.
        allocator.addDomain(noSniHost)
        val systemResult = callback.requestHost(
            LookupContext(), noSniHost, noSniHost,
            "system_dns", canceled
        )
        allocator.removeDomain(noSniHost)
        // The count is taken before the cancel check, so every finished task moves it on. With
        // three domains, the third to finish sees 3 >= 3.
        val isLastRunning = remaining.incrementAndGet() >= domains.size
        if (canceled.get()) return
        // Code 20 is treated as success, the same code resolve uses.
        if (systemResult.code == 20) {
            if (!canceled.compareAndSet(false, true)) return
            // The success response carries empty address lists. Its ttl is HttpDns.cacheTtl
            // seconds, and it expires at now plus ttl × 1000 ms.
            callback.onResult(
                Result.success(
                    HttpDnsResponse(
                        context,
                        lastDomain,
                        ArrayList(),
                        ArrayList(),
                        HttpDns.cacheTtl,
                        SystemClock.elapsedRealtime() + 1000 * HttpDns.cacheTtl
                    )
                ), reports
            )
        } else if (isLastRunning) {
            // The compareAndSet stops this failure from being reported if another task has already
            // reported or cancelled.
            if (!canceled.compareAndSet(false, true)) return
            callback.onResult(Result.failure(DnsException("All failed")), reports)
        }
    }
}
