package app.boost2

import K8.J_2
import K8.Z_2
import K8.g_2
import com.quameza.romsdk.internal.network.response.AccResponse
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import result.BaseError
import sdk.ResultCode
import t1.r_2

class AccFetchCallback(
    private val boostContext: BoostSession,
) : BaseNetworkCallback() {

    /**
     * The response is assumed to be an AccResponse; any other type throws here. It is stored on
     * the session before the start coroutine runs, so that coroutine can read it from the session.
     */
    override fun notifySuccess(response: NetworkResponse) {
        response as AccResponse
        boostContext.accResponse = response
        g_2.b(
            J_2.a(Z_2.a),
            null,
            null,
            BoostStartCoroutine(response, boostContext, null),
            3
        )
    }

    /**
     * A server failure and a transport error are reported with different result codes so callers
     * can tell them apart.
     */
    override fun notifyFailure(response: FailureResponse) {
        boostContext.listener.onError(BaseError(ResultCode.ACC_NETWORK_FAILED, "fetch acc failed: $response"))
    }

    override fun notifyError(error: r_2) {
        boostContext.listener.onError(BaseError(ResultCode.ACC_NETWORK_ERROR, "fetch acc error: $error"))
    }
}
