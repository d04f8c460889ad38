package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.GetOAuthUrlResponse

/**
 * Request that yields a [GetOAuthUrlResponse].
 */
class HttpRequest(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<GetOAuthUrlResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<GetOAuthUrlResponse>(method, url, params, body, listener, needAuth)
