package app.feedback2

import app.network.ApiCallback
import com.google.gson.JsonObject
import com.gzsll.jsbridge.b_2
import transport.NetworkError

/**
 * 将请求结果包装为 JSON 回传给 H5
 */
class BridgeResponseCallback(val bridge2: b_2) : ApiCallback() {
    override fun onSuccess(response: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("response", response)
        bridge2.a(jsonObject.toString())
    }

    override fun onFailure(error: NetworkError) {
        val jsonObject = JsonObject()
        val response = JsonObject()
        response.addProperty("status", "bad network")
        response.addProperty("message", error.message)
        jsonObject.add("response", response)
        bridge2.a(jsonObject.toString())
    }
}
