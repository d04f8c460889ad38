package app.holder

import app.measurement.CommonUtils
import app.network3.HostAwareRequest
import app.network3.PrioritizedRequest
import app.callbacks.OkHttpDnsResolver
import app.callbacks.ProxyDnsUtils
import app.proxy2.LocalProxyManager2
import httpdns.CronetFactoryHolder
import httpdns.NetworkMonitor2
import m9.C_2
import m9.D_2
import m9.v_2
import m9.x_2
import okhttp3.Request
import n9.g_2
import net.zalrorix.DnsLookupResult
import net.zalrorix.IpListResult
import net.zalrorix.NetworkTrace
import net.zalrorix.ResolverMode
import net.zalrorix.SingleAddressResult
import t1.m_2
import u1.e_2
import u1.f_2
import android.net.Uri
import android.text.TextUtils
import java.net.InetAddress
import java.net.Proxy
import java.security.InvalidAlgorithmParameterException
import java.util.UUID
import javax.net.ssl.X509TrustManager
import kotlin.reflect.KClass

class OkHttpStack : f_2() {
    @Throws(InvalidAlgorithmParameterException::class)
    private fun buildRequestBody(request: m_2<*>): C_2 {
        val bytes: ByteArray = request.m()
        val contentTypeStr: String = request.n()
        val mediaType = v_2.a_2.a(contentTypeStr)
        return D_2.a_2.a(6, mediaType, bytes)
    }

    /**
     * 在 performRequest 内执行网络请求，失败时按条件重试最多 3 次，返回成功响应或最终异常。
     */
    private fun executeWithRetry(
        builder: m9.d_2.a_2,
        response: Request,
        request: m_2<*>,
        url: Uri,
        networkLogger: NetworkTrace?,
        attempt: Int,
    ): StackResult {
        try {
            val call = builder.a(response)
            val okHttpResponse = call.g()
            CommonUtils.sharedDispatcher?.debug("OkHttpStack", "request url:${request.s()}(${okHttpResponse.w?.a})")
            val code = okHttpResponse.v
            networkLogger?.let {
                if (ProxyDnsUtils.isPolluted(url.host)) {
                    it.domainResponseCode = code
                    val message = okHttpResponse.i
                    if (!TextUtils.isEmpty(message)) {
                        it.domainResponseMessage = message
                    }
                } else {
                    val host = url.host
                    val result: DnsLookupResult =
                        if (host == null) SingleAddressResult(null) else ProxyDnsUtils.helper.lookupDomain(host)
                    val ip = when (result) {
                        is SingleAddressResult -> result.address.orEmpty()
                        is IpListResult -> result.addresses.firstOrNull().orEmpty()
                    }
                    it.httpDnsOrIpDirectResult = ip
                    it.ipResponseCode = code
                    val msg = okHttpResponse.i
                    if (!TextUtils.isEmpty(msg)) {
                        it.ipResponseMessage = msg
                    }
                }
            }
            val headers = okHttpResponse.C.map { (k, v) -> t1.g_2(k, v) }
            val body = okHttpResponse.D?.use { it.a() }
            return SuccessResult(e_2(code, headers, body))
        } catch (e: Throwable) {
            val shouldRetry =
                (e.cause?.cause as? N9.V_2)?.let { it.e == -21 || it.e == -356 } == true ||
                        (e.cause?.cause as? N9.v_2)?.let { it.cause is UnsupportedOperationException } == true
            if (attempt in 1..3 && shouldRetry) {
                CommonUtils.sharedDispatcher?.warn("OkHttpStack", "${request.s()} -> ${e.message} retry=$attempt")
                runCatching { Thread.sleep((attempt * 60).toLong()) }
                return executeWithRetry(builder, response, request, url, networkLogger, attempt + 1)
            }
            return ExceptionResult(e)
        }
    }

    @Throws(Throwable::class)
    private fun performRequest(
        request: m_2<*>,
        targetHost: String?,
        requestUuid: String,
        additionalHeaders: Map<String, String>,
        networkLogger: NetworkTrace?,
    ): e_2 {
        val timeout = request.I.a

        val mode = if (request is PrioritizedRequest<*>) request.resolverMode() else ResolverMode.DEFAULT
        val url = Uri.parse(request.s())
        val selectedClient: m9.d_2.a_2 = cronetFactory.callFactory?.also {
            CommonUtils.sharedDispatcher?.debug("OkHttpStack", "use cronet client for ${request.s()}")
        } ?: (LocalProxyManager2.config?.let { proxy ->
            synchronized(proxy) {
                val ok = proxy.shouldSkipSni(targetHost)
                if (ok) {
                    proxy.noSniHosts.add(targetHost!!)
                    proxy.uuidToHost[requestUuid] = targetHost
                }
                ok
            }
        }?.let { noSni ->
            if (noSni) {
                CommonUtils.sharedDispatcher?.debug("OkHttpStack", "use no sni sslSocketFactory for ${request.s()}")
                noSniClient.value
            } else null
        } ?: sniClient.also {
            CommonUtils.sharedDispatcher?.debug("OkHttpStack", "use sni sslSocketFactory for ${request.s()}")
        }).let { base ->
            if (timeout == base.w && timeout == base.x && timeout == base.y) return@let base
            val b = x_2.a_2()
            b.a = base.a
            b.b = base.D
            b.c.addAll(base.b)
            b.d.addAll(base.c)
            b.e = base.d
            b.f = base.e
            b.g = base.f
            b.h = base.g
            b.i = base.h
            b.j = base.i
            b.k = base.j
            b.l = base.k
            b.m = base.l
            b.n = base.m
            b.o = base.n
            b.p = base.o
            b.q = base.p
            b.r = base.q
            b.s = base.r
            b.t = base.s
            b.u = base.t
            b.v = base.u
            b.w = base.v
            b.x = base.w
            b.y = base.x
            b.z = base.y
            b.A = base.z
            b.B = base.A
            b.C = base.B
            b.D = base.C
            val timeoutMs64: Long = timeout.toLong()
            b.x = g_2.b(timeoutMs64)
            b.y = g_2.b(timeoutMs64)
            b.z = g_2.b(timeoutMs64)
            x_2(b)
        }

        return finishRequest(request, targetHost, requestUuid, additionalHeaders, networkLogger, selectedClient, mode, url)
    }

