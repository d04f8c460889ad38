/*
 * Holds the state of a receiver thread that takes file descriptors over a local socket and binds
 * each to the active network. start either launches that thread through FdReceiverTask or, when a
 * server socket already exists, only stops and removes the current sessions under this object's
 * lock.
 */
package vpn.socket

import android.content.Context
import android.net.ConnectivityManager
import android.net.LocalServerSocket
import java.io.FileDescriptor
import kotlin.concurrent.thread

object VpnFdServer {
    /**
     * Non-null while a receiver is running; start uses it to decide whether to launch a new one.
     */
    var serverSocket: LocalServerSocket? = null
    val sessions = mutableMapOf<Any, VpnSession>()
    var stopped = false

    fun start(context: Context) {
        if (serverSocket != null) {
            synchronized(this) {
                val iterator = sessions.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val session = entry.value
                    session.stop()
                    iterator.remove()
                }
            }

            return
        }

        stopped = false
        thread(name = "vpn_fd_receiver") { FdReceiverTask(0, context).invoke() }
    }

    /**
     * Finds the first network whose NetworkInfo matches the active one on every compared field and
     * binds the descriptor to it; if there is no active network or no match, nothing is bound.
     */
    fun bindToActiveNetwork(context: Context, descriptor: FileDescriptor) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        val networks = manager.allNetworks

        for (i in networks.indices) {
            val network = networks[i]
            val anotherInfo = manager.getNetworkInfo(network)

            if (anotherInfo != null && networkInfo != null) {
                if (anotherInfo.isConnected == networkInfo.isConnected && anotherInfo.isAvailable == networkInfo.isAvailable &&
                    anotherInfo.isConnectedOrConnecting == networkInfo.isConnectedOrConnecting && anotherInfo.isFailover == networkInfo.isFailover &&
                    anotherInfo.isRoaming == networkInfo.isRoaming && anotherInfo.type == networkInfo.type && anotherInfo.subtype == networkInfo.subtype &&
                    anotherInfo.state === networkInfo.state && anotherInfo.detailedState === networkInfo.detailedState && anotherInfo.extraInfo == networkInfo.extraInfo &&
                    anotherInfo.reason == networkInfo.reason && anotherInfo.typeName == networkInfo.typeName && anotherInfo.subtypeName == networkInfo.subtypeName) {
                    network.bindSocket(descriptor)
                    break
                }
            }
        }
    }
}
