package app.multipath.ui

import E7.LoginResultEvent
import F7.EventLogger
import K7.ErrorApiResponse
import K7.JsonData
import K7.SessionCallback
import com.jalvevio.activity.SignInActivity
import com.jalvevio.network.response.GetOAuthUrlResponse
import t1.NetworkError

class AppleSignInCallback(
    private val activity: SignInActivity,
) : SessionCallback<JsonData>() {
    override fun onSuccess(data: JsonData) {
        val data = data as GetOAuthUrlResponse
        // Loading is hidden before the sign-in URL is launched.
        activity.showLoading(false)
        activity.appleSignInLauncher.launch(data.originAppleUrl, null)
    }

    /**
     * The error response and the network failure both hide loading, log the same failed apple
     * sign-in event with code 70001, and show the error.
     */
    override fun handleErrorResponse(data: ErrorApiResponse): Boolean {
        activity.showLoading(false)
        EventLogger.trackEvent(LoginResultEvent(false, "signin_apple", 70001))
        activity.showSignInError()
        return false
    }

    override fun onFailure(err: NetworkError) {
        err.printStackTrace()
        activity.showLoading(false)
        EventLogger.trackEvent(LoginResultEvent(false, "signin_apple", 70001))
        activity.showSignInError()
    }
}
