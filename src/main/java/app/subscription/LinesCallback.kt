/*
 * Turns a request callback into the result of a suspended coroutine. A success resumes the
 * coroutine with the response, and both failure paths resume it with null, so the caller can only
 * tell that the request failed, not why.
 */
package app.subscription

import kotlinx.coroutines.CancellableContinuation
import app.network.SessionCallback
import app.network.ErrorApiResponse
import com.jalvevio.network.response.VpnAppRecommendLinesResponse
import com.android.volley.VolleyError
import kotlin.coroutines.resume

class LinesCallback(private val continuation: CancellableContinuation<VpnAppRecommendLinesResponse?>) :
    SessionCallback<VpnAppRecommendLinesResponse>() {

    override fun onSuccess(response: VpnAppRecommendLinesResponse) {
        continuation.resume(response)
    }

    override fun onFailure(error: VolleyError) {
        continuation.resume(null)
    }

    override fun handleErrorResponse(response: ErrorApiResponse<VpnAppRecommendLinesResponse>): Boolean {
        continuation.resume(null)
        return false
    }
}
