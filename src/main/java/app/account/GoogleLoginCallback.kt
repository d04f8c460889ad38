/*
 * Receives the results of a Google sign-in for the request tagged with key and logs a sign-in
 * analytics event for each result. Failures and tokens are passed to the pending request in
 * AccountManager's queue, which is then removed. On success the pending request is not resolved
 * here. Instead, the third-party info, rememberMe and the same key go to
 * AccountManager.loginWithThirdParty for the next stage.
 */
package app.account

import app.analytics.SignEvent
import app.analytics2.EventLogger
import com.jalvevio.login.ThirdPartyLoginInfo
import com.jalvevio.BuildConfig
class GoogleLoginCallback(
    val rememberMe: Boolean,
    val key: String?
) : LoginCallback(null) {

    override fun onTokenReceived(token: String?) {
        key?.let { requestId ->
            AccountManager.getPendingQueue().find { it.requestId == requestId }?.onTokenReceived(token)
            AccountManager.removeRequest(requestId)
        }
        
        // The "_tvos" name is used only when SYSTEM_TYPE equals "Android TV" exactly, and every
        // other value gets "_app".
        val eventName = if (BuildConfig.SYSTEM_TYPE == "Android TV") {
            "sign_store_result_tvos"
        } else {
            "sign_store_result_app"
        }
        // The token is sent as the event's last argument, together with the fixed value 1001.
        EventLogger.trackEvent(SignEvent(eventName, "signin_google", false, 1001, token))
    }

    override fun onFailure(exception: Exception?, timeout: Boolean, info: ThirdPartyLoginInfo?) {
        key?.let { requestId ->
            AccountManager.getPendingQueue().find { it.requestId == requestId }?.onFailure(exception, timeout, info)
            AccountManager.removeRequest(requestId)
        }

        val errorMessage = exception?.message
        val eventName = if (BuildConfig.SYSTEM_TYPE == "Android TV") {
            "sign_store_result_tvos"
        } else {
            "sign_store_result_app"
        }
        EventLogger.trackEvent(SignEvent(eventName, "signin_google", false, null, errorMessage))
    }

    override fun onSuccess(info: ThirdPartyLoginInfo?) {
        val eventName = if (BuildConfig.SYSTEM_TYPE == "Android TV") {
            "sign_store_result_tvos"
        } else {
            "sign_store_result_app"
        }
        EventLogger.trackEvent(SignEvent(eventName, "signin_google", true, null, null))
        
        // When info is null, the success event is still logged but no login starts, and the
        // pending request stays queued.
        info?.let {
            AccountManager.loginWithThirdParty("google", it, rememberMe, key)
        }
    }
}
