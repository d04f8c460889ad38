/*
 * Sends an HTTPS query for record type 1 (A) and, when the config is dual-stack, one for type 28
 * (AAAA). Both run one after the other on the calling thread. Each query goes to dnsServer, and
 * fetch also gets a URL built from a random literal IP when one is configured. The two parsed
 * answers are merged into one response, checked through resolve, and ended with succeed or fail.
 * cancel sets the shared flag, reports code 11 and closes whichever request call currently holds.
 */
package app.httpdns3

import app.domain.DnsCacheStore
import app.net3.HttpRequest
import app.net3.SimpleHttpUrlData
import app.httpdns.StandardConfig
import app.httpdns2.HttpDnsResponse
import app.network2.ApiHostChecker
import java.util.concurrent.atomic.AtomicBoolean

class DualHttpDnsLookup(
  domain: String,
  private val types: Array<String>,
  private val config3: StandardConfig,
  callback: DnsCacheStore?,
  private val resolver: ApiHostChecker?,
) : BaseLookup(domain, config3, callback) {

  /**
   * The same flag is passed to each HttpRequest and to the resolver check, so cancel reaches
   * whichever step is running.
   */
  private val canceled = AtomicBoolean(false)

  /**
   * Holds only the latest request; it is replaced before each fetch so that cancel closes the one
   * in flight.
   */
  private var call: HttpRequest? = null

  override fun cancel() {
    canceled.set(true)
    fail(11, null)
    call?.closeConnection()
  }

  override fun run() {
    if (canceled.get()) return
    if (types.isEmpty()) {
      fail(17, null)
      return
    }
    var v4Response: SimpleHttpUrlData? = null
    val v4 = if (types.contains("A")) {
      val call = HttpRequest(config3.name, config3.headers, canceled)
      this.call = call
      val url = "https://${config3.dnsServer}${config3.queryUrl}?name=$domain&type=1"
      val ips = config3.ipV4Server
      // An empty IP list leaves ipv4Url null, so fetch only gets the hostname URL.
      val ipUrl = ips.takeIf(List<String>::isNotEmpty)?.random()
      val ipv4Url = if (ipUrl == null) null else "https://$ipUrl${config3.queryUrl}?name=$domain&type=1"
      val response = call.fetch(url, ipv4Url)
      v4Response = response
      val content = response?.data
      // A parse is attempted only when fetch returned code 0 and a body. The raw response is still
      // kept because the merge step decides on its code.
      val ret = if (response != null && response.code == 0 && content != null) {
        HttpDnsResponse.ResponseUtils.parse(config3, domain, content)
      } else null
      // After cancel, code 11 has already been delivered, so the run stops without reporting
      // again.
      if (canceled.get()) return
      // code 14 on the v4 query ends the lookup at once
      if (response != null && response.code == 14) {
        fail(response.code, content)
        return
      }
      ret
    } else {
      null
    }
    //try v6
    var v6Response: SimpleHttpUrlData? = null
    val v6 = if (types.contains("AAAA") && config3.dualStack) {
      val call = HttpRequest(
        config3.name,
        config3.headers,
        canceled
      )
      this.call = call
      val url = "https://${config3.dnsServer}${config3.queryUrl}?name=$domain&type=28"
      val ips = config3.ipV6Server
      val ipUrl = ips.takeIf(List<String>::isNotEmpty)?.random()
      // The IPv6 literal is wrapped in brackets, as a URL host requires.
      val ipv6Url = if (ipUrl == null) null else "https://[$ipUrl]${config3.queryUrl}?name=$domain&type=28"
      val response = call.fetch(url, ipv6Url)
      v6Response = response
      val content = response?.data
      val ret = if (response != null && response.code == 0 && content != null) {
        HttpDnsResponse.ResponseUtils.parse(config3, domain, content)
      } else null
      if (canceled.get()) return
      ret
    } else {
      null
    }
    //merge result
    if (v6Response != null && v6Response.code == 0 || v4Response != null && v4Response.code == 0) {
      val merged = v4 ?: v6
      if (merged != null) {
        // merged is the v4 object when one exists, so its other fields come from v4. Each address
        // family is then taken from its own query and left empty when that query gave nothing.
        merged.ipv4 = v4?.ipv4 ?: ArrayList()
        merged.ipv6 = v6?.ipv6 ?: ArrayList()
        val checkResult = resolve(merged, canceled, resolver)
        if (checkResult.code == 20) {
          succeed(merged)
        } else fail(checkResult.code, checkResult.msg)
      } else {
        fail(13, v4Response?.data ?: v6Response?.data)
      }
    } else {
      // Neither query returned code 0, so the v4 code is reported, or 17 when v4 was not asked or
      // gave no response, even if v6 failed with its own code.
      fail(v4Response?.code ?: 17, v4Response?.data)
    }
  }
}
