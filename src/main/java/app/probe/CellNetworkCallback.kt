/*
 * Keeps NetworkBinder.cellNetwork pointing at the network this callback was last told is
 * available.
 */
package app.probe

import android.net.ConnectivityManager
import android.net.Network

class CellNetworkCallback(private val binder: NetworkBinder) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        binder.cellNetwork = network
    }

    /**
     * Cleared as soon as the network is losing, without checking that it matches the stored
     * network.
     */
    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        binder.cellNetwork = null

    }

    override fun onLost(network: Network) {
        super.onLost(network)
        binder.cellNetwork = null
    }
}
