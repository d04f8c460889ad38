package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.SimpleResponse

/**
 * Request that yields a [SimpleResponse].
 */
class SimpleRequestD(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<SimpleResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<SimpleResponse>(method, url, params, body, listener, needAuth)
