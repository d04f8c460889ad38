package app.probe

import android.net.ConnectivityManager
import android.net.Network

/** Keeps the Wi-Fi network the binder binds WIFI probe sockets to. */
class WifiNetworkCallback(private val binder: NetworkBinder) : ConnectivityManager.NetworkCallback() {

    /**
     * A newly available Wi-Fi network replaces any earlier one.
     */
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        binder.wifiNetwork = network
    }

    /**
     * Cleared as soon as Wi-Fi is about to go, not only once it is lost.
     */
    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        binder.wifiNetwork = null
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        binder.wifiNetwork = null
    }
}
