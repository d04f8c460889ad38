/*
 * Probes candidate API hosts by requesting /a/v1/host through an allocated cname, and hands the
 * first host result to a HostCallback. checkDomain skips IP sets already tried for a domain,
 * allocates a cname, calls requestHost and frees the cname afterwards. requestHost signs and sends
 * the request, decodes the reply, stores a valid host response and returns a numeric
 * DomainCheckResult code. onResult acts only on its first call, pairing the stored response with
 * the DNS outcome it receives.
 */
package app.network2

import android.os.SystemClock
import app.config.ConfigHolder
import app.domain.DnsCacheStore
import app.domain.DomainCheckResult
import app.feedback.Logger as AppLogger
import app.boost.core2.DnsConfigHolder
import app.holder.OkHttpStack
import app.httpdns.DnsServerConfig
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse
import app.network.SignedRequest
import app.proxy2.LocalProxyManager2
import config.ConfigSerializer
import app.http.RequestParam
import org.chromium.net.CronetException
import app.ui.text.JsonUtils2
import com.sybetro.utils.Utils
import com.jalvevio.network.response.GetHostResponse
import com.jalvevio.network.response.HostResponse
import com.jalvevio.utils.NativeUtils
import httpdns.DomainUtils
import okhttp3.Request
import java.io.IOException
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean

class ApiHostChecker(private val callback: HostCallback) : DnsCacheStore {
    /**
     * Holds the IPs seen so far for each domain. It is guarded by its own monitor, which is
     * separate from the lock on the checker that guards checked and hostResponse.
     */
    private val domainIps: HashMap<String, HashSet<String>>
    private var checked = false
    /**
     * Written by requestHost and read by onResult, both under the lock on this checker; the
     * checked flag shares that lock.
     */
    private var hostResponse: GetHostResponse? = null

    init {
        AppLogger.debug("NETWORK", "ApiHostChecker starting..")
        domainIps = HashMap()
    }

    override fun onResult(result: Result<HttpDnsResponse?>, results: ArrayList<HttpDnsReport>?) {
        synchronized(this@ApiHostChecker) {
            if (checked) return
            checked = true
            // Only the flag and this read are locked. The callback then runs outside the lock with
            // this snapshot, which is null when no request has stored a valid response.
            hostResponse
        }.let {
            val new = result.getOrNull()

            AppLogger.debug("NETWORK", "ApiHostChecker ${new?.let { "pass, ${it.domain}=${HttpDnsResponse.getAllAddresses(it)} ${it.config.name}" } ?: "all failed"}")
            callback.onHostResult(it, new, results)
        }
    }


    fun checkDomain(config: DnsServerConfig, domain: String, ips: ArrayList<String>, canceled: AtomicBoolean): DomainCheckResult {
        synchronized(domainIps) {
            domainIps.let {
                it[domain]?.let {
                    val oldSize: Int = it.size
                    it.addAll(ips);
                    if (oldSize == it.size) {
                        return@checkDomain DomainCheckResult(21, null)
                    }
                } ?: run {
                    it[domain] = HashSet<String>().apply {
                        addAll(ips)
                    }
                }
            }
        }

        val allocator = LocalProxyManager2.syncLock

        // A null cname means none could be allocated for these IPs, and it is reported with the
        // same code 21 as an already-tried set.
        val cname = allocator.allocate(ips, domain)
        if (cname == null) {
            AppLogger.logError("NETWORK", "cname is null")
            return DomainCheckResult(21, null)
        }

        return requestHost(config, domain, cname, ips.joinToString(","), canceled).also {
            allocator.freeCname(cname)
        }
    }


