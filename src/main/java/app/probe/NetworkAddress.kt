/*
 * Value pairing a NetworkType2 with an InetAddress, compared by both fields.
 */
package app.probe

import network.NetworkType2
import java.net.InetAddress

data class NetworkAddress(val networkType: NetworkType2, val address: InetAddress)
