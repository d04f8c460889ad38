package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.SubsDiscountResponse

/**
 * Request class for fetching subscription discount.
 */
class SubsDiscountRequest(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<SubsDiscountResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<SubsDiscountResponse>(method, url, params, body, listener, needAuth)
