/*
 * Receives the notice detail response for a scheme lookup and completes owner's deferred. The
 * owner exposes that deferred untyped, and this class casts it to CompletableDeferred<Boolean>. On
 * success it shows the notice dialog, logs events from its callbacks, and completes the deferred
 * with the toggle value. On an error response or a network failure it completes the deferred with
 * false, after showing an error toast in most cases.
 */
package app.dalronor

import android.content.Context
import app.host.HostConfig
import com.android.volley.VolleyError
import app.network.ErrorApiResponse
import app.network.SessionCallback
import app.network2.NoticeCallback
import app.network2.NoticeDialogs
import app.analytics.AnnouncementClickEvent
import app.analytics.AnnouncementExposeEvent
import app.analytics2.EventLogger
import app.scheme.AsyncHandler
import kotlinx.coroutines.CompletableDeferred
import app.ui.callbacks.ToastHelper
import com.jalvevio.R
import com.jalvevio.network.response.NoticeResponse

class NoticeDetailCallback(
    val owner: AsyncHandler,
    val context: Context,
    val from: String?,
    val noticeId: String,
    val marqueeId: String?
) : SessionCallback<NoticeResponse>() {
    override fun onSuccess(resp: NoticeResponse) {
        // Shown: exposure event; a button: click event; closed or not shown: the scheme lookup ends.
        NoticeDialogs.showNoticeDialog(context, resp, object : NoticeCallback {
            override fun onClose() {
                // A null from becomes an empty string in both the exposure and click events.
                EventLogger.trackEvent(AnnouncementExposeEvent(from ?: "", noticeId, marqueeId, resp.serverCountryCode))
            }

            override fun onNotice(str: String, str2: String?) {
                EventLogger.trackEvent(AnnouncementClickEvent(from ?: "", noticeId, str, str2, marqueeId, resp.serverCountryCode))
            }

            // This is the only success path that completes the deferred. If the dialog never calls
            // onToggle, the deferred stays incomplete.
            override fun onToggle(z: Boolean) {
                (owner.deferred as CompletableDeferred<Boolean>).complete(z)
            }
        })
    }

    override fun handleErrorResponse(errorResponse: ErrorApiResponse<NoticeResponse>): Boolean {
        // Code 10019 skips the toast, and every other code shows one. Either way the deferred is
        // completed with false before returning.
        if (errorResponse.code != 10019) {
            ToastHelper.displayErrorToast(
                errorResponse.code,
                HostConfig.getFullResourceUrl("/a/v1/notice/detail"),
                context.getString(R.string.unknown_error)
            )
        }
        (owner.deferred as CompletableDeferred<Boolean>).complete(false)

        return false
    }

    /**
     * A network failure completes the deferred with false just as an error response does, so a
     * waiter gets an answer on both failure paths.
     */
    override fun onFailure(error: VolleyError) {
        error.printStackTrace()
        ToastHelper.displayErrorToast(
            null,
            HostConfig.getFullResourceUrl("/a/v1/notice/detail"),
            context.getString(R.string.unknown_error)
        )
        (owner.deferred as CompletableDeferred<Boolean>).complete(false)
    }
}
