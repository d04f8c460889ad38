/*
 * Adapts an ApiCallback outcome to the JavaScript bridge: both outcomes send a JSON object whose
 * single key is "response", which holds the raw body as a string on success.
 */
package app.feedback2

import app.network.ApiCallback
import com.google.gson.JsonObject
import com.gzsll.jsbridge.WVJBWebView
import com.android.volley.VolleyError

/**
 * 将请求结果包装为 JSON 回传给 H5
 */
class BridgeResponseCallback(val bridge2: WVJBWebView.WVJBResponseCallback) : ApiCallback() {
    override fun onSuccess0(response: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("response", response)
        bridge2.callback(jsonObject.toString())
    }

    override fun onError0(error: VolleyError) {
        val jsonObject = JsonObject()
        val response = JsonObject()
        // On failure the value is a nested object instead, e.g. {"response":{"status":"bad
        // network","message":...}}, so the page has to check its type.
        response.addProperty("status", "bad network")
        response.addProperty("message", error.message)
        jsonObject.add("response", response)
        bridge2.callback(jsonObject.toString())
    }
}
