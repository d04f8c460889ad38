/*
 * Receives the result of checkVpnConfig and publishes a successful response into
 * AppConfig.checkConfigResult. A failure only prints its stack trace, and error responses return
 * false without publishing.
 */
package app.subscription

import com.jalvevio.network.response.CheckVpnConfigResponse
import app.network.ErrorApiResponse
import app.network.SessionCallback
import com.android.volley.VolleyError

class CheckVpnConfigCallback : SessionCallback<CheckVpnConfigResponse>() {
    override fun onFailure(error: VolleyError) {
        error.printStackTrace()
    }

    override fun handleErrorResponse(response: ErrorApiResponse<CheckVpnConfigResponse>): Boolean {
        return false
    }

    override fun onSuccess(response: CheckVpnConfigResponse) {
        AppConfig.checkConfigResult.setValue(response)
    }
}
