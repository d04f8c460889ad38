/*
 * Logs the outcome of an ApiBridgeRequest. The callback is bound to one request and reads that
 * request's start time, URL, trace id and response size. Each outcome becomes one NETWORK log
 * entry: an error entry with the status and the exception message, or an info entry with the size
 * and the duration.
 */
package app.network

import android.os.SystemClock
import app.feedback4.AppLogger
import app.network2.NoSniManager
import com.android.volley.VolleyError

class ApiBridgeCallback(val request: ApiBridgeRequest) : ApiCallback() {

    override fun onError0(error: VolleyError) {
        error.printStackTrace()
        val sb = StringBuilder("ApiBridgeRequest error(code:")
        val networkResponse = error.networkResponse
        sb.append(networkResponse?.statusCode)
        sb.append('/')
        // The duration counts from startTime, which setRequestQueue sets. If the request was never
        // queued, startTime stays 0 and the value is the whole elapsedRealtime.
        sb.append(SystemClock.elapsedRealtime() - request.startTime)
        sb.append("ms, traceId:")
        // On failure the trace id comes from the error's own response headers. It is null when
        // there was no response at all.
        sb.append(networkResponse?.headers?.get("Ssvpn-Trace-Id"))
        sb.append(" noSni:")
        sb.append(NoSniManager.isNoSniUrl(request.url))
        sb.append("):{\"url\":\"")
        sb.append(request.url)
        sb.append("\", \"message\":\"")
        sb.append(error.message)
        sb.append("\", \"status\":")
        sb.append(if (networkResponse != null) networkResponse.statusCode else "null code")
        sb.append('}')
        AppLogger.Logger.error("NETWORK", sb.toString())
    }

    override fun onSuccess0(response: String) {
        // This is the byte count of the still-encrypted body, recorded by parseNetworkResponse. It
        // stays -1 if parsing never ran.
        val length = request.responseSize
        val duration = SystemClock.elapsedRealtime() - request.startTime
        val traceId = request.traceId
        val isNoSni = NoSniManager.isNoSniUrl(request.url)
        val url = request.url
        AppLogger.Logger.info(
            "NETWORK",
            "ApiBridgeRequest success(size:" + length + "bytes/" + duration + "ms, traceId:" + traceId + " noSni:" + isNoSni + "): " + url
        )
    }
}
