/*
 * Resolves the domain through the platform resolver, InetAddress.getAllByName, and splits the
 * results into IPv4 and IPv6 by whether they contain ':'. The addresses are checked through the
 * resolver, and a passing check is reported with a ttl of at least 600 seconds. cancel only sets
 * the flag and reports 11; the blocking system call is not interrupted, and run checks the flag
 * after it returns.
 */
package app.httpdns3

import android.os.SystemClock
import app.domain.DnsCacheStore
import app.httpdns.DnsServerConfig
import app.httpdns.HttpDns
import app.httpdns2.HttpDnsResponse
import app.network2.ApiHostChecker
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

internal class SystemDnsLookup(
  domain: String,
  private val config4: DnsServerConfig,
  callback: DnsCacheStore?,
  private val resolver: ApiHostChecker?,
) : BaseLookup(domain, config4, callback) {

  private val canceled = AtomicBoolean(false)
  override fun cancel() {
    canceled.set(true)
    fail(11, null)
  }

  override fun run() {
    val addresses = try {
      try {
        InetAddress.getAllByName(domain).asList()
      } catch (npe: NullPointerException) {
        // A NullPointerException is rethrown as UnknownHostException, so the catch below logs it
        // like any other failure.
        throw UnknownHostException("Broken system behaviour for dns lookup of $domain").apply {
          initCause(npe)
        }
      }.mapNotNull { address -> address.hostAddress }.toCollection(ArrayList())
    } catch (t: Throwable) {
      HttpDns.logger?.logInfo("system_dns lookup failed:$t")
      ArrayList()
    }
    if (canceled.get()) return
    // Any exception from the system call leaves the list empty, which ends here with code 12.
    if (addresses.isEmpty()) {
      fail(12, null)
      return
    }
    val checkResult = resolver?.checkDomain(
      config4,
      domain,
      addresses,
      canceled
    )
    // Unlike BaseLookup.resolve, a missing resolver fails here with code 0 instead of counting as
    // checked.
    if (checkResult == null) {
      fail(0, null)
      return
    }
    if (canceled.get()) return
    if (checkResult.code == 20) {
      // The ttl is at least 600 seconds: cacheTtl 300 gives 600 and an expiry of now + 600000 ms,
      // while cacheTtl 900 keeps 900.
      val ret = HttpDnsResponse(
        config4,
        domain,
        ArrayList(addresses.filter { !it.contains(":") }),
        ArrayList(addresses.filter { it.contains(":") }),
        max(600L, HttpDns.cacheTtl),
        SystemClock.elapsedRealtime() + 1000 * max(600L, HttpDns.cacheTtl)
      )
      succeed(ret)
    } else fail(checkResult.code, checkResult.msg)
  }
}
