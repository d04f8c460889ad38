package app.analytics

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.callbacks.OkHttpDnsResolver
import app.holder.DomainHostnameVerifier
import app.holder.OkHttpStack
import app.holder.TlsSocketFactory
import http.ConnectionSpecs
import http.HttpClient
import httpdns.DomainUtils
import httputil.TimeoutHelper
import com.jalvevio.BuildConfig
import java.net.Proxy
import java.util.Collections
import javax.net.ssl.SSLSocketFactory
import app.proxy2.LocalProxyManager2
import app.network2.AppPreferences
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger

/**
 * Creates one of several lazily needed values; [id] selects which.
 */
class ValueSupplier(@JvmField val id: Int) : Function0<Any?> {

    /**
     * Each call builds a fresh value, so callers that need one shared instance must cache the
     * result themselves.
     */
    override fun invoke(): Any? {
        return when (id) {
            // Emits the app-open event once per call and returns Unit, so invoking this twice logs
            // two events.
            0 -> {
                val str = if (BuildConfig.SYSTEM_TYPE == "Android TV") "client_open_tvos" else "client_open_app"
                EventLogger.trackEvent(Breadcrumb(str, arrayOf(), true, false))
                Unit
            }
            1 -> MutableLiveData<Any?>()
            2 -> MutableLiveData<Any?>()
            3 -> Collections.synchronizedMap(LinkedHashMap<Any?, Any?>())
            // A new array is returned on every call, so callers may modify it without affecting
            // others.
            4 -> arrayOf(310, 311, 312, 313, 314, 315, 316)
            5 -> MutableLiveData<Any?>()
            6 -> {
                val builder = HttpClient.Builder()
                // 5000 ms timeouts
                builder.connectTimeout = TimeoutHelper.toTimeout(5000L)
                builder.readTimeout = TimeoutHelper.toTimeout(5000L)
                builder.writeTimeout = TimeoutHelper.toTimeout(5000L)
                val iterable = listOf(ConnectionSpecs.PREFERRED)
                // The cached client is cleared whenever a setting differs from the builder's
                // current one, so a later build cannot reuse a client with old settings.
                if (iterable != builder.connectionSpecs) {
                    builder.cachedClient = null
                }
                builder.connectionSpecs = TimeoutHelper.toImmutableList(iterable)
                builder.sslSocketFactory(TlsSocketFactory.lock.value as SSLSocketFactory, OkHttpStack.trustManager)
                val proxyConfig = LocalProxyManager2.config
                // A custom hostname verifier is installed only when a proxy config exists;
                // otherwise the builder keeps its existing verifier.
                val hostnameVerifier = if (proxyConfig != null) {
                    // Hostnames are reduced to their main domain before verification, so
                    // subdomains of a mapped host share one entry.
                    val domains = proxyConfig.noSniHostCNameMap.values.map { hostname -> DomainUtils.mainDomain(hostname) }
                    DomainHostnameVerifier(domains, true)
                } else {
                    null
                }
                if (hostnameVerifier != null) {
                    if (hostnameVerifier != builder.hostnameVerifier) {
                        builder.cachedClient = null
                    }
                    builder.hostnameVerifier = hostnameVerifier
                }
                // Requests from this client always go direct and bypass any system proxy.
                val proxy = Proxy.NO_PROXY
                if (proxy != builder.proxy) {
                    builder.cachedClient = null
                }
                builder.proxy = proxy
                builder.dns(OkHttpDnsResolver.instance.value as OkHttpDnsResolver)
                HttpClient(builder)
            }
            7 -> Unit
            8 -> "romsdk"
            9 -> Handler(Looper.getMainLooper())
            else -> {
                val e = AppPreferences.getVpnConfig()
                // Falls back to level 4 when no VPN config is stored or it reports no level.
                e?.level() ?: 4
            }
        }
    }
}
