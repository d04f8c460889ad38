/*
 * Turns a callback-style account-limit request into a coroutine result: each outcome (success,
 * error response or network failure) completes the given CompletableDeferred, so a caller awaiting
 * it resumes. Error responses without data complete with a default response built from 0.
 */
package subscription

import app.feedback.Logger
import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import com.android.volley.VolleyError
import com.jalvevio.network.response.AccountLimitResponse
import kotlinx.coroutines.CompletableDeferred

class AccountLimitCallback(private val continuation: CompletableDeferred<AccountLimitResponse>)
    : SessionCallback<AccountLimitResponse>() {
    override fun onSuccess(data: AccountLimitResponse) {
        val accountLimitData = data
        continuation.complete(accountLimitData)
        Logger.log("UI", "account limit check success: $accountLimitData")
    }

    override fun handleErrorResponse(response: ErrorApiResponse<AccountLimitResponse>): Boolean {
        Logger.log("UI", "account limit check return fail: ${response.message}")
        // fall back to a default response when the error carries none
        val error = response.data ?: AccountLimitResponse(0)
        continuation.complete(error)
        return false
    }

    override fun onFailure(error: VolleyError) {
        Logger.log("UI", "account limit check return error: ${error.message}")
        // A network failure completes with -1, which lets callers tell it apart from the 0 default
        // used for an error response that carried no data.
        continuation.complete(AccountLimitResponse(-1))
    }
}
