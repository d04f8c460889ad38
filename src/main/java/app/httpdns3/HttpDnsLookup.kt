/*
 * Performs an IPv4-only lookup against a self-built HTTP endpoint. It sends one request to a
 * random ipV4Server with the domain as a query parameter and reads the JSON body's "ttl" and
 * "addrs". Non-empty addresses with a positive ttl become a response, which is checked through
 * resolve and ended with succeed or fail. The failure codes are 17 when "A" is not requested, 16
 * when there is no response, fetch's own code on a fetch error, and 13 when no usable answer is
 * found. cancel sets the flag given to the request, reports 11 and closes the request.
 */
package app.httpdns3

import android.os.SystemClock
import app.domain.DnsCacheStore
import app.net3.HttpRequest
import app.httpdns.HttpDns
import app.httpdns.SelfBuildConfig
import app.httpdns2.HttpDnsResponse
import app.network2.ApiHostChecker
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

internal class HttpDnsLookup(
  domain: String,
  private val types: Array<String>,
  private val config2: SelfBuildConfig,
  callback: DnsCacheStore?,
  private val resolver: ApiHostChecker?,
) : BaseLookup(domain, config2, callback) {

  private val canceled = AtomicBoolean(false)
  private var call: HttpRequest? = null
  override fun cancel() {
    canceled.set(true)
    fail(11, null)
    call?.closeConnection()
  }

  override fun run() {
    // Only A records are served, so types holding just "AAAA" also fail with 17.
    if (!types.contains("A")) {
      fail(17, null)
      return
    }
    val call = HttpRequest(config2.name, config2.headers, canceled)
    this.call = call
    // ipV4Server must be non-empty, because random() throws NoSuchElementException on an empty
    // list.
    val url = "https://${config2.ipV4Server.random()}?domain=$domain"
    val response = call.fetch(url, null)
    val status = if (response == null) {
      fail(16, null)
      return
    } else response.code
    val content = response.data
    // A non-zero status or a missing body is reported with that status and the body as the
    // message.
    if (status != 0 || content == null) {
      fail(status, content)
      return
    }
    // An empty body skips parsing and ends with code 13.
    val ret = if (content.isNotEmpty()) try {
      val json = JSONObject(content)
      val ttl = json.optLong("ttl")
      val ips = ArrayList<String>()
      json.optJSONArray("addrs")?.let { addrs ->
        for (i in 0 until addrs.length()) {
          val ip = addrs.optString(i)
          if (ip.isNotEmpty()) ips.add(ip)
        }
      }
      // The ttl is raised to at least HttpDns.cacheTtl. For example, ttl 60 with cacheTtl 300
      // gives ttl 300 and an expiry of now + 300000 ms. A missing or zero ttl gives null here and
      // so code 13.
      if (ips.isNotEmpty() && ttl > 0) HttpDnsResponse(
        config2, domain, ips, ArrayList(),
        max(ttl, HttpDns.cacheTtl), SystemClock.elapsedRealtime() + 1000 * max(ttl, HttpDns.cacheTtl)
      ) else null
    } catch (e: JSONException) {
      HttpDns.logger?.logWarning("parseNE format json fail:$e")
      null
    } else null
    if (ret != null) {
      val ips = HttpDnsResponse.getAllAddresses(ret)
      HttpDns.logger?.logInfo("${config2.name} got:$domain=${ips.joinToString(",")} ${ret.ttl}")
      if (ips.isNotEmpty()) {
        val checkResult = resolve(ret, canceled, resolver)
        if (checkResult.code == 20) {
          succeed(ret)
        } else fail(checkResult.code, checkResult.msg)
        return
      }
    }
    // no usable addresses in the answer
    response.code = 13
    // This covers a JSON error, an empty or missing addrs list and a ttl of zero or less, all
    // reported with the raw body.
    fail(response.code, content)
  }
}
