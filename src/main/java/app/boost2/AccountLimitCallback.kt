package app.boost2

import app.feedback.Logger
import com.android.volley.VolleyError
import com.quameza.romsdk.internal.network.response.AccountLimitResponse
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import com.sybetro.model.GameId
import limit.ListFilesContinuation

/**
 * Answer of the boost process's periodic /v4/account/limit check (AccountLimitTask): a limit
 * status other than 0 goes to the app's ROM-SDK binder (RomSdkBinderStub.onLimitStatus), which
 * stops the boost and shows the limit.
 */
internal class AccountLimitCallback(private val gameId: GameId) : BaseNetworkCallback() {
    override fun notifySuccess(response: NetworkResponse) {
        val limit = response as AccountLimitResponse
        Logger.info("BOOST", "account limit of ${gameId.remoteId}: $limit")
        // Status 0 needs no action; any other status goes to the app process.
        if (limit.limitStatus != 0) {
            // Dropped silently when the link or its service is null.
            ListFilesContinuation.accountLimitLink?.service?.onLimitStatus(gameId, limit.limitStatus, limit.appResp)
        }
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        // Failures are only logged, and the running boost is left alone.
        Logger.warn("BOOST", "account limit check failed: $response")
    }

    override fun notifyError(error: VolleyError) {
        Logger.warn("BOOST", "account limit check error: $error")
    }
}
