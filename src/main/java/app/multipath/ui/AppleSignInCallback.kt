/*
 * Handles the server reply to a request for the Apple sign-in URL. On success it hides loading and
 * hands the URL to the activity's Apple sign-in launcher. On an error reply or a network failure
 * it hides loading, logs a failed sign-in result event and shows the sign-in error.
 */
package app.multipath.ui

import app.analytics.SignServerResultEvent
import app.analytics2.EventLogger
import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import com.jalvevio.activity.SignInActivity
import com.jalvevio.network.response.GetOAuthUrlResponse
import com.android.volley.VolleyError

class AppleSignInCallback(
    private val activity: SignInActivity,
) : SessionCallback<GetOAuthUrlResponse>() {
    override fun onSuccess(data: GetOAuthUrlResponse) {
        val data = data as GetOAuthUrlResponse
        activity.showLoading(false)
        activity.appleSignInLauncher.launch(data.getOriginAppleUrl(), null)
    }

    override fun handleErrorResponse(data: ErrorApiResponse<GetOAuthUrlResponse>): Boolean {
        activity.showLoading(false)
        EventLogger.trackEvent(SignServerResultEvent(false, "signin_apple", 70001))
        activity.showSignInError()
        return false
    }

    /**
     * Both failure paths log the same event and show the same error, so the user sees no
     * difference between them.
     */
    override fun onFailure(err: VolleyError) {
        err.printStackTrace()
        activity.showLoading(false)
        EventLogger.trackEvent(SignServerResultEvent(false, "signin_apple", 70001))
        activity.showSignInError()
    }
}
