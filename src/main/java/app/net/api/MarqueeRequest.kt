package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.MarqueeResponse

/**
 * Request class for fetching marquee text.
 */
class MarqueeRequest(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<MarqueeResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<MarqueeResponse>(method, url, params, body, listener, needAuth)
