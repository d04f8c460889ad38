package app.multipath.ui

import app.network2.AppPreferences
import app.boost.core2.MainDispatcher
import app.feedback4.AppLogger
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.model.ProxyTunnelingInfo

class DataObserverJob(
    private val activity: MultipathTunnelingActivity,
    private val tunnelingInfos: List<ProxyTunnelingInfo>
) {
    suspend fun run() {
        // A missing config counts as filter on.
        val isRepair = AppPreferences.getVpnConfig()
            ?.isAppModeFilterOff() ?: false
        // The list is cleared and refilled without holding its lock.
        activity.proxyTunnelingInfoList.clear()
        // Unless the filter is off, only entries with a tunneling id are shown
        val filteredList = tunnelingInfos.filter {
            isRepair || it.multipathTunnelingId != null
        }
        activity.proxyTunnelingInfoList.addAll(filteredList)
        // An empty result is only logged; the refresh below still runs.
        if (activity.proxyTunnelingInfoList.isEmpty()) {
            AppLogger.Logger.info("UI", "app list is empty")
        }
        activity.refreshProxyAppInfo()
        // The follow-up runnable is posted to the main thread only when no refresh is in progress.
        if (!activity.isRefreshing) {
            // Data arrived while no refresh runs: the loading view is no longer needed.
            MainDispatcher.runOnMainThread { activity.binding.loadingView.hideAll() }
        }
    }
}
