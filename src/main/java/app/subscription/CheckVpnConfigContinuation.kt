/*
 * Asks the server to check the lines or tunnel endpoints currently in use, and lets
 * CheckVpnConfigCallback publish the answer into AppConfig.checkConfigResult. The body is JSON
 * with a nodes array of {app_id?, ip, port} and a lines array of {app_id?, line_id}. In one call
 * only one of the two arrays gets entries, chosen by the connection state. The signed request goes
 * to the current host, and nothing is sent when there is nothing to check.
 */
package app.subscription

import android.content.Context
import app.bootstrap.SelectedAppRepository
import app.host.HostConfig
import http.RequestQueue
import app.network.SignedRequest
import app.network2.AppContext
import app.network2.AppPreferences
import app.vpn.VpnManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvevio.network.response.LineCheck
import com.jalvevio.network.response.NodeCheck

suspend fun checkVpnConfig() {
    val nodeChecks = ArrayList<NodeCheck>()
    val lineChecks = ArrayList<LineCheck>()
    // While disconnected, the selected lines are checked by id (the generic line without an app
    // id, then one per app); while connected, the live tunnel endpoints are checked instead.
    if (!VpnManager.isConnected()) {
        AppPreferences.getGenericProxyLine()?.let {
            lineChecks.add(LineCheck(it.id))
        }
        SelectedAppRepository.getAppModeSelectedSuspend().forEach {
            it.proxyLine?.let { proxy ->
                lineChecks.add(
                    LineCheck(proxy.id, it.getTunnelingId())
                )
            }
        }
    } else {
        // The generic line's live endpoint is checked without an app id.
        VpnManager.genericProxyLine?.selectedProxy?.let {
            nodeChecks.add(NodeCheck(it.ip, it.port))
        }
        val activePackages = SelectedAppRepository.getAppModeSelectedSuspend()
        activePackages.forEach {
            val proxyAppId = it.proxyLine?.id
            // An app's tunnel is looked up in connectedTlsProxyCache by its line id. Apps with no
            // line or no cached tunnel are left out.
            val proxyAppTunnel = proxyAppId?.let { appId -> VpnManager.connectedTlsProxyCache[appId] }
            if (proxyAppId != null && proxyAppTunnel != null) {
                nodeChecks.add(NodeCheck(
                    proxyAppTunnel.ip,
                    proxyAppTunnel.port,
                    it.getTunnelingId()
                ))
            }
        }
    }
    if (lineChecks.isEmpty() && nodeChecks.isEmpty()) return
    // Falls back to the current application through ActivityThread when no context is stored yet
    val context: Context = AppContext.application ?: try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
    } catch (e: Exception) {
        AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
    }
    val rq = RequestQueue.getInstance(context)
    val callback = CheckVpnConfigCallback()
    val url = "https://" + HostConfig.current.host + "/a/v1/vpn/check/config"
    val json = JsonObject().apply {
        add("nodes", JsonArray().apply {
            nodeChecks.forEach {
                val node = JsonObject().apply {
                    // An entry whose getAppId is null is sent without app_id.
                    if (it.getAppId() != null) {
                        addProperty("app_id", it.getAppId())
                    }
                    addProperty("ip", it.getIp())
                    addProperty("port", it.getPort())
                }
                add(node)
            }
        })
        add("lines", JsonArray().apply {
            lineChecks.forEach {
                val line = JsonObject().apply {
                    if (it.getAppId() != null) {
                        addProperty("app_id", it.getAppId())
                    }
                    addProperty("line_id", it.getLineId())
                }
                add(line)
            }
        })
    }
    val json2 = json.toString()
    rq.add(SignedRequest(1, url, null, json2, callback, true))
}
