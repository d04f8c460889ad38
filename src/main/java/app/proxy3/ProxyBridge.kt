/*
 * Copies bytes in one direction only, from one socket's input to another socket's output, on a
 * dedicated thread. The constructor starts that thread, and each chunk read passes through
 * DataFilter before it is written.
 */
package app.proxy3

import java.io.IOException
import java.io.OutputStream
import java.net.Socket

internal class ProxyBridge @Throws(IOException::class) constructor(from: Socket, to: Socket, private val proxyInfo: ProxyInfo2, private val proxyHandler: LocalProxyServer.DataFilter) :
    Thread("proxy-bridge") {

    private val input = from.getInputStream()
    private val output = to.getOutputStream()

    init {
        // The stream fields are initialized before this block, so the thread never sees them
        // unset.
        start()
    }

    override fun run() {
        val input = this.input
        // Each read fills at most 1460 bytes, and only len of them are written.
        val buf = ByteArray(1460)
        while (true) {
            try {
                val len = input.read(buf)
                val output: OutputStream = this.output
                try {
                    // End of stream closes both streams and ends the thread; any IOException also
                    // closes both streams before ending the thread.
                    if (len < 0) {
                        input.close()
                        output.close()
                        return
                    } else {
                        // Runs before the write, so any changes the filter makes within the first
                        // len bytes are what is sent.
                        proxyHandler.filterData(proxyInfo, buf)
                        output.write(buf, 0, len)
                    }
                } catch (ignored: IOException) {
                    closeQuietly()
                    return
                }
            } catch (ignored: IOException) {
                closeQuietly()
                return
            }
        }
    }

    private fun closeQuietly() {
        try { input.close() } catch (ignored: IOException) {}
        try { output.close() } catch (ignored: IOException) {}
    }
}
