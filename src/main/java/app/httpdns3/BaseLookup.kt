/*
 * Shared base for one DNS lookup that runs as a Runnable. Subclasses run their query, check the
 * addresses through resolve, and then call fail or succeed. Each of those hands the store a Result
 * and a single HttpDnsReport with the config name, the code (0 on success) and the milliseconds
 * since construction. Because both clear callback before calling it, only the first outcome
 * reaches the store, and any later call returns without effect.
 */
package app.httpdns3

import android.os.SystemClock
import app.domain.DnsCacheStore
import app.domain.DomainCheckResult
import app.httpdns.DnsServerConfig
import app.httpdns2.DnsException
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse
import app.network2.ApiHostChecker
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseLookup(
  val domain: String,
  val config: DnsServerConfig,
  var callback: DnsCacheStore?,
) : Runnable {
  /**
   * Taken at construction, so the elapsed time in each report also covers any wait between
   * creating the lookup and running it.
   */
  private val startTime = SystemClock.elapsedRealtime()

  // without a resolver the addresses count as checked (code 20)
  fun resolve(
    ret: HttpDnsResponse,
    isCanceled: AtomicBoolean,
    resolver: ApiHostChecker?,
  ) = resolver?.checkDomain(
    config,
    domain,
    HttpDnsResponse.getAllAddresses(ret),
    isCanceled
  ) ?: DomainCheckResult(20, null)

  fun fail(code: Int, msg: String?) {
    // Reading the callback and setting it to null means a second completion, such as cancel on a
    // lookup that already finished, returns here and reports nothing.
    val callback = this.callback ?: return
    this.callback = null
    callback.onResult(
      Result.failure(DnsException("$code $msg")),
      arrayListOf(
        HttpDnsReport(
          config.name,
          code,
          domain,
          msg,
          SystemClock.elapsedRealtime() - startTime
        )
      )
    )
  }

  fun succeed(resp: HttpDnsResponse) {
    val callback = this.callback ?: return
    this.callback = null
    callback.onResult(
      Result.success(resp), arrayListOf(
        HttpDnsReport(
          config.name,
          0,
          domain,
          null,
          SystemClock.elapsedRealtime() - startTime
        )
      )
    )
  }

  abstract fun cancel()
}
