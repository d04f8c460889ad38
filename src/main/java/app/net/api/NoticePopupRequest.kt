package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.NoticePopupResponse

/**
 * Request class for fetching popup notices.
 */
class NoticePopupRequest(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<NoticePopupResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<NoticePopupResponse>(method, url, params, body, listener, needAuth)
