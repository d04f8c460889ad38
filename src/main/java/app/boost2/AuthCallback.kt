/*
 * Handles the reply to a login request. On success it stores the session id and sets the
 * speedometer flag. It then either fetches the merged game list directly, when vpnRunning is
 * already set, or queues a ConfigRequest whose ConfigCallback continues with the same listener.
 * Failure responses and transport errors end the chain with a BaseError to that listener.
 */
package app.boost2

import android.util.Log
import app.boost.core2.AppContext
import app.feedback.Logger
import com.android.volley.VolleyError
import app.network.DeviceNetworkHelper
import http.RequestQueue
import result.BaseError
import result.ResultListener
import app.config2.ResultCode
import com.quameza.romsdk.internal.network.ConfigRequest
import com.quameza.romsdk.internal.network.response.AuthResponse
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse

class AuthCallback(private val listener: ResultListener) : BaseNetworkCallback() {
    override fun notifySuccess(response: NetworkResponse) {
        // The cast throws ClassCastException for any other NetworkResponse subtype, and it lets
        // response.sid be read below.
        response as AuthResponse

        Logger.info("INIT", "login successful")

        // Save session id
        RomConfigStore.prefs.edit().putString("session_id", response.sid).apply()

        Logger.info("INIT", "Save login parameters successfully")

        // This is set before the branch, so the flag is on whichever path follows.
        DeviceNetworkHelper.speedometerEnabled = true

        // getConfig
        Log.d("SdkInit", "getConfig() called")
        // ConfigCallback sets vpnRunning once a config is cached, so a later login skips the
        // config request; the return keeps the ConfigRequest below from also being queued.
        if (DeviceNetworkHelper.vpnRunning) {
                        app.boost2.AppContext.requireAppSettings()
            RefCountedFetcher.getMergeGames(listener, true)
            return
        }
        val request = ConfigRequest(ConfigCallback(listener))
        RequestQueue.getInstance(AppContext.getContext2()).add(request)
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        // Both branches report ERR_INTERNAL with the same message, and the upgrade check changes
        // only the log.
        if (NetworkResponses.isUpgradeNeeded(response)) {
            Logger.warn("INIT", "need to be updated")
        } else {
            Logger.warn("INIT", "Login failed ${response}")
        }
        listener.onResult(BaseError(ResultCode.ERR_INTERNAL, "Login failed ${response}"))
    }

    /**
     * Volley transport failures map to ERR_NETWORK, apart from the ERR_INTERNAL used for server
     * failure responses.
     */
    override fun notifyError(error: VolleyError) {
        listener.onResult(BaseError(ResultCode.ERR_NETWORK, "auth error: $error"))
    }
}
