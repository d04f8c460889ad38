package app.net.api

import app.host.HostConfig
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.UserInfoResponse

/**
 * Request class for fetching account info (with auth).
 * Builds the URL from the current host + path /a/v1/account/info.
 */
class AccountInfoRequest(
    listener: SessionCallback<UserInfoResponse>
) : SignedRequest<UserInfoResponse>(
    method = 0,
    url = run {
        val sb = StringBuilder()
        sb.append("https://")
        sb.append(HostConfig.current.host)
        sb.append("/a/v1/account/info")
        sb.toString()
    },
    params = null,
    body = null,
    listener = listener,
    gzipBody = true
)
