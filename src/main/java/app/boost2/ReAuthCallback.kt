/*
 * Handles the reply to the AuthRequest that BaseNetworkCallback sends on a session error. On
 * success it stores the new session id, re-enables the speedometer and clears the re-auth flag,
 * then re-signs and queues the saved request. On a failure or error it clears the flag and hands
 * the saved session-error reply to that request instead.
 */
package app.boost2

import com.quameza.romsdk.internal.network.NetworkRequest
import com.quameza.romsdk.internal.network.response.AuthResponse
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import config.AuthState
import app.boost.core2.AppContext
import com.android.volley.VolleyError
import app.feedback.Logger
import http.RequestQueue
import app.network.DeviceNetworkHelper

class ReAuthCallback(
    val request: NetworkRequest<*>,
    val response: NetworkResponse,
) : BaseNetworkCallback() {
    override fun notifySuccess(response: NetworkResponse) {
        val authResponse = response as AuthResponse
        val sessId = authResponse.sid
        RomConfigStore.prefs.edit().putString("session_id", sessId).apply()
        DeviceNetworkHelper.speedometerEnabled = true
        AuthState.reAuthInProgress = false

        val latestRequest = request
        // A fresh seed in epoch seconds is set before signRequest, so the resent request is signed
        // anew.
        val ts = System.currentTimeMillis() / 1000
        latestRequest.seed = ts.toString()
        NetworkRequest.Companion.sessionId =
            RomConfigStore.prefs.getString("session_id", null)
        latestRequest.signRequest()
        Logger.info("NETWORK", "re-auth success, request again:" + latestRequest.getUrl())
        // resend request
        val queue = RequestQueue.getInstance(AppContext.getContext2())
        queue.add(latestRequest)
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        // re-auth failure: hand the original response back to the request
        AuthState.reAuthInProgress = false
        // this.response is the original session-error reply; the parameter of the same name is the
        // failed auth result.
        @Suppress("UNCHECKED_CAST") (request as NetworkRequest<NetworkResponse>).deliverResponse(this.response)
    }

    override fun notifyError(error: VolleyError) {
        // re-auth failure: hand the original response back to the request
        AuthState.reAuthInProgress = false
        @Suppress("UNCHECKED_CAST") (request as NetworkRequest<NetworkResponse>).deliverResponse(response)
    }
}
