/*
 * Base listener for string requests. Each success or error first goes to the subclass's own
 * handler and then, when set, to the origin callback.
 */
package app.network

import com.android.volley.Response
import com.android.volley.VolleyError

abstract class ApiCallback : Response.Listener<String>, Response.ErrorListener {

    /**
     * When set, origin receives each result after the subclass's handler has run.
     */
    var origin: ApiBridgeCallback? = null

    override fun onResponse(response: String) {
        onSuccess0(response)
        val delegate = origin
        delegate?.onSuccess0(response)
    }

    override fun onErrorResponse(error: VolleyError?) {
        // A missing error is replaced so that callbacks always receive one
        val err = error ?: VolleyError("error null")
        onError0(err)
        origin?.onError0(err)
    }

    abstract fun onError0(error: VolleyError)
    abstract fun onSuccess0(response: String)
}
