package app.boost2

import app.config2.ResultCode
import com.android.volley.VolleyError
import com.quameza.romsdk.internal.network.response.AccLimitResponse
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import result.BaseError
import result.ErrorWithDetail

/**
 * Answer of the account limit check before a boost (BoostStarter): limit status 0 goes on to the
 * acceleration nodes; a login or VIP requirement ends the start with the app backend's answer
 * (app_resp) as the error detail, which the game screen reads (10011/10020 open the subscription page).
 */
internal class AccLimitCallback(private val session: BoostSession, private val onAllowed: () -> Unit) : BaseNetworkCallback() {
    override fun notifySuccess(response: NetworkResponse) {
        // Only an AccLimitResponse is expected here; any other type throws ClassCastException.
        val limit = response as AccLimitResponse
        // Only status 0 lets the start go on. Every other status, whether login or VIP, ends it
        // with the same result code.
        if (limit.limitStatus == 0) {
            onAllowed()
        } else {
            // appResp goes along as the detail so the game screen can read codes such as 10011 and
            // 10020.
            session.listener.onResult(ErrorWithDetail(ResultCode.MAIN_LINK_VIP_REQUIRED, "account limit: ${limit.limitStatus}", limit.appResp))
        }
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        // A failed request and a transport error both end the start with ACC_LIMIT_NETWORK_ERROR;
        // only the message differs.
        session.listener.onResult(BaseError(ResultCode.ACC_LIMIT_NETWORK_ERROR, "fetch account limit failed: $response"))
    }

    override fun notifyError(error: VolleyError) {
        session.listener.onResult(BaseError(ResultCode.ACC_LIMIT_NETWORK_ERROR, "fetch account limit error: $error"))
    }
}
