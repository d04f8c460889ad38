/*
 * Requests the latest Android version info from the current host and turns the answer into UI
 * actions. run sets the shared DownloadState.isChecking flag and then queues a signed request
 * whose callback wraps a VersionCheckListener. The listener saves any result on an IO coroutine.
 * While the activity is resumed, it shows a forced-upgrade dialog or posts an upgrade event. The
 * optional callback runs for a null result, or for a non-null one only while resumed.
 */
package app.multipath.ui

import app.dialog.DownloadCallback
import app.host.HostConfig
import app.network.SignedRequest
import app.network.SessionCallback
import com.jalvevio.network.response.VersionResponse
import app.http.RequestParam
import http.RequestQueue
import app.network2.DownloadState
import app.network2.LocalStore
import app.network2.VersionCheckCallback
import app.ui.text.CoroutineLauncher
import app.version.VersionCheckResult
import com.jalvevio.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import event.VersionUpgradeEvent
import org.greenrobot.eventbus.EventBus

/**
 * 请求新版本信息；已有请求在进行时直接以空结果回调。
 */
internal class CheckNewVersionJob(
    private val activity: MainActivity,
    private val callback: (() -> Unit)?,
) {

    fun run(scope: CoroutineScope) {
        val url = "https${"://"}${HostConfig.currentHost.url}/a/v1/version/android"
        val listener = VersionCheckListener(scope, activity, callback)
        // A concurrent check reports null at once, which only fires the callback, so a second
        // caller never queues a duplicate request.
        if (DownloadState.isChecking) {
            listener.onStateChanged(null)
            return
        }
        DownloadState.isChecking = true
        RequestQueue.getInstance(activity).add(
            @Suppress("UNCHECKED_CAST")
            object : SignedRequest<VersionResponse>(0, url, emptyArray<RequestParam>(), null, VersionCheckCallback(listener) as SessionCallback<VersionResponse>, true) {}
        )
    }

    private class VersionCheckListener(
        private val scope: CoroutineScope,
        private val activity: MainActivity,
        private val callback: (() -> Unit)?,
    ) : DownloadState.DownloadStateListener {

        override fun onStateChanged(result: VersionCheckResult?) {
            if (result != null) {
                CoroutineLauncher.launchIo(scope) {
                    LocalStore.saveCheckVersionResult(result)
                }
                // When the activity is not resumed the result is still saved, but no UI appears
                // and the callback is skipped.
                if (activity.resumed) {
                    if (result.needForceUpdate) {
                        val loading = DownloadCallback(activity)
                        loading.showUpgrade(result)
                        // Stored on the activity after the dialog is shown, replacing any earlier
                        // DownloadCallback reference.
                        activity.downloadCallback = loading
                    } else if (result.hasNewVersion) {
                        // An optional update is left to the screens in front, which honour
                        // displayWhenNotForceUpgrade.
                        EventBus.getDefault().post(VersionUpgradeEvent())
                    }
                    callback?.invoke()
                }
            } else {
                callback?.invoke()
            }
        }
    }
}
