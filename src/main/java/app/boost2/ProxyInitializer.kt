package app.boost2

import android.content.Context
import com.android.volley.toolbox.Volley
import com.sybetro.process.ProcessController
import com.ps.network2.LocalProxyManager
import com.ps.network2.model.IpDirectConfig
import net.zalrorix.NoSniConfig
import core.ContextProvider
import app.httpdns2.ActionDispatcher
import http.RequestQueue
import app.feedback.Logger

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
                AppContext.boostProcessSettings.networkStack
            } else {
                AppContext.getAppSettings().networkStack
            }
            // A supplied network stack replaces all proxy setup; the direct-IP map and
            // LocalProxyManager are skipped.
            if (outsideStack != null) {
                val queue = RequestQueue.getInstance(ContextProvider.getContext())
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
            LocalProxyManager.init(
                IpDirectConfig(0, null, false, ipDirectMap, null),
                NoSniConfig(
                    ipDirectList,
                    emptyMap(),
                    K8.E_2(4)
                ),
                ActionDispatcher(2),
                ErrorReportCoroutine()
            )
            // Filled after init, so the list handed to NoSniConfig gets these hosts only if it
            // keeps that same list.
            ipDirectList.addAll(ipDirectMap.keys)
            val queue = RequestQueue.getInstance(ContextProvider.getContext())
            // The queue is swapped only after the proxy manager is initialised, so the new stack
            // can rely on it.
            queue.requestQueue = Volley.newRequestQueue(queue.context, HttpStackFactory().createHttpStack())
        }
    }
}
