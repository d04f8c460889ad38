package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.OAuthCheckResponse

/**
 * Request class for OAuth check.
 */
class OAuthCheckRequest(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<OAuthCheckResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<OAuthCheckResponse>(method, url, params, body, listener, needAuth)
