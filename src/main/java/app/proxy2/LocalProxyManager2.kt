/*
 * Holds shared proxy DNS state: the no-SNI config, checker and resolver references, the proxy
 * server list and a reflectively obtained application context. It also checks network availability
 * and starts DNS lookups. queryDomains reads the config's CNAME list and starts one resolver per
 * domain. All of those resolvers share a single FallbackLookupHandler and one result list. If the
 * config is incomplete, the checker is sent a failure result instead.
 */
package app.proxy2

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.boost.core2.DnsConfigHolder
import app.callbacks.HttpDnsManager
import app.callbacks.ProxyDnsUtils
import app.httpdns.HttpDns
import app.httpdns2.HttpDnsResponse
import app.httpdns3.BaseLookup
import app.httpdns3.HttpDnsManager as DnsResolver
import app.httpdns3.FallbackLookupHandler
import app.measurement.CommonUtils
import app.net.api.HostChecker
import app.network2.ApiHostChecker
import httpdns.CnameAllocator
import app.proxy3.LocalProxyServer
import java.util.concurrent.CopyOnWriteArrayList
import net.zalrorix.NoSniConfig

/**
 *  代理DNS解析辅助类
 */
@SuppressLint("PrivateApi")
object LocalProxyManager2 {

    var dispatcher: HostChecker? = null

    /**
     * DNS配置
     */
    internal var config: NoSniConfig? = null

    var resolver: DnsConfigHolder? = null

    private val pendingDomains = mutableListOf<String>()

    val syncLock = CnameAllocator()

    /** The local proxy servers, one per resolver mode (NoSniManager replaces the default one). */
    internal val servers = CopyOnWriteArrayList<LocalProxyServer>()

    /** True when the config lists [host] for no-SNI. */
    fun isNoSniHost(host: String?): Boolean = config?.enableNoSni(host) == true

    /** Stops no-SNI for [host] (after a no-SNI failure). */
    fun disableNoSniConfig(host: String) {
        // Does nothing while config is null.
        config?.supportNoSniHosts?.remove(host)
    }

    /**
     * The reflective lookup runs on the first read of appContext. A failure is rethrown as
     * IllegalStateException and is not cached, so the next read tries again.
     */
    private val appContextLazy = lazy {
        try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context
        } catch (e: Exception) {
            throw IllegalStateException("Get context from activity thread failed", e)
        }
    }

    val appContext: Context get() = appContextLazy.value

    /**
     * 判断网络是否可用
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        try {
            val connectivityManager =
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null activeNetworkInfo (no active network) falls through to false. CONNECTED and
            // CONNECTING both count as available.
            connectivityManager.activeNetworkInfo?.let {
                if (it.state == NetworkInfo.State.CONNECTED) {
                    return true
                }
                if (it.state == NetworkInfo.State.CONNECTING) {
                    return true
                }
            }
        } catch (e: SecurityException) {
            // Without permission to read network state, the network is assumed to be available
            // rather than reporting false.
            CommonUtils.sharedDispatcher?.info(
                "LocalProxyManager",
                "There is currently no permission to monitor the network status, the default return network is valid"
            )
            return true
        }
        return false
    }

    @JvmStatic
    fun queryDomains(checker: ApiHostChecker) {
        // With no config, nothing runs and the checker is never called back.
        config?.let { config ->
            val dnsHelper = ProxyDnsUtils.helper
            val manager = dnsHelper as? HttpDnsManager
            val domains = config.getCNameList()
            // If the helper is not an HttpDnsManager or there is no CNAME list, no resolver
            // starts. The checker then gets a failure Result and a null second argument.
            if (manager == null || domains == null) {
                val message = "config error $manager $config $domains"
                CommonUtils.sharedDispatcher?.info("ProxyDnsUtils", message)
                val result = Result.failure<HttpDnsResponse>(IllegalArgumentException("missing config"))
                checker.onResult(result, null)
                return@let
            }

            val dnsServerConfigs = HttpDns.dnsServerConfigs
            val useHttp = manager.queryTypes
            val dnsResolver = HttpDns.dnsResolver
            // One list and one handler are shared by every lookup. The handler is given
            // totalCount, so for 3 domains it is built with a count of 3 over the same list.
            val queryResults = CopyOnWriteArrayList<BaseLookup>()
            val totalCount = domains.size
            val dnsHandlerCallback = FallbackLookupHandler(queryResults, checker, dnsResolver, domains, totalCount)
            // Starts a resolver for each domain in list order, all reporting to the same callback
            // and list.
            domains.forEach {
                DnsResolver.startResolvers(
                    it,
                    useHttp,
                    dnsServerConfigs,
                    dnsHandlerCallback,
                    checker,
                    queryResults
                )
            }
        }
    }
}
