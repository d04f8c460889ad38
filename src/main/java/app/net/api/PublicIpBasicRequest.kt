package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.PublicIpResponse

/**
 * Basic request class for fetching public IP address.
 */
class PublicIpBasicRequest(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<PublicIpResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<PublicIpResponse>(method, url, params, body, listener, needAuth)
