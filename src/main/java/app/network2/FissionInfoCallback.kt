/*
 * Fetch callback for fission info. On success it saves the response's expireTime under the
 * fission_expired_time key and then calls onDone; on an error response or a request failure it
 * only logs, so onDone is not called.
 */
package app.network2

import app.feedback.Logger as AppLogger
import app.network.ErrorApiResponse
import app.network.SessionCallback
import com.jalvevio.network.response.FissionInfoResponse
import com.android.volley.VolleyError

class FissionInfoCallback(private val onDone: () -> Unit) : SessionCallback<FissionInfoResponse>() {

    override fun onSuccess(response: FissionInfoResponse) {
        val lastTime = LocalStore.getFissionExpiredTime()
        AppLogger.debug("DATA", "fission info fetch success(${response.expireTime}/${response.remainTime}) lastExpireTime: ${lastTime}")
        val newTime = response.expireTime
        // The previously stored time is read only for the log line above and is overwritten here.
        LocalStore.getKvStore().putLong("fission_expired_time", newTime).apply()
        onDone.invoke()

    }

    override fun handleErrorResponse(response: ErrorApiResponse<FissionInfoResponse>): Boolean {
        AppLogger.logError("DATA", "fission info fetch failed: ${response.code} ${response.message}")
        return false
    }

    override fun onFailure(error: VolleyError) {
        AppLogger.logError("DATA", "fission info fetch error: ${error.message}")
    }
}
