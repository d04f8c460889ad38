/*
 * Turns Volley replies into success, error or failure calls on the subclass, always calling the
 * optional parent's matching method first. A reply succeeds only with status "ok" and isValid. An
 * "auth required" or "auth invalid" reply does something else when next still has retries and no
 * re-authentication is running: it clears the stored session and sends an AuthRequest whose
 * ReAuthCallback resends next, and it reports nothing yet. Every other reply becomes a
 * FailureResponse.
 */
package app.boost2

import android.text.TextUtils
import com.quameza.romsdk.internal.network.AuthRequest
import com.quameza.romsdk.internal.network.NetworkRequest
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import config.AuthState
import app.boost.core2.AppContext
import com.android.volley.VolleyError
import com.android.volley.Response
import app.feedback.Logger
import http.RequestQueue
import app.network.DeviceNetworkHelper

/**
 * Base class for session-based network callbacks. Results are passed to [parent] first, and an
 * invalid session starts a re-authentication while [next] still has retries left.
 */
abstract class BaseNetworkCallback : Response.Listener<Any?>, Response.ErrorListener {
    /**
     * This is the request to resend after re-authentication; while it is null, session errors fall
     * straight through to failure.
     */
    var next: NetworkRequest<*>? = null
    var parent: BaseNetworkCallback? = null

    override fun onResponse(response: Any?) {
        handleResponse(response as NetworkResponse?)
    }

    override fun onErrorResponse(error: VolleyError?) {
        // A null Volley error is replaced by one carrying a string resource message, so both
        // notifyError calls get a non-null value.
        val e = error ?: VolleyError(AppContext.getContext2().getString(2131886650))
        parent?.notifyError(e)
        notifyError(e)
    }

    abstract fun notifySuccess(response: NetworkResponse)

    abstract fun notifyError(error: VolleyError)

    abstract fun notifyFailure(response: FailureResponse<*>)

    /**
     * Common response handling logic.
     *
     * @param response NetworkResponse data
     */
    fun handleResponse(response: NetworkResponse?) {
        // An upgrade-needed reply is only logged here, then continues to the retry check and the
        // failure report like other bad replies.
        if (NetworkResponses.isUpgradeNeeded(response)) {
            Logger.error("NETWORK", "status:${response!!.status} message:${response.message}")
        } else if (response != null && response.status.equals("ok") && response.isValid) {
            parent?.notifySuccess(response)
            notifySuccess(response)
            return
        } else if (response != null) {
            Logger.error("NETWORK", "status:${response.status} message:${response.message}")
        }

        next?.let { nextR ->
            if (nextR.maxRetries > 0 && !AuthState.reAuthInProgress && (response?.status == "auth required" || response?.status == "auth invalid")) {
                // try to re-auth
                Logger.warn("INIT", "Session invalid，url: ${nextR.getUrl()}, re-auth: ${response!!.status}, reAuthLimit: ${nextR.maxRetries}")
                // Clears the old session from prefs and the static sessionId before
                // authenticating; ReAuthCallback stores the new id.
                RomConfigStore.prefs.edit().putString("session_id", null).apply()
                DeviceNetworkHelper.speedometerEnabled = false
                NetworkRequest.Companion.sessionId = null
                val context = AppContext.getContext2()
                // start re-authing
                AuthState.reAuthInProgress = true
                val authRequest = AuthRequest(ReAuthCallback(nextR, response))
                val requestQueue = RequestQueue.getInstance(context)
                requestQueue.add(authRequest)

                // Each re-auth uses up one retry on the same request object: with maxRetries 2,
                // two session errors re-auth and a third ends in failure.
                nextR.maxRetries--
                return
            }
        }

        val failureResponse = FailureResponse<NetworkResponse>()
        failureResponse.originResponse = response
        if (response != null) {
            failureResponse.status = response.status
            failureResponse.message = response.message
        }
        // Missing values get defaults, so a null response yields status "unknown error" and the
        // resource message.
        if (TextUtils.isEmpty(failureResponse.status)) {
            failureResponse.status = "unknown error"
        }
        if (TextUtils.isEmpty(failureResponse.message)) {
            failureResponse.message = AppContext.getContext2().getString(2131886650)
        }

        parent?.notifyFailure(failureResponse)
        notifyFailure(failureResponse)
    }
}
