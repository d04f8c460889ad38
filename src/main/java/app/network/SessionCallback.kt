/*
 * Turns Volley results, either a parsed ApiResponse or a VolleyError, into calls on the subclass
 * hooks onSuccess, handleEmptyResponse, handleErrorResponse and onFailure, and mirrors them to an
 * optional SignedRequest.Listener. Companion flags shared by every instance coordinate
 * re-authentication. sessionExpired suppresses repeat auth requests for code 10010 until the
 * pending AuthRequest finishes, and authPending blocks further host lookups until the lookup
 * callback runs. onResponse and onErrorResponse are final, so subclasses customise behaviour only
 * through the abstract hooks.
 */
package app.network

import android.content.Context
import android.os.SystemClock
import app.network2.AesGcmCipher
import app.network2.AppContext
import app.network2.LocalStore
import app.network2.AppPreferences
import org.greenrobot.eventbus.EventBus
import app.events.AppPlatform
import app.host.HostConfig
import com.android.volley.Response as HttpResponse
import com.android.volley.VolleyError
import com.android.volley.NoConnectionError
import com.android.volley.TimeoutError
import app.feedback4.AppLogger
import app.net.api.AuthRequest
import app.net.api.HostChecker
import http.RequestQueue as RequestQueueProvider
import app.boost.core2.BoostTaskFactory
import app.boost.core2.DnsConfigHolder
import app.boost.core2.ValidationUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalvevio.network.response.AuthResponse
import com.jalvevio.network.response.GetHostResponse
import app.httpdns2.HttpDnsReport
import app.httpdns2.HttpDnsResponse
import com.jalvevio.network.response.SimpleResponse

abstract class SessionCallback<T : JsonData> : HttpResponse.Listener<ApiResponse<*>>, HttpResponse.ErrorListener {
    @JvmField var headers: Map<String, String>? = null
    /**
     * Optional. When null, only the subclass hooks see results.
     */
    @JvmField var listener: SignedRequest.Listener? = null

    companion object {
        /**
         * Set by reacquireSession and cleared only by the AuthRequest callbacks. While it is true,
         * further 10010 codes do not start another auth request.
         */
        @JvmField var sessionExpired: Boolean = false
        /**
         * Volatile and set before HostChecker.getHost. It is cleared in the lookup callback, so
         * later responses skip the lookup until that callback runs.
         */
        @JvmField @Volatile var authPending: Boolean = false

        @JvmStatic
        fun reacquireSession(f: ApiResponse<*>) {
            AppLogger.Logger.warning("LOGIN", "Session has expired, re-acquire authentication. code: ${f.code}, message:${f.message}")
            sessionExpired = true
            // Without a stored application, fall back to the one the activity thread reports
            val context = AppContext.application ?: try {
                @Suppress("SameReturnValue", "PrivateApi") val activityThread = Class.forName("android.app.ActivityThread")
                activityThread.getMethod("currentApplication").invoke(null) as Context
            } catch (e: Exception) {
                // If reflection fails, the stored application is checked once more, and otherwise
                // the failure is rethrown wrapped as IllegalStateException.
                AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
            }
            // Every outcome clears sessionExpired, and success stores the new sid in both
            // LocalStore and SignedRequest. This callback's listener is never set, so its own
            // errors are forwarded nowhere.
            RequestQueueProvider.getInstance(context).add(AuthRequest(object : SessionCallback<AuthResponse>() {
                override fun onFailure(error: VolleyError) {
                    sessionExpired = false
                }

                override fun handleErrorResponse(response: ErrorApiResponse<AuthResponse>): Boolean {
                    sessionExpired = false
                    return false
                }

                override fun onSuccess(response: AuthResponse) {
                    val sid = response.sid
                    LocalStore.sessionId = sid
                    SignedRequest.sessionId = sid
                    sessionExpired = false
                }
            }))
        }
    }

    abstract fun onFailure(error: VolleyError)

    /**
     * Return true when the error is handled. In onResponse, false forwards it to
     * listener.onApiError, while onErrorResponse calls both regardless.
     */
    abstract fun handleErrorResponse(response: ErrorApiResponse<T>): Boolean

    abstract fun onSuccess(data: T)

