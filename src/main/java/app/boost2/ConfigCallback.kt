/*
 * Handles the config reply that follows login. The config is cached in memory and as JSON in
 * preferences, and vpnRunning is set so later logins skip this request. The logcat flag is copied
 * into BoostTaskFactory, then app settings are applied and the merged game fetch starts with the
 * caller's listener. An upgrade-needed or invalid response ends the chain with ERR_INTERNAL, and a
 * transport error ends it with ERR_NETWORK.
 */
package app.boost2

import app.boost.core2.BoostTaskFactory
import app.feedback.Logger
import com.android.volley.VolleyError
import app.network.DeviceNetworkHelper
import config.ConfigSerializer
import result.BaseError
import result.ResultListener
import app.config2.ResultCode
import com.quameza.romsdk.internal.network.response.ConfigResponse
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse

class ConfigCallback(private val listener: ResultListener) : BaseNetworkCallback() {
    override fun notifySuccess(response: NetworkResponse) {
        // A non-ConfigResponse throws ClassCastException here; the smart cast gives access to the
        // config fields used below.
        response as ConfigResponse
        Logger.info("INIT", "ConfigResponse enableTcpEncryption ${response.enableTcpEncryption}" +
                " accountLimitDuration${response.accountLimitDuration}")

        // Cache service data
        RomConfigStore.cachedConfig = response

        // apply() writes the JSON asynchronously, so the write may finish after the game fetch
        // below has started.
        RomConfigStore.prefs.edit().putString("config", ConfigSerializer().toJson(response)).apply()

        // This flag is what makes AuthCallback bypass ConfigRequest on a later successful login.
        DeviceNetworkHelper.vpnRunning = true

        // Set logcat
        BoostTaskFactory.debugEnabled = response.feedbackToLogcat

        // Continue to get the game list
                // The app settings must be applied before each fetch, the same way as in AuthCallback.
        app.boost2.AppContext.requireAppSettings()
        // The same true argument is passed on AuthCallback's direct path, so both routes start the
        // fetch identically.
        RefCountedFetcher.getMergeGames(listener, true)
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        // Unlike AuthCallback, the two cases send different messages to the listener, though both
        // use ERR_INTERNAL.
        if (NetworkResponses.isUpgradeNeeded(response)) {
            Logger.warn("INIT", "Getting configuration prompts that romsdk needs to be updated")
            listener.onResult(BaseError(ResultCode.ERR_INTERNAL, "Getting configuration prompts that romsdk needs to be updated"))
        } else {
            Logger.warn("INIT", "Configuration data is invalid: $response")
            listener.onResult(BaseError(ResultCode.ERR_INTERNAL, "Configuration data is invalid: $response"))
        }
    }

    override fun notifyError(error: VolleyError) {
        listener.onResult(BaseError(ResultCode.ERR_NETWORK, "get config error: $error"))
    }
}
