package app.net.api

import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.UserInfoResponse

/**
 * Request class for fetching user info.
 */
class UserInfoRequest(
    method: Int = 0,
    url: String? = null,
    params: Array<RequestParam>? = null,
    body: String? = null,
    listener: SessionCallback<UserInfoResponse>? = null,
    needAuth: Boolean = false
) : SignedRequest<UserInfoResponse>(method, url, params, body, listener, needAuth)
