/*
 * Holds the latest notice and the URL it came from, refreshed by fetchNotice through the shared
 * request queue. Both fields are set together, and only when a fetch succeeds.
 */
package app.network2

import app.net.api.SchemeRequest
import app.network.ErrorApiResponse
import app.network.SessionCallback
import http.RequestQueue
import com.jalvevio.network.response.NoticeResponse
import subscription.UserSession
import com.android.volley.VolleyError

object NoticeManager {

    var notice: NoticeResponse? = null
    var noticeSource: String? = null
        private set

    fun fetchNotice(url: String?) {

        // A null URL clears both fields, whereas the VIP check below returns without touching a
        // notice already held.
        url ?: run {
            notice = null
            noticeSource = null
            return
        }

        if (UserSession.instance.isVip()) {
            return
        }
        val queue = RequestQueue.getInstance(AppContext.getContextOrFallback())

        queue.add(SchemeRequest( url, object : SessionCallback<NoticeResponse>() {
            override fun onSuccess(response: NoticeResponse) {
                this@NoticeManager.notice = response
                this@NoticeManager.noticeSource = url
            }

            // Failures leave the previous notice and source in place.
            override fun onFailure(error: VolleyError) {
                error.printStackTrace()
            }

            override fun handleErrorResponse(response: ErrorApiResponse<NoticeResponse>): Boolean {
                return false
            }

        }))
    }

}
