/*
 * Turns the red-point request result into a single ActionDispatcher call: the response's display
 * value on success, null on either failure path. handleErrorResponse returns false after reporting
 * null.
 */
package app.feedback4

import app.feedback2.ActionDispatcher
import app.network.ErrorApiResponse
import app.network.SessionCallback
import com.jalvevio.network.response.FeedbackRedPointResponse
import com.android.volley.VolleyError
internal class RedPointCallback(val callback: ActionDispatcher) : SessionCallback<FeedbackRedPointResponse>() {
    override fun onFailure(error: VolleyError) {
        this.callback.invoke(null)
    }

    override fun handleErrorResponse(errorResponse: ErrorApiResponse<FeedbackRedPointResponse>): Boolean {
        this.callback.invoke(null)
        return false
    }

    override fun onSuccess(response: FeedbackRedPointResponse) {
        this.callback.invoke(response.display)
    }
}
