/*
 * Handles the result of the acc fetch for one BoostSession. Success stores the AccResponse on the
 * session and starts logging and speed testing off the caller's thread. Failure or a Volley error
 * reports a BaseError with its own result code to the session's listener.
 */
package app.boost2

import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.quameza.romsdk.internal.network.response.AccResponse
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import result.BaseError
import app.config2.ResultCode
import com.android.volley.VolleyError
class AccFetchCallback(
    private val boostContext: BoostSession,
) : BaseNetworkCallback() {

    override fun notifySuccess(response: NetworkResponse) {
        // The cast throws ClassCastException for any other response type, before anything is
        // stored.
        response as AccResponse
        boostContext.accResponse = response
        CoroutineScope(Dispatchers.Default).launch {
            AccResponseLogger(response, boostContext).log()
        }
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        boostContext.listener.onResult(BaseError(ResultCode.ACC_NETWORK_FAILED, "fetch acc failed: $response"))
    }

    override fun notifyError(error: VolleyError) {
        boostContext.listener.onResult(BaseError(ResultCode.ACC_NETWORK_ERROR, "fetch acc error: $error"))
    }
}
