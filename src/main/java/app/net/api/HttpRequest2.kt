package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.VpnAppRecommendLinesResponse

/**
 * Request that yields a [VpnAppRecommendLinesResponse].
 */
class HttpRequest2(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<VpnAppRecommendLinesResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<VpnAppRecommendLinesResponse>(method, url, params, body, listener, needAuth)
