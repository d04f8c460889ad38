/*
 * Implements a Volley HTTP stack that sends each request through either a Cronet-backed call
 * factory or one of two shared OkHttp clients. executeRequest gives each request a random id and
 * an optional trace. performRequest picks the client and adjusts its timeouts, finishRequest turns
 * the Volley request into an OkHttp request, and executeWithRetry runs the call with limited
 * retries while recording response details into the trace. executeRequest's finally block releases
 * the host registered with the local proxy under the request id, and unregisters network callbacks
 * for non-default resolver modes.
 */
package app.holder

import app.measurement.CommonUtils
import app.network3.HostAwareRequest
import app.network3.PrioritizedRequest
import app.callbacks.OkHttpDnsResolver
import app.callbacks.ProxyDnsUtils
import app.proxy2.LocalProxyManager2
import httpdns.CronetFactoryHolder
import httpdns.NetworkMonitor2
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.EMPTY_REQUEST
import okhttp3.internal.platform.Platform
import org.chromium.net.CronetException
import org.chromium.net.NetworkException
import net.zalrorix.DnsLookupResult
import net.zalrorix.IpListResult
import net.zalrorix.NetworkTrace
import net.zalrorix.ResolverMode
import net.zalrorix.SingleAddressResult
import app.logging2.addEncodedQuery
import com.android.volley.Header
import com.android.volley.Request as VolleyRequest
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.HttpResponse
import android.net.Uri
import android.text.TextUtils
import java.net.InetAddress
import java.net.Proxy
import java.security.InvalidAlgorithmParameterException
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
import kotlin.reflect.KClass

class OkHttpStack : BaseHttpStack() {
    @Throws(InvalidAlgorithmParameterException::class)
    private fun buildRequestBody(request: VolleyRequest<*>): RequestBody {
        val bytes: ByteArray = request.body
        val contentTypeStr: String = request.bodyContentType
        // An unparseable content type gives a null media type, so the body is sent without a media
        // type of its own.
        val mediaType = contentTypeStr.toMediaTypeOrNull()
        return bytes.toRequestBody(mediaType)
    }

    /**
     * 在 performRequest 内执行网络请求，失败时按条件重试最多 3 次，返回成功响应或最终异常。
     */
    private fun executeWithRetry(
        builder: Call.Factory,
        response: Request,
        request: VolleyRequest<*>,
        url: Uri,
        networkLogger: NetworkTrace?,
        attempt: Int,
    ): StackResult {
        try {
            // A new Call is made on every attempt because an OkHttp Call can be executed only
            // once, while the built Request is reused unchanged.
            val call = builder.newCall(response)
            val okHttpResponse = call.execute()
            CommonUtils.sharedDispatcher?.debug("OkHttpStack", "request url:${request.url}(${okHttpResponse.handshake?.tlsVersion})")
            val code = okHttpResponse.code
            // A polluted host has its results stored in the domain fields. Any other host is
            // looked up again and its results go into the IP fields together with the resolved
            // address.
            networkLogger?.let {
                if (ProxyDnsUtils.isPolluted(url.host)) {
                    it.domainResponseCode = code
                    val message = okHttpResponse.message
                    if (!TextUtils.isEmpty(message)) {
                        it.domainResponseMessage = message
                    }
                } else {
                    val host = url.host
                    val result: DnsLookupResult =
                        if (host == null) SingleAddressResult(null) else ProxyDnsUtils.helper.lookupDomain(host)
                    // Takes the single address or the first address of a list. A null address or
                    // an empty list both become an empty string.
                    val ip = when (result) {
                        is SingleAddressResult -> result.address.orEmpty()
                        is IpListResult -> result.addresses.firstOrNull().orEmpty()
                    }
                    it.httpDnsOrIpDirectResult = ip
                    it.ipResponseCode = code
                    val msg = okHttpResponse.message
                    if (!TextUtils.isEmpty(msg)) {
                        it.ipResponseMessage = msg
                    }
                }
            }
            val headers = okHttpResponse.headers.map { (k, v) -> Header(k, v) }
            // use closes the body once it is read. A missing body leaves the Volley response with
            // null content.
            val body = okHttpResponse.body?.use { it.bytes() }
            return SuccessResult(HttpResponse(code, headers, body))
        } catch (e: Throwable) {
            // Retries only when the cause's cause is a NetworkException with internal code -21 or
            // -356, or a CronetException caused by UnsupportedOperationException. All other errors
            // fail at once.
            val shouldRetry =
                (e.cause?.cause as? NetworkException)?.let { it.cronetInternalErrorCode == -21 || it.cronetInternalErrorCode == -356 } == true ||
                        (e.cause?.cause as? CronetException)?.let { it.cause is UnsupportedOperationException } == true
            // Attempts start at 1, so retries follow attempts 1, 2 and 3 after sleeps of 60, 120
            // and 180 ms. That allows at most four calls, and the fourth failure comes back as
            // ExceptionResult.
            if (attempt in 1..3 && shouldRetry) {
                CommonUtils.sharedDispatcher?.warn("OkHttpStack", "${request.url} -> ${e.message} retry=$attempt")
                runCatching { Thread.sleep((attempt * 60).toLong()) }
                return executeWithRetry(builder, response, request, url, networkLogger, attempt + 1)
            }
            return ExceptionResult(e)
        }
    }

