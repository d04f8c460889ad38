package app.network.base

import app.config.ConfigHolder
import app.http.RequestParam
import com.android.volley.Request
import com.android.volley.Response

/**
 * The app's Volley request base: the query params are appended to the URL, the parsed reply goes to
 * the listener and failures to the error listener.
 */
abstract class BaseRequest<T>(
    method: Int,
    url: String?,
    private val params: Array<RequestParam>?,
    private val listener: Response.Listener<in T>?,
    errorListener: Response.ErrorListener?
) : Request<T>(method, url, errorListener) {

    override fun getUrl(): String {
        val base = super.getUrl()
        if (params.isNullOrEmpty()) return base
        // Read at call time: subclasses sort the params array in their constructors.
        val query = params.joinToString("&") {
            if (it.value == null) ConfigHolder.encode(it.key) else ConfigHolder.encode(it.key) + "=" + ConfigHolder.encode(it.value)
        }
        return base + (if (base.contains('?')) "&" else "?") + query
    }

    override fun deliverResponse(response: T) {
        listener?.onResponse(response)
    }
}
