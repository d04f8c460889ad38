package app.boost2

import app.boost.core2.DebugSettings
import app.feedback.Logger
import app.boost2.GameListCallback
import com.android.volley.VolleyError
import app.network.DeviceNetworkHelper
import app.request.JsonHelper
import app.config2.ErrorResult
import app.result.ErrorType
import com.quameza.romsdk.internal.network.response.ConfigResponse
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse

class ConfigCallback(private val listener: ButtonClickListener) : BaseNetworkCallback() {
    override fun notifySuccess(response: NetworkResponse) {
        response as ConfigResponse
        Logger.info("INIT", "ConfigResponse enableTcpEncryption ${response.enableTcpEncryption}" +
                " accountLimitDuration${response.accountLimitDuration}")

        // Cache service data
        RomConfigStore.cachedConfig = response

        // The response is kept both in memory and as JSON in preferences, so it can still be
        // loaded after a restart.
        RomConfigStore.prefs.edit().putString("config", JsonHelper().toJson(response)).apply()

        // This flag tells AuthCallback to skip the config request on later logins.
        DeviceNetworkHelper.vpnRunning = true

        // Set logcat
        DebugSettings.debugEnabled = response.feedbackToLogcat

        // Continue to get the game list
        val callback = GameListCallback(listener)
        // The game request state is reset before each fetch, the same way as in AuthCallback.
        GameRequestState.prepare()
        RefCountedFetcher.fetchGames(callback, true)
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        // An upgrade prompt and invalid data both come back as ERR_INTERNAL, with separate
        // messages.
        if (NetworkResponses.isUpgradeNeeded(response)) {
            Logger.warn("INIT", "Getting configuration prompts that romsdk needs to be updated")
            listener.onResult(ErrorResult(ErrorType.ERR_INTERNAL, "Getting configuration prompts that romsdk needs to be updated"))
        } else {
            Logger.warn("INIT", "Configuration data is invalid: $response")
            listener.onResult(ErrorResult(ErrorType.ERR_INTERNAL, "Configuration data is invalid: $response"))
        }
    }

    /**
     * Transport errors are reported as ERR_NETWORK, kept apart from server-side failures.
     */
    override fun notifyError(error: VolleyError) {
        listener.onResult(ErrorResult(ErrorType.ERR_NETWORK, "get config error: $error"))
    }
}
