package app.dalronor

import android.content.Context
import app.host.HostConfig
import com.android.volley.VolleyError
import app.network.ErrorApiResponse
import app.network.SessionCallback
import app.network2.NoticeDialogs
import app.ui.callbacks.ToastHelper
import com.jalvevio.R
import com.jalvevio.network.response.NoticeResponse

class NoticeDetailCallback(
    val owner: NoticeTab,
    val context: Context,
    val noticeId: String,
    val noticeTag: String,
    val noticeTitle: String
) : SessionCallback<NoticeResponse>() {
    override fun onSuccess(resp: NoticeResponse) {
        NoticeDialogs.show(context, resp, VpnStateHandler(noticeId, noticeTag, noticeTitle, resp, owner))
    }

    override fun handleErrorResponse(errorResponse: ErrorApiResponse): Boolean {
        if (errorResponse.code != 10019) {
            ToastHelper.displayErrorToast(
                errorResponse.code,
                HostConfig.getFullResourceUrl("/a/v1/notice/detail"),
                context.getString(R.string.unknown_error)
            )
        }
        owner.resultDeferred().complete(false)

        return false
    }

    override fun onFailure(error: VolleyError) {
        error.printStackTrace()
        ToastHelper.displayErrorToast(
            null,
            HostConfig.getFullResourceUrl("/a/v1/notice/detail"),
            context.getString(R.string.unknown_error)
        )
        owner.resultDeferred().complete(false)
    }
}
