package app.boost2

import android.util.Log
import app.boost.core2.AppContext
import app.feedback.Logger
import app.boost2.GameListCallback
import com.android.volley.VolleyError
import app.network.DeviceNetworkHelper
import app.request.RequestQueueManager
import app.config2.ErrorResult
import app.result.ErrorType
import com.quameza.romsdk.internal.network.ConfigRequest
import com.quameza.romsdk.internal.network.response.AuthResponse
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse

class AuthCallback(private val listener: ButtonClickListener) : BaseNetworkCallback() {
    override fun notifySuccess(response: NetworkResponse) {
        response as AuthResponse

        Logger.info("INIT", "login successful")

        // Save session id
        RomConfigStore.prefs.edit().putString("session_id", response.sid).apply()

        Logger.info("INIT", "Save login parameters successfully")

        DeviceNetworkHelper.speedometerEnabled = true

        // getConfig
        Log.d("SdkInit", "getConfig() called")
        // If the config was already fetched (vpnRunning is set in ConfigCallback), the config
        // request is skipped and the game list is fetched straight away.
        if (DeviceNetworkHelper.vpnRunning) {
            val callback = GameListCallback(listener)
            GameRequestState.prepare()
            RefCountedFetcher.fetchGames(callback, true)
            return
        }
        val request = ConfigRequest(ConfigCallback(listener))
        RequestQueueManager.getInstance(AppContext.getContext2()).add(request)
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        if (NetworkResponses.isUpgradeNeeded(response)) {
            Logger.warn("INIT", "need to be updated")
        } else {
            Logger.warn("INIT", "Login failed ${response}")
        }
        // Both the upgrade case and the plain failure case report ERR_INTERNAL to the listener;
        // only the log text differs.
        listener.onResult(ErrorResult(ErrorType.ERR_INTERNAL, "Login failed ${response}"))
    }

    override fun notifyError(error: VolleyError) {
        listener.onResult(ErrorResult(ErrorType.ERR_NETWORK, "auth error: $error"))
    }
}
