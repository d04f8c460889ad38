/*
 * Completes a deferred with the feedback authorization token and mirrors it into FeedbackHelper.
 * Both failure paths clear the shared token and timestamp and complete with an empty string, so a
 * waiter resumes on every outcome.
 */
package app.feedback4

import android.os.SystemClock
import app.network.ErrorApiResponse
import app.network.SessionCallback
import com.jalvevio.network.response.FbAuthorizationResponse
import kotlinx.coroutines.CompletableDeferred
import com.android.volley.VolleyError
internal class FbAuthorizationCallback(val listener3: CompletableDeferred<String?>) : SessionCallback<FbAuthorizationResponse>() {
    override fun onFailure(error: VolleyError) {
        FeedbackHelper.accessToken = ""
        FeedbackHelper.tokenTimestamp = 0
        listener3.complete("")
    }

    override fun handleErrorResponse(errorResponse: ErrorApiResponse<FbAuthorizationResponse>): Boolean {
        FeedbackHelper.accessToken = ""
        FeedbackHelper.tokenTimestamp = 0
        listener3.complete("")
        return false
    }

    override fun onSuccess(response: FbAuthorizationResponse) {
        // tokenTimestamp stores the response's expire value as it arrives, not a local clock
        // reading.
        FeedbackHelper.tokenTimestamp = response.expire
        SystemClock.elapsedRealtime()
        FeedbackHelper.accessToken = response.fbAuthorization
        listener3.complete(response.fbAuthorization)
    }
}
