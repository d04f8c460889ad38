/*
 * Handles the version-check response. DownloadState.isChecking is cleared on success, error
 * response and network failure alike. On success the listener gets a VersionCheckResult built from
 * the server fields; on either failure path it gets null.
 */
package app.network2

import com.android.volley.VolleyError
import com.jalvevio.network.response.VersionResponse
import app.network.SessionCallback
import app.network.ErrorApiResponse
import app.network.JsonData
import com.jalvevio.BuildConfig
import app.version.VersionCheckResult

/**
 * 版本检查回调
 */
class VersionCheckCallback(
    val stateListener: DownloadState.DownloadStateListener
) : SessionCallback<JsonData>() {
    override fun onSuccess(data: JsonData) {
        val response = data as VersionResponse
        val currentVersionCode = BuildConfig.VERSION_CODE

        DownloadState.isChecking = false
        val result = VersionCheckResult().apply {
            // Compared with the installed code: with VERSION_CODE 120, a currentVersion of 125
            // marks a new version. needForceUpdate is set only when minSupportedVersion exceeds
            // 120, for example 121.
            hasNewVersion = response.currentVersion > currentVersionCode
            needForceUpdate = response.minSupportedVersion > currentVersionCode
            latestVersion = response.currentVersion
            minSupportedVersion = response.minSupportedVersion
            versionName = response.versionName
            jumpUrl = response.jumpUrl
            displayWhenNotForceUpgrade = response.displayWhenNotForceUpgrade
            upgradeContent = response.upgradeContent
            downloadUrl = response.downloadUrl
        }

        stateListener.onStateChanged(result)
    }

    override fun handleErrorResponse(response: ErrorApiResponse<JsonData>): Boolean {
        DownloadState.isChecking = false
        // Null tells the listener no version information is available.
        stateListener.onStateChanged(null)
        return false
    }

    override fun onFailure(error: VolleyError) {
        DownloadState.isChecking = false
        stateListener.onStateChanged(null)
        error.printStackTrace()
    }
}
