/*
 * Handles the page's api_bridge_request call by parsing its JSON string, checking the path, method
 * and calling page's site, then queuing an ApiBridgeRequest whose result goes back through
 * BridgeResponseCallback. PUT, POST and PATCH send params as a JSON body, and every other method
 * turns them into a RequestParam list.
 */
package app.feedback2

import app.feedback.Logger as AppLogger
import app.network.ApiBridgeRequest
import app.ui.text.JsonUtils2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.gzsll.jsbridge.WVJBWebView
import config.ConfigSerializer
import app.http.RequestParam
import http.RequestQueue
import app.host.HostConfig
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * API Bridge 请求桥接: js 调用 api_bridge_request
 * H5 端传入请求参数(路径、方法、参数),Native 侧接收后发起请求并返回结果。
 */
class ApiBridgeHandler(
    val webView: WVJBWebView, val bridgeState: BridgeState
) : WVJBWebView.WVJBHandler {
    override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        AppLogger.d("WEBVIEW", "js bridge call: api_bridge_request, json: $data")
        // The bridge must deliver data as a String, or the cast throws before anything is logged
        // as an error.
        val json = JsonUtils2.fromJson(ConfigSerializer(), data as String, JsonObject::class.java)
        val path = json?.get("path")?.asString
        val method = json?.get("method")?.asString
        // On a missing or empty path or method, the handler returns without calling the callback,
        // so the page gets no reply.
        if (method.isNullOrEmpty() || path.isNullOrEmpty()) {
            AppLogger.e("WEBVIEW", "bridge request parameters error")
            return
        }
        val paramsObject = json?.get("params")?.asJsonObject
        // Only a page on the site (registrable domain, else host) of the main backend may send
        // the signed request; a page of another site gets no answer.
        val siteOf = { u: String? -> u?.toHttpUrlOrNull()?.let { it.topPrivateDomain() ?: it.host } }
        val pageSite = siteOf(webView.url)
        // Two subdomains of one registrable domain count as the same site, while a page with no
        // URL is always refused.
        if (pageSite == null || pageSite != siteOf(HostConfig.baseUrlAsHttps())) {
            return
        }
        var bodyStr: String? = null
        val paramsList = ArrayList<RequestParam>()
        when (method) {
            // 这些方法以请求体发送参数
            "PUT", "POST", "PATCH" -> {
                // With no params object, bodyStr stays null and the request has no body.
                bodyStr = paramsObject?.toString()
            }
            else -> {
                paramsObject?.let { params ->
                    for (name in params.keySet()) {
                        try {
                            val value1 = params.get(name)
                            // JSON nulls are dropped, and a value that cannot be read as a string
                            // throws, so the catches below skip only that key and keep the rest.
                            if (value1 is JsonNull) continue
                            paramsList.add(
                                RequestParam(name, value1.asString)
                            )
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            AppLogger.e("NETWORK", "api_bridge_request parameters error:$name, $paramsObject")
                            continue
                        } catch (e: UnsupportedOperationException) {
                            e.printStackTrace()
                            AppLogger.e("WEBVIEW", "api_bridge_request parameters error:$name, $paramsObject")
                            continue
                        }
                    }
                }
            }
        }
        val params1 = paramsList.toTypedArray()
        val requestQueue = ApiBridgeRequest(method, path, params1, bodyStr, BridgeResponseCallback(callback))
        requestQueue.tag = bridgeState.activity
        RequestQueue.getInstance(bridgeState.activity)
            .add(requestQueue)
    }
}
