/*
 * Sends signed logout and third-party login requests to the configured host and routes each result
 * to a LoginCallback held in one shared pending queue. Callbacks are matched by requestId. When a
 * callback has a tag, that tag is copied onto the outgoing request, so cancelByTag can drop both
 * the queued callbacks and the in-flight requests. Login results also update the user session and
 * are reported to two analytics loggers and the app log.
 */
package app.account

import app.analytics.SignServerResultEvent
import app.analytics2.EventLogger
import app.analytics4.AnalyticsLogger
import app.consent.ConsentHelper
import app.feedback.Logger as AppLogger
import app.host.HostConfig
import app.multipath.ui.AccountCenterLoginRetryCallback
import app.network.SignedRequest
import app.network.ErrorApiResponse
import app.network.SessionCallback
import app.network2.AppContext
import http.RequestQueue
import com.google.gson.JsonObject
import com.jalvevio.login.ThirdPartyLoginInfo
import com.jalvevio.network.response.UserInfoResponse
import subscription.UserSession
import com.android.volley.VolleyError
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue

object AccountManager {
    /**
     * Created on first access and shared by every method here. The concurrent queue allows entries
     * to be added and removed from different threads.
     */
    val pendingQueue = lazy { ConcurrentLinkedQueue<LoginCallback>() }

    fun getPendingQueue(): ConcurrentLinkedQueue<LoginCallback> {
        return pendingQueue.value
    }
    /**
     * Removes every queued callback whose requestId equals the argument. A null argument matches
     * nothing, since each callback's requestId is a non-null UUID string.
     */
    fun removeRequest(requestId: String?) {
        // 清理该请求相关的回调
        val iterator = getPendingQueue().iterator()
        while (iterator.hasNext()) {
            val pendingCallback = iterator.next()
            if (pendingCallback.requestId == requestId) {
                iterator.remove()
            }
        }
    }
    /**
     * The callback is queued first so the lookup below can find it and copy its tag onto the
     * request. With no callback, requestId is null, no tag is set and the request goes out
     * untagged.
     */
    fun logout(loginCallback: AccountCenterLoginRetryCallback? = null) {
        val requestId = loginCallback?.requestId
        loginCallback?.let {
            getPendingQueue().add(it)
        }

        val context = AppContext.getContextOrFallback()
        val requestQueue: RequestQueue =  RequestQueue.getInstance(context)
        val listener = LogoutCallback(requestId)
        val url = ConsentHelper.appendUrl(StringBuilder("https://"),
            HostConfig.getHost(), StringBuilder(),
            "/a/v1/account/logout")
        val loginReq: SignedRequest<UserInfoResponse> =
            object : SignedRequest<UserInfoResponse>(1, url, null,null,  listener,true) {}

        val callback = getPendingQueue().firstOrNull { it.requestId == requestId }
        callback?.tag?.let {
            loginReq.tag = it
        }
        requestQueue.add(loginReq)
    }

    /**
     * Drops the queued callbacks carrying this tag, then cancels every request with the same tag,
     * which logout and login copy from a callback's tag.
     */
    fun cancelByTag(tag: Any) {
        var iterator = getPendingQueue().iterator()
        while (iterator.hasNext()) {
            val pendingCallback = iterator.next()
            if (pendingCallback.tag == tag) {
                iterator.remove()
            }
        }

        val context = AppContext.getContextOrFallback()
        val requestQueue: RequestQueue =  RequestQueue.getInstance(context)
        requestQueue.cancelAll(tag)
    }

    /**
     * The body always carries type, oauth_token and coerce, and adds oauth_code only when the
     * login info has one. Results reach only a callback already queued under requestId, because
     * this method queues nothing itself.
     */
    fun loginWithThirdParty(type: String , loginInfo: ThirdPartyLoginInfo, coerce: Boolean,  requestId: String? = null) {
        // Only "google" and "apple" map to a report key; any other type is reported with an empty
        // key.
        var reportKey = if(type == "google") "signin_google" else if(type == "apple") "signin_apple" else ""
        var context = AppContext.getContextOrFallback()
        var requestQueue: RequestQueue =  RequestQueue.getInstance(context)
        val oauthToken = loginInfo.idToken
        val oauthCode = loginInfo.oauthCode
        val listener = object : SessionCallback<UserInfoResponse>(){
            override fun onSuccess(response: UserInfoResponse) {
                val logMessage = "[Login][$type] refresh userinfo success, vip state\uff1a ${response.membership?.isVip()}, expire time: ${response.membership?.expireTime}, current time: ${Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis()} data: $response}"
                AppLogger.log("LOGIN", logMessage)
                // Throws if UserSession has no instance, and then the callback and analytics below
                // are skipped.
                UserSession.getInstance()!!.updateUserInfo(response, false)

                requestId?.let { id ->
                    val callback = getPendingQueue().firstOrNull { it.requestId == id }
                    callback?.onSuccess(loginInfo)
                    removeRequest(id)
                }

                 EventLogger.trackEvent(SignServerResultEvent(true, reportKey, null))
                AnalyticsLogger.logEvent("sign_in_app", null)
            }

            // Reports isLoginExpired as false and logs code 70000. cancelByTag gets the request id
            // as the tag, so it removes only callbacks whose tag equals that id.
            override fun onFailure(error: VolleyError) {
                requestId?.let { id ->
                    val callback = getPendingQueue().firstOrNull { it.requestId == id }
                    callback?.onFailure(Exception(error), false, null)
                    cancelByTag(id)
                }

                val logMessage = "[Login][$type] login error, msg: ${error.message}}"
                AppLogger.log("LOGIN", logMessage)

                 EventLogger.trackEvent(SignServerResultEvent(false, reportKey, 70000))
            }

            override fun handleErrorResponse(response: ErrorApiResponse<UserInfoResponse>): Boolean {
                requestId?.let { id ->
                    val callback = getPendingQueue().firstOrNull { it.requestId == id }
                    // Server code 11004 is reported as an expired login together with loginInfo;
                    // every other code reports false.
                    callback?.onFailure(Exception(response.toString()), response.code == 11004, loginInfo)
                    removeRequest(id)
                }

                 EventLogger.trackEvent(SignServerResultEvent(false, reportKey, response.code))
                
                val logMessage = "[Login][$type] login failed, code: ${response.code}, msg: ${response.message}}"
                AppLogger.log("LOGIN", logMessage)
                
                return false
            }
        }

        // An anonymous subclass: parseData reads the reply type from the direct superclass.
        var loginReq: SignedRequest<UserInfoResponse> = object : SignedRequest<UserInfoResponse>(1, ConsentHelper.appendUrl(StringBuilder("https://"), HostConfig.getHost(), StringBuilder(), "/a/v1/account/login"),
            null, JsonObject().apply {
                addProperty("type", type)
                addProperty("oauth_token", oauthToken)
                oauthCode?.let {
                    addProperty("oauth_code", it)
                }
                addProperty("coerce", coerce)
            }.toString(), listener,true) {}

        // A null requestId matches no queued callback, so no tag is set.
        val callback = getPendingQueue().firstOrNull { it.requestId == requestId }
        callback?.tag?.let {
            loginReq.tag = it
        }

        requestQueue.add(loginReq)
    }
}
