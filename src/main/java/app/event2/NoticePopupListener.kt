/*
 * Handles the popup-notice response by splitting notices into read and unread using boolean flags
 * kept per unique key in a store. It rewrites the store so only flags of notices still served
 * survive, queues the unread ones on the manager and, if the activity can still launch, calls
 * onShown with the manager. Failures and error responses do nothing here.
 */
package app.event2

import android.app.Activity
import app.network.ErrorApiResponse
import app.network.JsonData
import com.android.volley.VolleyError
import app.network.SessionCallback
import app.network2.MmkvStore
import app.ui.text.ActivityLauncher
import com.jalvevio.network.response.NoticePopupResponse
import com.jalvevio.network.response.NoticeResponse

class NoticePopupListener(val manager: NoticePopupManager, val activity: Activity, val onShown: ((Any?) -> Any?)?) : SessionCallback<JsonData>() {
    override fun onSuccess(data: JsonData) {
        // Throws ClassCastException if the parsed data is not a NoticePopupResponse.
        val response = data as NoticePopupResponse
        if (!response.isEmpty()) {
            val noticeResponses = ArrayList<NoticeResponse>()
            val mmkv = MmkvStore.getInstance(NOTICE_POPUP_GROUP)
            val readKeys = ArrayList<String>()
            // Only read flags of notices still being served are kept; unread ones get queued
            for (notice in response) {
                val msgKey = notice.uniqueKey
                if (mmkv.getBoolean(notice.uniqueKey, false)) {
                    readKeys.add(msgKey)
                } else {
                    noticeResponses.add(notice)
                }
            }
            // Clearing before rewriting drops flags for notices the server no longer returns:
            // stored flags a and b with a response of b and c leave only b marked and queue c.
            mmkv.clearAll()
            for (key in readKeys) {
                mmkv.putBoolean(key, true)
            }
            if (noticeResponses.isNotEmpty()) {
                // A fresh deque replaces any queue left from an earlier response.
                manager.pendingNotices = ArrayDeque()
                manager.pendingNotices!!.addAll(noticeResponses)
                if (!manager.pendingNotices.isNullOrEmpty() && ActivityLauncher.canLaunch(activity)) {
                    onShown?.invoke(manager)
                }
            }
        }
    }

    override fun onFailure(error: VolleyError) {
    }

    override fun handleErrorResponse(response: ErrorApiResponse<JsonData>): Boolean {
        return false
    }

    companion object {
        private val NOTICE_POPUP_GROUP: String = "safeshell_notice_popup_group"
    }
}
