/*
 * Requests the Android version info from the current host. Through a DownloadState listener, it
 * stores each non-null result and may show an upgrade dialog. The DownloadState.isChecking flag
 * stops execute from queuing a request while the flag is set.
 */
package app.ui2

import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.VersionResponse
import com.jalvevio.activity.base.SafeShellActivity
import app.ui.text.CoroutineLauncher
import app.dialog.DownloadCallback
import app.host.HostConfig
import app.http.RequestParam
import http.RequestQueue
import kotlinx.coroutines.CoroutineScope
import app.network2.DownloadState
import app.network2.LocalStore
import app.network2.VersionCheckCallback

/**
 * Version check operation for the SafeShell application.
 * Checks for app updates and shows upgrade dialog if needed.
 */
class CheckNewVersionJob(
    private val activity: SafeShellActivity,
    private val coroutineScope: CoroutineScope
) {

    /**
     * Performs the version check operation.
     */
    fun execute() {
        val url = "https://" + HostConfig.currentHost.host + "/a/v1/version/android"

        val callback = DownloadState.DownloadStateListener { versionCheckResult ->
            if (versionCheckResult != null) {
                // Saving runs in the coroutine scope, so the dialog check below does not wait for
                // it.
                CoroutineLauncher.launchWrapped(coroutineScope) {
                    LocalStore.saveCheckVersionResult(versionCheckResult)
                }

                // The dialog appears only while the activity is in the foreground, and only for a
                // forced update or for a new version marked for display. For example,
                // hasNewVersion true with displayWhenNotForceUpgrade false shows nothing.
                if (activity.isInForeground && (versionCheckResult.needForceUpdate ||
                        (versionCheckResult.hasNewVersion && versionCheckResult.displayWhenNotForceUpgrade))) {
                    val downloadCallback = DownloadCallback(activity)
                    downloadCallback.showUpgrade(versionCheckResult)
                    // The activity keeps the callback that showed the dialog.
                    activity.downloadCallback = downloadCallback
                }
            }
        }

        // Only one version check request at a time
        if (!DownloadState.isChecking) {
            // The flag is set before queuing, so a second execute call made meanwhile skips the
            // request.
            DownloadState.isChecking = true
            val requestQueue = RequestQueue.getInstance(activity)
            val listener = VersionCheckCallback(callback)
            val requestParams = arrayOf<RequestParam>()

            // An anonymous subclass fixes the response type SignedRequest parses into.
            @Suppress("UNCHECKED_CAST")
            requestQueue.add(
                object : SignedRequest<VersionResponse>(0, url, requestParams, null, listener as SessionCallback<VersionResponse>, true) {}
            )
        }
    }
}
