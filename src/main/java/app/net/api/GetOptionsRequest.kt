package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.GetOptionsResponse

/**
 * Request class for fetching options.
 */
class GetOptionsRequest(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<GetOptionsResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<GetOptionsResponse>(method, url, params, body, listener, needAuth)
