/*
 * A single Function0 whose invoke returns a different value for each id, ranging from a logging
 * side effect to LiveData holders, a synchronized map, an int array, a configured OkHttp client, a
 * main-thread Handler and a tunnelling limit. Cases that construct objects build new ones on every
 * call.
 */
package app.analytics

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.callbacks.OkHttpDnsResolver
import app.holder.DomainHostnameVerifier
import app.holder.OkHttpStack
import app.holder.TlsSocketFactory
import httpdns.DomainUtils
import com.jalvevio.BuildConfig
import java.net.Proxy
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory
import app.proxy2.LocalProxyManager2
import app.network2.AppPreferences
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

/**
 * Creates one of several lazily needed values; [id] selects which.
 */
class ValueSupplier(@JvmField val id: Int) : Function0<Any?> {

    /**
     * Any id outside 0 to 9, including a negative one, falls to the else branch and reads the VPN
     * config.
     */
    override fun invoke(): Any? {
        return when (id) {
            // Only this case has a side effect: it logs the app-open event, using the TV name when
            // SYSTEM_TYPE matches, and returns Unit.
            0 -> {
                val str = if (BuildConfig.SYSTEM_TYPE == "Android TV") "client_open_tvos" else "client_open_app"
                EventLogger.trackEvent(Breadcrumb(str, arrayOf(), true, false))
                Unit
            }
            1 -> MutableLiveData<Any?>()
            2 -> MutableLiveData<Any?>()
            // The map keeps insertion order and is wrapped so that single calls on it are
            // synchronized across threads.
            3 -> Collections.synchronizedMap(LinkedHashMap<Any?, Any?>())
            4 -> arrayOf(310, 311, 312, 313, 314, 315, 316)
            5 -> MutableLiveData<Any?>()
            6 -> {
                val builder = OkHttpClient.Builder()
                // 5000 ms timeouts
                builder.connectTimeout(5000L, TimeUnit.MILLISECONDS)
                builder.readTimeout(5000L, TimeUnit.MILLISECONDS)
                builder.writeTimeout(5000L, TimeUnit.MILLISECONDS)
                val iterable = listOf(ConnectionSpec.MODERN_TLS)
                // The builder drops its cached connection state whenever a setting differs from
                // its current one, so a later build cannot reuse a client with old settings.
                builder.connectionSpecs(iterable)
                // The socket factory comes from TlsSocketFactory.lock.value, and the cast throws
                // if that value is not an SSLSocketFactory.
                builder.sslSocketFactory(TlsSocketFactory.lock.value as SSLSocketFactory, OkHttpStack.trustManager)
                val proxyConfig = LocalProxyManager2.config
                // With a local proxy config, host names are checked against the main domains of
                // its no-SNI CNAME map values; without one, OkHttp's default verifier stays in
                // place.
                val hostnameVerifier = if (proxyConfig != null) {
                    val domains = proxyConfig.noSniHostCNameMap.values.map { hostname -> DomainUtils.mainDomain(hostname) }
                    DomainHostnameVerifier(ArrayList(domains), true)
                } else {
                    null
                }
                if (hostnameVerifier != null) {
                    builder.hostnameVerifier(hostnameVerifier)
                }
                // Connects directly, bypassing any system proxy, and resolves names through
                // OkHttpDnsResolver.shared.
                val proxy = Proxy.NO_PROXY
                builder.proxy(proxy)
                builder.dns(OkHttpDnsResolver.shared)
                builder.build()
            }
            7 -> Unit
            8 -> "romsdk"
            9 -> Handler(Looper.getMainLooper())
            else -> {
                val e = AppPreferences.getVpnConfig()
                // Falls back to a limit of 4 when no VPN config is stored.
                e?.getMultipathTunnelingLimit() ?: 4
            }
        }
    }
}
