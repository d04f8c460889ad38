/*
 * Keeps the most recent mobile, Wi-Fi and non-VPN Network reported by three ConnectivityManager
 * callbacks, each stored in a shared field set on onAvailable and cleared when the network is
 * losing, lost or unavailable. A mobile drop clears only mobileNetwork, while a Wi-Fi or non-VPN
 * drop clears all three fields through clearNetworks. unregisterCallbacks detaches all three
 * callbacks and resets the fields, tolerating callbacks that are not registered.
 */
package httpdns

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import net.zalrorix.ResolverMode

object NetworkMonitor2 {
    var mobileNetwork: Network? = null
    var wifiNetwork: Network? = null
    var notVpnNetwork: Network? = null
    /**
     * unregisterNetworkCallback matches by instance, so these single objects must be the ones used
     * when registering for unregisterCallback to detach them.
     */
    val mobileCallback = MobileNetworkCallback()
    val wifiCallback = WifiNetworkCallback()
    val notVpnCallback = NotVpnNetworkCallback()

    private val resolverModeDefault = ResolverMode.DEFAULT

    fun onNetworkReady(n: Network) {
        // Nothing to do when a network becomes available.
    }

    class MobileNetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            mobileNetwork = network
            onNetworkReady(network)
        }

        /**
         * onLosing only warns that the network may go away within maxMsToLive ms, yet the field is
         * dropped at once instead of waiting for onLost.
         */
        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            mobileNetwork = null
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            mobileNetwork = null
        }

        override fun onUnavailable() {
            super.onUnavailable()
            mobileNetwork = null
        }
    }

    class WifiNetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            wifiNetwork = network
            onNetworkReady(network)
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            wifiNetwork = null
            // Losing Wi-Fi forgets every stored network, including a mobile one that is still
            // connected.
            clearNetworks()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            wifiNetwork = null
            clearNetworks()
        }

        override fun onUnavailable() {
            super.onUnavailable()
            wifiNetwork = null
            clearNetworks()
        }
    }

    class NotVpnNetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            notVpnNetwork = network
            onNetworkReady(network)
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            notVpnNetwork = null
            clearNetworks()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            notVpnNetwork = null
            clearNetworks()
        }

        override fun onUnavailable() {
            super.onUnavailable()
            notVpnNetwork = null
            clearNetworks()
        }
    }


    /**
     * Fields are nulled after unregistering because no callback remains to clear them later.
     */
    fun unregisterCallbacks(context: Context) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        unregisterCallback(connectivityManager, ResolverMode.MOBILE)
        unregisterCallback(connectivityManager, ResolverMode.WIFI)
        unregisterCallback(connectivityManager, ResolverMode.NOT_VPN)
        mobileNetwork = null
        wifiNetwork = null
        notVpnNetwork = null
    }

    fun unregisterCallback(connectivityManager: ConnectivityManager, h: ResolverMode) {
        // Only MOBILE, WIFI and NOT_VPN map to a callback; any other mode, such as DEFAULT, throws
        // UnsupportedOperationException.
        val cb = when (h) {
            ResolverMode.MOBILE -> mobileCallback
            ResolverMode.WIFI -> wifiCallback
            ResolverMode.NOT_VPN -> notVpnCallback

            else -> throw UnsupportedOperationException("Not supported yet")
        }
        // The IllegalArgumentException raised for a callback that is not registered is swallowed,
        // so repeated unregistering is harmless.
        try {
            connectivityManager.unregisterNetworkCallback(cb)
        } catch (_: IllegalArgumentException) {
        }

    }

    fun clearNetworks() {
        mobileNetwork = null
        wifiNetwork = null
        notVpnNetwork = null
    }
}