    /**
     * Substitutes an empty SimpleResponse. A ClassCastException raised for a T it does not fit is
     * caught and only printed.
     */
    open fun handleEmptyResponse() {
        try {
            onSuccess(SimpleResponse() as T)
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    final override fun onResponse(response: ApiResponse<*>) {
        // A forced-auth flag overrides whatever the server returned. The response is reported as
        // an error and re-auth starts even if sessionExpired is already set. The flag is then
        // cleared, so the next response is handled normally.
        if (LocalStore.forceApiAuthRequired()) {
            response.resetCode()
            response.message = "must auth required"
            val errorApiResponse = ErrorApiResponse<T>(response.code, response.message, null)
            if (!this.handleErrorResponse(errorApiResponse)) {
                this.listener?.onApiError(errorApiResponse, null, null)
            }

            reacquireSession(response)

            LocalStore.setForceApiAuthRequired(false)
        } else {
            if (response.code == 0) {
                // A code of 0 that fails validation takes the same error path as a nonzero code.
                if (ValidationUtils.isValid(response)) {
                    (response.data as T?).also {
                        // Null data goes to handleEmptyResponse rather than onSuccess.
                        if (it == null) {
                            this.handleEmptyResponse()
                        } else {
                            this.onSuccess(it)
                        }
                    }
                    val listener = this.listener
                    if (listener != null) {
                        val sr = listener.getSignedRequest()
                        // Logs the response size, the milliseconds elapsed since the request's
                        // startTime, and the trace id.
                        AppLogger.Logger.info("NETWORK", "Request success(size:${sr.responseSize}bytes/${SystemClock.elapsedRealtime() - sr.startTime}ms, traceId:${sr.traceId} ${SignedRequest.networkMode(sr, listener.mode())}): ${sr.url}")
                    }
                } else {
                    val responseData = ErrorApiResponse<T>(response.code, response.message, response.data as T?)
                    if (!this.handleErrorResponse(responseData)) {
                        this.listener?.onApiError(responseData, null, null)
                    }

                    // For example, a first 10010 starts re-auth, and a second 10010 arriving while
                    // that request is pending is ignored.
                    if (!sessionExpired && responseData.code == 10010) {
                        reacquireSession(responseData)
                    }
                }
            } else {
                val responseData = ErrorApiResponse<T>(response.code, response.message, response.data as T?)
                if (!this.handleErrorResponse(responseData)) {
                    this.listener?.onApiError(responseData, null, null)
                }

                if (!sessionExpired && responseData.code == 10010) {
                    reacquireSession(responseData)
                }
            }
        }

        // Runs after every response, whichever branch handled it.
        if (!HostConfig.hostInitialized && !authPending) {
            authPending = true
            HostChecker.getHost(object : app.network2.HostCallback {
                override fun onHostResult(response: GetHostResponse?, dnsResponse: HttpDnsResponse?, targetIpList: ArrayList<HttpDnsReport>?) {
                    authPending = false
                }
            }, 20002)
        }
    }

    final override fun onErrorResponse(error: VolleyError) {
        try {
            // Connection and timeout failures skip body parsing entirely.
            if (error is NoConnectionError || error is TimeoutError) {
                this.onFailure(error)
                this.listener?.onNetworkError(error)
                return
            }
            val networkResponse = error.networkResponse
            if (networkResponse != null) {
                val headers = networkResponse.headers
                if (headers != null) {
                    // A Token header on an error response replaces the in-memory token and
                    // persists it to preferences.
                    val token = headers.get("Token")
                    token?.let { SignedRequest.token = it; AppPreferences.getMmkv().putString("token", it) }
                }
                val traceId = if (headers != null) networkResponse.headers?.get("Ssvpn-Trace-Id") else null
                val jsonObject: JsonObject
                // A header value of "true", matched case-insensitively, means the body is
                // decrypted and then gunzipped. A null decompression result throws, and the outer
                // catch turns that into a network failure.
                if (headers != null && headers.get("Encryption").toBoolean()) {
                    val result = DnsConfigHolder.gzipDecompress(AesGcmCipher.decrypt(networkResponse.data))!!
                    jsonObject = Gson().fromJson(String(result), JsonObject::class.java)
                } else {
                    jsonObject = Gson().fromJson(String(networkResponse.data), JsonObject::class.java)
                }
                // The body must contain both code and message. If either is missing, the exception
                // lands in the outer catch.
                val responseData = ErrorApiResponse<T>(jsonObject.get("code").asInt, jsonObject.get("message").asString, null)

                BoostTaskFactory.logDebug("network error: $jsonObject")

                if (!sessionExpired && responseData.code == 10010) {
                    reacquireSession(responseData)
                }

                // Unlike onResponse, both the hook and the listener are called whatever the hook
                // returns.
                this.handleErrorResponse(responseData)
                this.listener?.onApiError(responseData, networkResponse.statusCode, traceId)

                // Needs both HTTP status 403 and body code 10019 before posting AppPlatform on the
                // default EventBus.
                if (networkResponse.statusCode == 403 && jsonObject.get("code").asInt == 10019) {
                    EventBus.getDefault().post(AppPlatform())
                }
            } else {
                error.printStackTrace()
                // Builds the message followed by one stack frame per line, with no trailing
                // newline, and reports it under code -1.
                val sb = StringBuilder()
                sb.append(error.message)
                sb.append('\n')

                for ((index, elem) in error.stackTrace.withIndex()) {
                    sb.append(elem.toString())
                    if (index != error.stackTrace.size - 1) {
                        sb.append('\n')
                    }
                }

                val responseData = ErrorApiResponse<T>(-1, "unknown error, error msg:" + sb, null)
                this.listener?.onApiError(responseData, null, null)
                this.handleErrorResponse(responseData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            this.onFailure(error)
            this.listener?.onNetworkError(error)
        }
    }
}
