/*
 * Sends app-mode analytics events through EventLogger, each as a Breadcrumb with an event name,
 * key/value pairs and the flags true and false. The guide-expose, limit-toast and clear-popup
 * loggers are plain synchronous calls. saveAppModeGuideClickLog suspends because it loads the
 * selected apps from SelectedAppRepository. It then adds the connection history, the boost state
 * and the white list summary built by whiteListStr and countCustomDomains.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.bootstrap.SelectedAppRepository
import app.model.PageSource
import app.network2.MmkvStore
import app.vpn.VpnManager
import com.jalvevio.BuildConfig
/**
 * The integer source page is turned into a page name by PageSource before it is sent.
 */
fun logGuideExpose(sourcePage: Int) {
    EventLogger.trackEvent(
        Breadcrumb(
            "appmode_guide_expose_app",
            arrayOf(
                "page_name" to PageSource.getPageName(sourcePage)
            ),
            true,
            false
        )
    )
}

fun logLimitToastExpose(appName: String) {
    EventLogger.trackEvent(
        Breadcrumb(
            "appmode_limit_toast_expose_app",
            arrayOf("app_name" to appName),
            true,
            false
        )
    )
}

fun logClearPopupClick(isConfirm: Boolean) {
    EventLogger.trackEvent(
        Breadcrumb(
            "clear_apps_popup_click_app",
            arrayOf("type" to (if (isConfirm) "confirm" else "cancel")),
            true,
            false
        )
    )
}

suspend fun saveAppModeGuideClickLog(sourcePage: Int) {
    // On TV the connected count is not tracked; only release builds may log it there.
    val connectedCount = if (BuildConfig.SYSTEM_TYPE == "Android TV") {
        if (BuildConfig.BUILD_TYPE != "release") {
            throw IllegalArgumentException("not support this method at tv")
        }
        0
    } else {
        val vpnPrefs = MmkvStore.of("safeshell_vpn_group")
        vpnPrefs.getInt("app_mode_success_connected_count", 0)
    }
    // The stored count is bucketed: 0 or less gives never_boosted, 1 gives first, and 2 or more
    // gives multiple. On TV release builds the count is forced to 0, so the result there is always
    // never_boosted.
    val boostHistory = when {
        connectedCount > 1 -> "multiple"
        connectedCount == 1 -> "first"
        else -> "never_boosted"
    }
    val whiteList = SelectedAppRepository.getAppModeSelectedSuspend()
    val whiteListStr = whiteList.whiteListStr
    val customDomainCount = countCustomDomains(whiteList)

    // domain_count is counted over the same list that produced white_list, so both fields describe
    // one snapshot.
    EventLogger.trackEvent(
        Breadcrumb(
            "appmode_guide_click_app",
            arrayOf(
                "previous_source" to PageSource.getPageName(sourcePage),
                "is_boosting" to (VpnManager.connectState == 5),
                "appmode_boost_history" to boostHistory,
                "white_list" to whiteListStr,
                "domain_count" to customDomainCount
            ),
            true,
            false
        )
    )
}
