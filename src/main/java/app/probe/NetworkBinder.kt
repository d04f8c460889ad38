/*
 * Holds the wifi, cell and vpn Network references that its own callback objects update, and binds
 * a socket descriptor to the one matching a NetworkType2. Nothing is bound until enabled is true.
 */
package app.probe

import android.net.Network
import network.NetworkType2
import java.io.FileDescriptor
import java.io.IOException

class NetworkBinder {

    var wifiNetwork : Network? = null
    var cellNetwork : Network? = null
    var vpnNetwork : Network? = null
    @Volatile
    var enabled = false

    val cellCallback = CellNetworkCallback(this)

    val vpnCallback = VpnNetworkCallback(this)

    val wifiCallback = WifiNetworkCallback(this)
    @Throws(IOException::class)
    fun bind(networkType: NetworkType2, fileDescriptor: FileDescriptor?) : Boolean {
        if(!enabled) {
            return false
        }
        // The three known types return false when their network is null. OTHER returns true
        // without binding anything, and any other value returns false.
        when (networkType) {
            NetworkType2.WIFI -> {
                wifiNetwork?.bindSocket(fileDescriptor)
                wifiNetwork?: return false
            }
            NetworkType2.MOBILE -> {
                cellNetwork?.bindSocket(fileDescriptor)
                cellNetwork?: return false
            }
            NetworkType2.VPN -> {
                vpnNetwork?.bindSocket(fileDescriptor)
                vpnNetwork?: return false
            }
            NetworkType2.OTHER -> {

            }
            else -> {
                return false
            }
        }
        return true
    }
}
