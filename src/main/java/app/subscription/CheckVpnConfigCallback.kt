package app.subscription

import com.jalvevio.network.response.CheckVpnConfigResponse
import app.network.ErrorApiResponse
import app.network.SessionCallback
import app.transport.NetworkError

/**
 * Results are only published to AppConfig.checkConfigResult; failures are just printed and nothing
 * else is reported.
 */
class CheckVpnConfigCallback : SessionCallback<CheckVpnConfigResponse>() {
    override fun onFailure(error: NetworkError) {
        error.printStackTrace()
    }

    override fun handleErrorResponse(response: ErrorApiResponse): Boolean {
        return false
    }

    override fun onSuccess(response: CheckVpnConfigResponse) {
        AppConfig.checkConfigResult.k(response)
    }
}