    @Throws(Throwable::class)
    private fun performRequest(
        request: VolleyRequest<*>,
        targetHost: String?,
        requestUuid: String,
        additionalHeaders: Map<String, String>,
        networkLogger: NetworkTrace?,
    ): HttpResponse {
        val timeout = request.timeoutMs

        // Only PrioritizedRequest supplies its own resolver mode. Every other request uses
        // DEFAULT.
        val mode = if (request is PrioritizedRequest<*>) request.resolverMode() else ResolverMode.DEFAULT
        val url = Uri.parse(request.url)
        // Tries the Cronet factory first, then the no-SNI client if the local proxy accepts the
        // host, and otherwise the SNI client. The Cronet factory is returned without the timeout
        // adjustment below.
        val selectedClient: Call.Factory = cronetFactory.callFactory?.also {
            CommonUtils.sharedDispatcher?.debug("OkHttpStack", "use cronet client for ${request.url}")
        } ?: (LocalProxyManager2.config?.let { proxy ->
            synchronized(proxy) {
                val ok = proxy.enableNoSni(targetHost)
                if (ok) {
                    proxy.noSniHosts.add(targetHost!!)
                    proxy.uuidToHost[requestUuid] = targetHost
                }
                ok
            }
        }?.let { noSni ->
            if (noSni) {
                CommonUtils.sharedDispatcher?.debug("OkHttpStack", "use no sni sslSocketFactory for ${request.url}")
                noSniClient.value
            } else null
        } ?: sniClient.also {
            CommonUtils.sharedDispatcher?.debug("OkHttpStack", "use sni sslSocketFactory for ${request.url}")
        }).let { base ->
            if (timeout == base.connectTimeoutMillis && timeout == base.readTimeoutMillis && timeout == base.writeTimeoutMillis) return@let base
            val b = base.newBuilder()
            val timeoutMs64: Long = timeout.toLong()
            b.connectTimeout(timeoutMs64, TimeUnit.MILLISECONDS)
            b.readTimeout(timeoutMs64, TimeUnit.MILLISECONDS)
            b.writeTimeout(timeoutMs64, TimeUnit.MILLISECONDS)
            b.build()
        }

        return finishRequest(request, targetHost, requestUuid, additionalHeaders, networkLogger, selectedClient, mode, url)
    }

    @Suppress("UNCHECKED_CAST")
    private fun finishRequest(
        request: VolleyRequest<*>,
        targetHost: String?,
        requestUuid: String,
        additionalHeaders: Map<String, String>,
        networkLogger: NetworkTrace?,
        selectedClient: Call.Factory,
        mode: ResolverMode?,
        url: Uri,
    ): HttpResponse {
        val builder = Request.Builder()
        builder.url(url.toString())
        // The resolver mode travels as the request's tag keyed by Any::class; a null mode removes it
        builder.tag(Any::class.java, mode)
        // Request headers are applied first and the additional headers after them, each passed
        // through addEncodedQuery.
        request.headers.forEach { (key, value) ->
            builder.addEncodedQuery(key, value)
        }
        additionalHeaders.forEach { (key, value) ->
            builder.addEncodedQuery(key, value)
        }
        // Volley method codes: 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7
        // PATCH, and -1 for the deprecated GET-or-POST.
        when (request.method) {
            0 -> builder.method("GET", null)
            1 -> builder.method("POST", buildRequestBody(request))
            2 -> builder.method("PUT", buildRequestBody(request))
            7 -> builder.method("PATCH", buildRequestBody(request))
            4 -> builder.method("HEAD", null)
            5 -> builder.method("OPTIONS", null)
            6 -> builder.method("TRACE", null)
            // DELETE carries OkHttp's zero-length body rather than no body.
            3 -> builder.method("DELETE", EMPTY_REQUEST)
            -1 -> {
                // The deprecated code becomes a POST only when a body exists.
                request.body?.let { bytes ->
                    val contentType: String = request.bodyContentType
                    val body = bytes.toRequestBody(contentType.toMediaTypeOrNull())
                    builder.method("POST", body)
                }
            }

            else -> throw IllegalStateException("Unknown method type.")
        }

        val req = builder.build()
        // Retries are counted from 1. The trace records success or failure before the response is
        // returned or the throwable is rethrown.
        return when (val result = executeWithRetry(selectedClient, req, request, url, networkLogger, 1)) {
            is SuccessResult -> {
                networkLogger?.result = true
                result.response
            }

            is ExceptionResult -> {
                networkLogger?.result = false
                throw result.throwable
            }
        }
    }

