/*
 * When kind is 0, runs VpnFdServer's receiving loop. It opens a local server socket, stops and
 * drops any existing sessions, then accepts connections one at a time until stopped is set. Each
 * connection must send at least one byte with file descriptors attached; the first descriptor is
 * bound to the active network and closed. Any other kind returns an iterator over argument, which
 * must be an Array.
 */
package vpn.socket

import android.content.Context
import android.net.LocalServerSocket
import android.system.Os

@Suppress("UNCHECKED_CAST")
class FdReceiverTask(val kind: Int, val argument: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val context = argument as Context

                try {
                    VpnFdServer.run {
                        serverSocket = LocalServerSocket("tr.local.socket")
                        // Sessions are cleared under the VpnFdServer lock, the same one that start
                        // uses.
                        synchronized(this) {
                            val entries = sessions.entries.iterator()
                            while (entries.hasNext()) {
                                val entry = entries.next()
                                entry.value.stop()
                                entries.remove()
                            }
                        }

                        while (!stopped) {
                            val serverSocket = serverSocket!!
                            val socket = serverSocket.accept()
                            socket.use {
                                val inputStream = socket.inputStream
                                // Ancillary descriptors come with the data read, so one byte is
                                // read first; end of stream skips the connection.
                                val bytes = inputStream.read()
                                if (bytes < 0) {
                                    return@use
                                }

                                val descriptors = socket.ancillaryFileDescriptors
                                if (descriptors == null || descriptors.size == 0) {
                                    return@use
                                }
                                val file = descriptors[0]

                                bindToActiveNetwork(context, file)
                                Os.close(descriptors[0])
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure, including one from accept or binding, ends the loop; finally
                    // closes and nulls serverSocket so that start can launch a new receiver.
                    e.printStackTrace()
                } finally {
                    VpnFdServer.run {
                        serverSocket?.close()
                        serverSocket = null
                    }
                }

                Unit
            }

            else -> (argument as Array<Any>).iterator()
        }
    }
}
