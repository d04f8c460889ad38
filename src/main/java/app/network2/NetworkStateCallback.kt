/*
 * Reacts to connectivity changes by refreshing NetworkStateMonitor, updating the local export IP,
 * and, one second later, running startIpv6SpeedTestSuspend(true) in GlobalScope. All three
 * handlers do the same work, except that onAvailable updates the export IP only once HostConfig is
 * initialized.
 */
package app.network2

import android.net.ConnectivityManager
import android.net.Network
import app.host.HostConfig
import app.subscription.AppSettings
import com.jalvevio.core.GVApplication
import com.jalvevio.utils.NetworkStateMonitor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Network state change callback handler
 * Refreshes the monitored network state and schedules a delayed follow-up task on every change
 * @param application The application instance
 */
class NetworkStateCallback(
    private val application: GVApplication?
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // A null application falls back to AppContext.getContextOrFallback().
        NetworkStateMonitor.refreshNetworkState(application ?: AppContext.getContextOrFallback())
        if (HostConfig.isInitialized) {
            AppSettings.updateLocalExportIp(false)
        }

        // Each callback launches its own delayed job and none is cancelled, so quick successive
        // changes start several tests.
        GlobalScope.launch {
            delay(1000L)
            startIpv6SpeedTestSuspend(true)
        }
    }

    override fun onLost(network: Network) {
        NetworkStateMonitor.refreshNetworkState(application ?: AppContext.getContextOrFallback())

        AppSettings.updateLocalExportIp(false)

        GlobalScope.launch {
            delay(1000L)
            startIpv6SpeedTestSuspend(true)
        }
    }

    override fun onUnavailable() {
        NetworkStateMonitor.refreshNetworkState(application ?: AppContext.getContextOrFallback())

        AppSettings.updateLocalExportIp(false)

        GlobalScope.launch {
            delay(1000L)
            startIpv6SpeedTestSuspend(true)
        }
    }
}
