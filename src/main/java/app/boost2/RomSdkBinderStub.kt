/*
 * Receives account limit statuses from the VPN process through one lazily created, synchronized
 * instance. onLimitStatus ignores status 0; any other status stops the game's boost, returns the
 * state to INITIALIZED and reports VpnStopped, whether or not a dialog follows. Only then is the
 * message parsed, and only a parsed response carrying data launches the account-limit dialog job
 * and reports connect error 10004 with the raw message.
 */
package app.boost2

import kotlinx.coroutines.GlobalScope
import app.boost.BoostStatus
import app.feedback.Logger
import config.ConfigSerializer
import com.google.gson.reflect.TypeToken
import app.network2.AccountLimitDialogJob
import com.sybetro.model.Code.Boost as LimitStatusCode
import app.network.ApiResponse
import app.network.DeviceNetworkHelper
import app.boost5.AppStateHolder
import app.feedback4.AppLogger
import app.feedback4.FeedbackHelper
import app.ui.text.CoroutineLauncher
import app.ui.text.JsonUtils2
import com.jalvenex.model.VpnError
import com.sybetro.model.GameId
import com.jalvevio.network.response.AccountLimitResponse

class RomSdkBinderStub : RomSdkStub {

    companion object {
        val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RomSdkBinderStub()
        }
    }

    constructor() {
        attachInterface(this, "com.quameza.romsdk.process.IRomSdkBinder")
    }

    override fun onLimitStatus(gid: GameId, status: Int, message: String?) {
        Logger.warn("BOOST", "received limit status from vpn process: $status")
        if (status == 0) return
        // Only revoked (1) and login-required (2) set stateVisible and turn the speedometer off;
        // status 3 or any other value skips this.
        if (status == 1 || status == 2) {
            DeviceNetworkHelper.stateVisible = true
            DeviceNetworkHelper.speedometerEnabled = false
        }
        app.boost3.stopBoost(gid, null, null)
        // The SDK's boost state goes back to initialized: no boost runs any more.
        AppContext.state.value = InitState.INITIALIZED
        // For example status 3 maps to LIMIT_STATUS_VIP_REQUIRED and status 7 to
        // LIMIT_STATUS_UNKNOWN; the code is only logged.
        val statusCode: LimitStatusCode = when (status) {
            1 -> LimitStatusCode.LIMIT_STATUS_ACCOUNT_REVOKED
            2 -> LimitStatusCode.LIMIT_STATUS_LOGIN_REQUIRED
            3 -> LimitStatusCode.LIMIT_STATUS_VIP_REQUIRED
            else -> LimitStatusCode.LIMIT_STATUS_UNKNOWN
        }

        AppLogger.Logger.info("ROM_SDK", "AccountLimitListener_onLimit $statusCode limit=$message")
        val model = AppStateHolder.boostState

        AppStateHolder.reportStatus(BoostStatus.VpnStopped, null)
        var apiResponse: ApiResponse<AccountLimitResponse>? = null
        // A null message or one without a brace is not parsed, so the method returns after the
        // stop steps.
        if (message != null && message.contains("{")) {
            try {
                apiResponse = JsonUtils2.fromJson<ApiResponse<AccountLimitResponse>>(
                    ConfigSerializer(),
                    message,
                    object : TypeToken<ApiResponse<AccountLimitResponse>>() {}.type
                )
            } catch (th: Throwable) {
                // Parse failures are logged and swallowed, ending the method the same way as a
                // plain-text message.
                AppLogger.Logger.error("DATA", "parseResponse:$message $th")
                apiResponse = null
            }
        }

        if (apiResponse == null) return

        val node: AccountLimitResponse? = apiResponse.data
        if (node != null) {
            CoroutineLauncher.launch(GlobalScope, AccountLimitDialogJob(node, false, null))
            val token = FeedbackHelper.accessToken
            FeedbackHelper.reportConnectError(VpnError(10004, message ?: ""))
        }
    }
}