    @Throws(Throwable::class)
    override fun executeRequest(
        request: VolleyRequest<*>,
        additionalHeaders: Map<String, String>,
    ): HttpResponse {
        // This id ties the proxy's host registration to this single request so that finally
        // releases only its own entry.
        val uuid = UUID.randomUUID().toString()
        val parsedUri = Uri.parse(request.url)
        val host = parsedUri.host
        var networkLogger: NetworkTrace? = null
        // A trace exists only for a HostAwareRequest with a non-null host and tracing enabled.
        if (host != null && request is HostAwareRequest<*>) {
            ProxyDnsUtils.isPolluted(host)
            if (request.isTraceEnabled()) {
                networkLogger = NetworkTrace(host)
                networkLogger.defaultDnsResult = try {
                    // A failed system lookup is recorded as an empty string instead of aborting
                    // the request.
                    InetAddress.getByName(host).hostAddress.orEmpty()
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    ""
                }

            }
        }

        // Every failure is reported for the host and then rethrown unchanged to Volley.
        return try {
            performRequest(request, host, uuid, additionalHeaders, networkLogger)
        } catch (e: Throwable) {
            ProxyDnsUtils.reportException(host, e)
            throw e
        } finally {
            // Runs on success and on failure, so a registration made in performRequest never
            // outlives the request.
            LocalProxyManager2.config?.releaseHost(host, uuid)
            // Non-default resolver modes get their network callbacks unregistered once the request
            // ends.
            if (request is PrioritizedRequest<*> && request.resolverMode() != ResolverMode.DEFAULT) {
                NetworkMonitor2.unregisterCallbacks(LocalProxyManager2.appContext)
            }
            if (request is HostAwareRequest<*>) {
                // onTraceFinished is called only when a trace was created for this request.
                networkLogger?.let {
                    request.onTraceFinished()
                }
            }
        }
    }

    /**
     * Sealed so that the when in finishRequest covers both outcomes without an else branch.
     */
    private sealed class StackResult
    private class SuccessResult(val response: HttpResponse) : StackResult()
    private class ExceptionResult(val throwable: Throwable) : StackResult()

    companion object {
        private val sniClient: OkHttpClient
        val noSniClient: Lazy<OkHttpClient>

        /**
         * Declared above the init block so it is already initialized when both clients are built,
         * because companion initializers run in textual order.
         */
        val trustManager: X509TrustManager = Platform.get().platformTrustManager()

        /**
         * The SNI client is built eagerly when the class loads, with no proxy, 5000 ms timeouts,
         * the shared socket factory and trust manager, and the shared DNS resolver.
         */
        init {
            val builder = OkHttpClient.Builder()
            builder.proxy(Proxy.NO_PROXY)
            builder.connectTimeout(5_000L, TimeUnit.MILLISECONDS)
            builder.readTimeout(5_000L, TimeUnit.MILLISECONDS)
            builder.writeTimeout(5_000L, TimeUnit.MILLISECONDS)
            builder.sslSocketFactory(LazyHolder.instance.value, trustManager)
            builder.dns(OkHttpDnsResolver.shared)
            sniClient = builder.build()
            // Configured the same way here but built only on first use, which is when the proxy
            // first accepts a no-SNI host.
            noSniClient = lazy {
                val builder = OkHttpClient.Builder()
                builder.proxy(Proxy.NO_PROXY)
                builder.connectTimeout(5_000L, TimeUnit.MILLISECONDS)
                builder.readTimeout(5_000L, TimeUnit.MILLISECONDS)
                builder.writeTimeout(5_000L, TimeUnit.MILLISECONDS)
                builder.sslSocketFactory(LazyHolder.instance.value, trustManager)
                builder.dns(OkHttpDnsResolver.shared)
                builder.build()
            }
        }

        /**
         * Consulted on every request. When its callFactory is null, requests fall back to the
         * OkHttp clients.
         */
        val cronetFactory = CronetFactoryHolder()
    }
}
