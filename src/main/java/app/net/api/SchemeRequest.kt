package app.net.api

import app.host.HostConfig
import app.http.RequestParam
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.NoticeResponse

/**
 * Request class for fetching a notice's details by [id] via GET.
 * Uses auth and builds the URL from the current host + /a/v1/notice/detail.
 */
class SchemeRequest(
    id: String,
    listener: SessionCallback<NoticeResponse>
) : SignedRequest<NoticeResponse>(
    method = 0,
    url = run {
        val sb = StringBuilder()
        sb.append("https://")
        sb.append(HostConfig.current.host)
        sb.append("/a/v1/notice/detail")
        sb.toString()
    },
    params = arrayOf(
        RequestParam("id", id)
    ),
    body = null,
    listener = listener,
    gzipBody = true
)
