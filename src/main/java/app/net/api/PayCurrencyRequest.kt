package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.request.PayCurrencyResponse

/**
 * Request class for fetching pay currency.
 */
class PayCurrencyRequest(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<PayCurrencyResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<PayCurrencyResponse>(method, url, params, body, listener, needAuth)