    @Suppress("UNCHECKED_CAST")
    private fun finishRequest(
        request: m_2<*>,
        targetHost: String?,
        requestUuid: String,
        additionalHeaders: Map<String, String>,
        networkLogger: NetworkTrace?,
        selectedClient: m9.d_2.a_2,
        mode: ResolverMode?,
        url: Uri,
    ): e_2 {
        val builder = Request.Builder()
        builder.url(url.toString())
        // The resolver mode travels as the request's tag keyed by Any::class; a null mode removes it
        builder.tag(Any::class.java, mode)
        request.q().forEach { (key, value) ->
            if (key != null && value != null) {
                builder.addHeader(
                    HeaderSanitizer.sanitize(key, HeaderSanitizer.nameRule),
                    HeaderSanitizer.sanitize(value, HeaderSanitizer.valueRule),
                )
            }
        }
        additionalHeaders.forEach { (key, value) ->
            if (key != null && value != null) {
                builder.addHeader(
                    HeaderSanitizer.sanitize(key, HeaderSanitizer.nameRule),
                    HeaderSanitizer.sanitize(value, HeaderSanitizer.valueRule),
                )
            }
        }
        when (request.e) {
            0 -> builder.method("GET", null)
            1 -> builder.method("POST", buildRequestBody(request))
            2 -> builder.method("PUT", buildRequestBody(request))
            7 -> builder.method("PATCH", buildRequestBody(request))
            4 -> builder.method("HEAD", null)
            5 -> builder.method("OPTIONS", null)
            6 -> builder.method("TRACE", null)
            3 -> builder.method("DELETE", D_2.a)
            -1 -> {
                request.m()?.let { bytes ->
                    val contentType: String = request.n()
                    val body = D_2.a_2.a(6, v_2.a_2.a(contentType), bytes)
                    builder.method("POST", body)
                }
            }

            else -> throw IllegalStateException("Unknown method type.")
        }

        val req = builder.build()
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
    override fun e(
        request: m_2<*>,
        additionalHeaders: Map<String, String>,
    ): e_2 {
        val uuid = UUID.randomUUID().toString()
        val parsedUri = Uri.parse(request.s())
        val host = parsedUri.host
        var networkLogger: NetworkTrace? = null
        if (host != null && request is HostAwareRequest<*>) {
            ProxyDnsUtils.isPolluted(host)
            if (request.isTraceEnabled()) {
                networkLogger = NetworkTrace(host)
                networkLogger.localDnsAddress = try {
                    InetAddress.getByName(host).hostAddress.orEmpty()
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    ""
                }

            }
        }

        return try {
            performRequest(request, host, uuid, additionalHeaders, networkLogger)
        } catch (e: Throwable) {
            ProxyDnsUtils.reportException(host, e)
            throw e
        } finally {
            LocalProxyManager2.config?.releaseHost(host, uuid)
            if (request is PrioritizedRequest<*> && request.resolverMode() != ResolverMode.DEFAULT) {
                NetworkMonitor2.unregisterCallbacks(LocalProxyManager2.appContext)
            }
            if (request is HostAwareRequest<*>) {
                networkLogger?.let {
                    request.onTraceFinished()
                }
            }
        }
    }

    private sealed class StackResult
    private class SuccessResult(val response: e_2) : StackResult()
    private class ExceptionResult(val throwable: Throwable) : StackResult()

    companion object {
        private val sniClient: x_2
        val noSniClient: Lazy<x_2>

        private val trustManager: X509TrustManager = okhttp3.internal.platform.c_2.n()

        init {
            val builder = x_2.a_2()
            val proxy = Proxy.NO_PROXY
            if (proxy != builder.m) {
                builder.C = null
            }
            builder.m = proxy
            builder.x = g_2.b(5_000L)
            builder.y = g_2.b(5_000L)
            builder.z = g_2.b(5_000L)
            builder.b(LazyHolder.instance.value, trustManager)
            builder.a(OkHttpDnsResolver.lock.value)
            sniClient = x_2(builder)
            noSniClient = lazy {
                val builder = x_2.a_2()
                val proxy = Proxy.NO_PROXY
                if (proxy != builder.m) {
                    builder.C = null
                }
                builder.m = proxy
                builder.x = g_2.b(5_000L)
                builder.y = g_2.b(5_000L)
                builder.z = g_2.b(5_000L)
                builder.b(LazyHolder.instance.value, trustManager)
                builder.a(OkHttpDnsResolver.lock.value)
                x_2(builder)
            }
        }

        val cronetFactory = CronetFactoryHolder()
    }
}
