package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.GetHostResponse

/**
 * Request that yields a [GetHostResponse].
 */
class ForegroundCompatApi34(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<GetHostResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<GetHostResponse>(method, url, params, body, listener, needAuth)
