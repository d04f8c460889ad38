/*
 * Adapts a session request to HostCallback. A successful response is cast to GetHostResponse,
 * saved through HostConfig and passed on with false. A transport failure gives null with true, and
 * an error response gives null with false.
 */
package app.net.api

import app.host.HostConfig
import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import com.android.volley.VolleyError
import com.jalvevio.network.response.GetHostResponse

class HostCallback2(val callback: HostCallback) : SessionCallback<JsonData>() {

    override fun onSuccess(jsonData: JsonData) {
        // The cast throws ClassCastException if the session delivers any other JsonData type.
        val response = jsonData as GetHostResponse
        HostConfig.saveHostResponse(response)
        callback.onResult(response, false)
    }

    override fun onFailure(error: VolleyError) {
        callback.onResult(null, true)
    }

    override fun handleErrorResponse(errorResponse: ErrorApiResponse<JsonData>): Boolean {
        callback.onResult(null, false)
        return false
    }
}