    fun requestHost(dnsInfo: DnsServerConfig, host: String, cname: String, ip: String?, activation: AtomicBoolean): DomainCheckResult {

        val start = SystemClock.elapsedRealtime()
        // Code 22 means the canceled flag was set. It is checked here, again before sending, after
        // the response arrives, and when an exception is caught.
        if (activation.get()) {
            return DomainCheckResult(22, null)
        }
        // host1 goes into the signed apiUrl and the Host header, while the connection itself goes
        // to cname in requestUrl; host2 only becomes the prefer_host value.
        val host1 = NoSniManager.getHostForCname(host)
        val host2 = DomainUtils.mainDomain(host1)

        val queryBuilder = StringBuilder()
        val elements = arrayOf(RequestParam("prefer_host", host2))
        // Parameters are sorted by name and joined as encoded name=value pairs with '&', and a
        // null value gives the bare name. Here that yields prefer_host=<encoded host2>. The same
        // string goes into both the URL and the signature.
        Arrays.sort(elements, compareBy<RequestParam> { it.name })
        elements.forEach {
            if (queryBuilder.isNotEmpty()) {
                queryBuilder.append("&")
            }
            queryBuilder.append(it.value?.let { value -> ConfigHolder.encode(it.name) + "=" + ConfigHolder.encode(value) } ?: ConfigHolder.encode(it.name))
        }
        val elementEncode = queryBuilder.toString()
        val apiUrl = "https://$host1/a/v1/host"
        val requestUrl = "https://$cname/a/v1/host?$elementEncode"

        val builder = Request.Builder()
        builder.url(requestUrl)
        builder.method("GET", null)

        val content = SignedRequest.HeaderBuilder.buildHeaders(AppContext.getContextOrFallback())
        // Seed is Unix time in whole seconds; for example, 1234567 ms gives "1234". It is sent as
        // a header and is also part of the signature input.
        val seed = (System.currentTimeMillis() / 1000).toString()
        val deviceHash = Utils.md5(DeviceInfoUtils.getDeviceId().uppercase())?.uppercase() ?: ""
        val sign = NativeUtils.getNativeAPI(apiUrl, elementEncode, deviceHash, seed, null)
        content["Content-Type"] = "text/plain; charset=utf-8"
        content["Seed"] = seed
        content["Sign"] = sign
        builder.header("Host", host1)
        for ((k, v) in content) {
            var value = v
            // header values may only hold tabs and printable ASCII, anything else becomes '?'
            if (value.isNotEmpty()) {
                val chars = value.toCharArray()
                var replaced = false
                for (i in chars.indices) {
                    val c = chars[i]
                    if (c != '\t' && (c < ' ' || c >= '\u007f')) {
                        chars[i] = '?'
                        replaced = true
                    }
                }
                if (replaced) {
                    value = String(chars)
                }
            }
            builder.header(k, value)
        }

        val cronetEngine = OkHttpStack.cronetFactory.callFactory
        // The Cronet call factory is preferred when present, otherwise the no-SNI OkHttp client is
        // used; the name only labels the logs.
        val name = if (cronetEngine != null) "cronet" else "nosni"
        try {
            val conn = builder.build()

            if (activation.get()) {
                return DomainCheckResult(22, null)
            }

            AppLogger.debug("NETWORK", "ApiHostChecker $name requesting:$apiUrl ${dnsInfo.name} $host=$ip $requestUrl")

            (if (cronetEngine != null) cronetEngine.newCall(conn) else OkHttpStack.noSniClient.value.newCall(conn)).execute().use { response ->
                if (activation.get()) {
                    return DomainCheckResult(22, null)
                }
                val traceId = response.header("Ssvpn-Trace-Id")
                if (response.isSuccessful) {
                    val body = response.body!!.bytes()
                    // Bodies are AES-GCM decrypted, then gzip-decompressed, then decoded as UTF-8.
                    // On a success response, any failure here, including a null decompression
                    // result, reaches the outer catch and yields 22, 26, 27 or 28.
                    val bodyStr = String(DnsConfigHolder.gzipDecompress(AesGcmCipher.decrypt(body))!!, Charsets.UTF_8)
                    AppLogger.debug("NETWORK", "Request success(size:${body.size}bytes/${ SystemClock.elapsedRealtime() - start}ms, traceId:${traceId} $name:true): $apiUrl?$elementEncode($host=$ip)")
                    // The parsed data is kept only when isValid() holds. A missing or invalid
                    // payload returns 25 and leaves the stored hostResponse unchanged.
                    val deserialize = JsonUtils2.deserialize(ConfigSerializer(), bodyStr, HostResponse::class.java)?.getData()?.takeIf { it.isValid() }
                    deserialize?.let {
                        val new = it
                        synchronized(this@ApiHostChecker) { hostResponse = new; }
                        return DomainCheckResult(20, null)
                    }
                    return DomainCheckResult(25, null)
                } else {
                    // A non-2xx status returns 24 with the status and the decoded error body, or
                    // 23 with only the status if that body cannot be decoded.
                    try {
                        val errBody = response.body!!
                        val bodyStr = String(DnsConfigHolder.gzipDecompress(AesGcmCipher.decrypt(errBody.bytes()))!!, Charsets.UTF_8)
                        AppLogger.logError("NETWORK", "Request failed(code:${response.code}/${ SystemClock.elapsedRealtime() - start}ms, traceId:${traceId} $name:true):{\"url\":\"$apiUrl?$elementEncode($host=$ip)\", \"response\":\"$bodyStr\"}")
                        return DomainCheckResult(24, "code=${response.code}," + bodyStr)
                    } catch (e: Throwable) {
                        AppLogger.logError("NETWORK", "ApiHostChecker failed:$apiUrl($host=$ip) ${response.code}")
                        return DomainCheckResult(23, "code=${response.code}")
                    }
                }
            }
        } catch (t: Throwable) {
            if (activation.get()) {
                return DomainCheckResult(22, null)
            } else {
                AppLogger.logError("NETWORK", "ApiHostChecker failed:$apiUrl($host=$ip) $t")
                // Code 26 for a Cronet failure, else 27 for IOException, else 28.
                return DomainCheckResult(if (t is CronetException) 26 else if (t is IOException) 27 else 28, t.toString())
            }
        }
    }

}
