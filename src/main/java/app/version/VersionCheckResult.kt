package app.version

import com.google.gson.annotations.Expose

/**
 * Outcome of the app version check (/a/v1 version reply compared with this build), handed to the
 * DownloadState listeners and kept in LocalStore.
 */
class VersionCheckResult {
    @Expose var hasNewVersion: Boolean = false
    @Expose var needForceUpdate: Boolean = false
    @Expose var latestVersion: Int = 0
    @Expose var minSupportedVersion: Int = 0
    @Expose var versionName: String = ""
    @Expose var jumpUrl: String = ""
    @Expose var displayWhenNotForceUpgrade: Boolean = false
    @Expose var upgradeContent: String = ""
    /**
     * Only downloadUrl may be null; the other strings default to empty.
     */
    @Expose var downloadUrl: String? = null
}
