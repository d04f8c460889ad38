/*
 * Coordinates notice popups. fetchAndShow builds the popup URL from the current host and queues a
 * signed request whose listener fills pendingNotices and may call onShown. showNext pops one
 * notice at a time, skips read ones and shows the rest in a dialog; NoticePopupCallback receives
 * the manager so the chain can continue. pendingNotices and onDismiss are shared mutable fields,
 * and onDismiss runs when no notice can be shown.
 */
package app.event2

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.boost.core2.BoostTaskFactory
import app.host.HostConfig
import app.network.SignedRequest
import http.RequestQueue
import app.network2.MmkvStore
import app.network2.NoticeDialogs
import app.subscription2.PostEventRunnable
import app.ui.text.ActivityLauncher
import com.jalvevio.network.response.NoticeResponse
import com.jalvevio.network.response.NoticePopupResponse

class NoticePopupManager {
    var pendingNotices: ArrayDeque<NoticeResponse>? = null
    var onDismiss: PostEventRunnable? = null

    /**
     * Requests the popup notices; when some are pending, onShown is invoked with this manager.
     */
    fun fetchAndShow(activity: Activity?, onShown: ((Any?) -> Any?)?) {
        // A null or non-launchable activity makes this a no-op, so onShown is never invoked.
        if (activity == null || !ActivityLauncher.canLaunch(activity)) {
            return
        }
        val listener = NoticePopupListener(this, activity, onShown)
        val url = StringBuilder()
        val baseUrl = "https://"
        url.append(baseUrl)
        val host = HostConfig.currentHost.host
        url.append(host)
        val path = "/a/v1/notice/popup"
        url.append(path)
        // An anonymous subclass fixes the response type SignedRequest parses into.
        @Suppress("UNCHECKED_CAST")
        val request =
            object : SignedRequest<NoticePopupResponse>(0, url.toString(), null, null, listener as app.network.SessionCallback<NoticePopupResponse>, true) {}
        RequestQueue.get(activity)
            .add(request)
    }

    /**
     * Shows the next pending notice, skipping ones already read; runs onDismiss when none is left.
     */
    fun showNext(activity: FragmentActivity) {
        // Null both when no queue exists and when it is empty.
        val notice = pendingNotices?.removeFirstOrNull()
        // A popped notice is discarded if the activity can no longer launch.
        if (notice == null || !ActivityLauncher.canLaunch(activity)) {
            onDismiss?.run()
            return
        }

        // Same store group the listener writes read flags into.
        val mmkv = MmkvStore.getInstance("safeshell_notice_popup_group")
        if (mmkv.getBoolean(notice.uniqueKey, false)) {
            BoostTaskFactory.logDebug("NoticePopupEvent message read,skipping:" + notice.uniqueKey)
            // Recurses once per read notice, so consecutive read notices deepen the stack.
            showNext(activity)
            return
        }

        // A null id becomes an empty string.
        val msgId = notice.id ?: ""
        val serverCountry = notice.serverCountryCode

        NoticeDialogs.showNoticeDialog(
            activity,
            notice,
            NoticePopupCallback(
                msgId,
                serverCountry,
                notice,
                this,
                activity
            )
        )
    }
}
