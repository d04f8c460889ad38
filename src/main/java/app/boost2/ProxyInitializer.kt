package app.boost2

import android.content.Context
import com.android.volley.toolbox.Volley
import com.sybetro.process.ProcessController
import app.proxy2.LocalProxyManager2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import net.zalrorix.NoSniConfig
import http.RequestQueue
import app.feedback.Logger
import app.callbacks.HttpDnsManager
import app.callbacks.ProxyDnsUtils
import app.host.HostConfig
import app.httpdns.LookupContext
import app.network2.NoSniManager
import app.proxy3.LocalProxyServer
import net.zalrorix.HttpDnsConfig
import net.zalrorix.ResolverMode

internal abstract class ProxyInitializer {
    companion object {
        /**
         * Shared by every caller and never cleared, so each repeated setup call appends the hosts
         * again.
         */
        val ipDirectList: MutableList<String> = ArrayList()
        val ipDirectMap: MutableMap<String, List<String>> = HashMap()

        fun setupProxy() {
            // The boost process reads its own settings, while other processes use the app
            // settings.
            val outsideStack = if (ProcessController.Instance.get().isEnabled()) {
                AppContext.sdkConfig!!.networkStack
            } else {
                AppContext.appSettings.networkStack
            }
            // A supplied network stack replaces all proxy setup; the direct-IP map and
            // LocalProxyManager are skipped.
            if (outsideStack != null) {
                val queue = RequestQueue.getInstance(app.boost.core2.AppContext.getContext2())
                val context: Context = queue.context
                Logger.info("NetworkProxyManager", "use outside network stack")
                queue.requestQueue = Volley.newRequestQueue(context, outsideStack)
                return
            }

            // Both sides call the same function, so this comparison is always true and the else
            // branch never runs.
            if (ApiEndpoints.getBaseUrl() == ApiEndpoints.getBaseUrl()) {
                // When no custom host is set, the fixed host is used and mapped to a single
                // address; the "backend.host" setting (host[:port]) points that address at this
                // machine's stand-in server.
                val host = ApiEndpoints.customHost ?: "api.service.example"
                ipDirectMap[host] = listOf(System.getProperty("backend.host")?.substringBefore(':') ?: "203.0.113.10")
                for (key in ipDirectMap.keys) {
                    ipDirectMap[key]?.let {
                        Logger.info("NetworkProxyManager", "ip direct init:$key${it.toTypedArray().contentToString()}")
                    }
                }
            } else {
                Logger.info("NetworkProxyManager", "only release supports ip direct")
            }
            // The no-SNI config of the local proxy (app.proxy2.LocalProxyManager2) takes the same
            // host list that is filled below; the direct-IP map above is only logged, since the
            // base URL itself already names the backend host.
            val noSniHosts = CopyOnWriteArrayList<String>()
            LocalProxyManager2.config = NoSniConfig(noSniHosts, NoSniManager.cnameByHost)
            // Host lookups go through the system resolver (then the direct fallback); the default
            // local proxy server is what NoSniManager.updateCname replaces for the current host pair.
            ProxyDnsUtils.helper = HttpDnsManager(HttpDnsConfig(arrayOf(LookupContext()), CopyOnWriteArrayList<String>()))
            LocalProxyManager2.servers.add(LocalProxyServer(ResolverMode.DEFAULT))
            NoSniManager.updateCname(HostConfig.currentHost.host, HostConfig.currentHost.cname)
            // Filled after the config is set; the no-SNI host list above is the same list object.
            ipDirectList.addAll(ipDirectMap.keys)
            noSniHosts.addAll(ipDirectMap.keys)
            val queue = RequestQueue.getInstance(app.boost.core2.AppContext.getContext2())
            // The queue is swapped only after the proxy manager is initialised, so the new stack
            // can rely on it.
            queue.requestQueue = Volley.newRequestQueue(queue.context, HttpStackFactory().createHttpStack())
        }
    }
}
