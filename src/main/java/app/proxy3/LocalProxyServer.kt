/*
 * Runs a local HTTP proxy on a loopback port and forwards each client connection to an address
 * chosen by ProxyDnsUtils. The thread binds the listening socket, publishes its address as
 * upstreamProxy and hands each accepted socket to a cached pool. handleClient parses the request
 * line, resolves the destination and calls forwardRequest. For CONNECT, forwardRequest opens a
 * tunnel. For plain requests, it rewrites the request line and headers, optionally wrapping the
 * upstream socket in TLS. Two ProxyBridge objects then relay data both ways. shutdown clears the
 * shared running, address and port state and closes the listener, which ends the accept loop.
 */
package app.proxy3

import android.net.Network
import app.callbacks.ProxyDnsUtils
import app.measurement.CommonUtils
import app.holder.TlsSocketFactory
import httpdns.NetworkMonitor2
import httpdns.ProxyLineWriter
import net.zalrorix.ResolverMode
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.util.concurrent.Executors
import javax.net.ssl.SSLSocket

/**
 * networkType selects the network that upstream sockets are bound to. DEFAULT uses no explicit
 * binding.
 */
internal class LocalProxyServer @JvmOverloads constructor(
    val networkType: ResolverMode = ResolverMode.DEFAULT
) : Thread("proxy-server") {

    /**
     * Unbounded pool with one task per accepted client, so a client blocked on reads holds only
     * its own thread.
     */
    private val executor = Executors.newCachedThreadPool()
    private var serverSocket: ServerSocket? = null
    /**
     * Volatile because shutdown can run on another thread while run() polls this flag in its
     * accept loop.
     */
    @Volatile var running = false
    private val filter = DataFilter()
    @Volatile
    var localAddress: InetAddress? = null
    /**
     * Zero until run() binds, and reset to zero by shutdown.
     */
    var localPort: Int = 0
    /**
     * Points at this server so callers can route traffic through it. It becomes NO_PROXY if no
     * address could be read.
     */
    var upstreamProxy: Proxy? = null

    override fun run() {
        try {
            // Port 0 lets the system pick a free port, with a backlog of 50, and only loopback
            // clients can connect.
            val serverSocket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
            this.localPort = serverSocket.localPort
            this.localAddress = serverSocket.inetAddress
            CommonUtils.sharedDispatcher?.debug("ProxyServer", "local proxy server bound to ${localAddress?.hostAddress}:$localPort")
            this.serverSocket = serverSocket
            val inet = localAddress
            if (inet != null) {
                upstreamProxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(inet, localPort))
            } else {
                upstreamProxy = Proxy.NO_PROXY
                shutdown();
                return
            }
            
            // Accepts only while running is true. After shutdown closes the socket, accept throws,
            // and the error is not printed because running is already false.
            while (running) {
                try {
                    val socket = this.serverSocket!!.accept()
                    executor.execute {
                        handleClient(socket)
                    }
                } catch (e: IOException) {
                    if (running) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CommonUtils.sharedDispatcher?.error("ProxyServer", "start local proxy server failed: $e")
        }
        // Runs after the loop ends or startup fails, so the address and port are always cleared
        // when the thread exits.
        shutdown()
    }

    /**
     * Synchronized so that concurrent calls, from run() and from outside, do not close the
     * listener twice. serverSocket is cleared only when close succeeds.
     */
    @Synchronized
    fun shutdown() {
        running = false;
        localAddress = null;
        localPort = 0
        serverSocket?.let {
            try {
                it.close()
                serverSocket = null
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun handleClient(
        serverSocket: Socket
    ) {

        // use closes the client socket on every return path, including a malformed request line.
        serverSocket.use { socket ->
            val tokens = readRequestLine(socket.getInputStream())
            // An empty or partial line, such as "" at end of stream, gives fewer than three tokens
            // and drops the connection.
            if (tokens.size < 3) return
            val method = tokens[0]
            val target = tokens[1]
            val version = tokens[2]
            val host: String
            val port: Int
            var uri: URI? = null
            if (method == "CONNECT") {
                // "example.com:8443" gives host example.com and port 8443, while "example.com"
                // alone defaults to 443.
                val hp = target.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                host = hp[0]
                port = if (hp.size < 2) 443 else hp[1].toInt()
            } else {
                uri = URI(target)
                host = uri.host
                port = if (uri.port < 0) 80 else uri.port
            }
            // The upstream socket is closed by use when forwarding returns or throws.
            val serverSocket = Socket()
            serverSocket.use {
                try {
                    // 解析 DNS
                    val resolveResult = ProxyDnsUtils.resolveProxyDns(socket, host, port) { networkType }
                    val ip = resolveResult.host

                    // These host and port values hide the outer ones, so the connection goes to
                    // resolveResult.host and the proxyInfo port, not to the parsed target.
                    val (host, port, obfuscateKey, hasHeader, headerIp, headerPort) = resolveResult.proxyInfo
                    val newAddress = InetSocketAddress(ip, port)
                    // Upstream connects get the longer timeout when system DNS was not used.
                    val timeout = !resolveResult.useSystemDns
                    val useNoSni = resolveResult.useNoSni

                    forwardRequest(
                        ProxyInfo2(host, port, obfuscateKey, hasHeader, headerIp, headerPort),
                        socket,
                        serverSocket,
                        newAddress,
                        method,
                        uri,
                        version,
                        timeout,
                        useNoSni
                    )

                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    ProxyDnsUtils.reportException(host, e)
                    return
                }
            }
        }
    }

    private fun forwardRequest(
        proxyInfo: ProxyInfo2,
        socket: Socket,
        serverSocket: Socket,
        newAddress: InetSocketAddress,
        method: String,
        uri: URI?,
        version: String,
        timeout: Boolean,
        useNoSni: Boolean
    ) {
        var ss = serverSocket
        // Binding must happen before connect, so it comes first. A missing network throws
        // IOException, which handleClient catches and reports.
        if (networkType !== ResolverMode.DEFAULT) {
            // Each non-default mode binds to its network; an unavailable network fails the request
            // before connect.
            val network: Network? = when (networkType) {
                ResolverMode.WIFI -> NetworkMonitor2.wifiNetwork
                ResolverMode.MOBILE -> NetworkMonitor2.mobileNetwork
                ResolverMode.NOT_VPN -> NetworkMonitor2.notVpnNetwork
                else -> null
            }
            if (network == null) {
                CommonUtils.sharedDispatcher?.error("NetworkMonitor", "network == null, type = $networkType")
                throw IOException("bind network failed")
            }
            try {
                network.bindSocket(serverSocket)
            } catch (e: IOException) {
                e.printStackTrace()
                throw IOException("bind network failed")
            }
            CommonUtils.sharedDispatcher?.info("ProxyServer", "bind network($networkType) success")
        }
        if (timeout) {
            // Connect timeout in milliseconds: 5000 when timeout is set, otherwise 2500.
            ss.connect(newAddress, 5000)
        } else {
            ss.connect(newAddress, 2500)
        }
        val connect = method == "CONNECT"
        val writer = filter
        val port = proxyInfo.port
        if (connect) {
            // Reads and discards the CONNECT request's headers up to the blank line, which
            // readLine returns as "". End of stream also returns "" and ends the loop.
            var line = ""
            do {
                line = readLine(socket.getInputStream())
            } while (line.length > 0)
            val clientOut = socket.getOutputStream()
            // The status line ends with "\n", and bytes 13 and 10 then add the empty CR LF line
            // that closes the response headers.
            clientOut.write("HTTP/1.1 200 OK\n".toByteArray())
            clientOut.write(13)
            clientOut.write(10)
            socket.getOutputStream().flush()
        } else {
            // Uses the resolved proxyInfo port, not the port in the client's URI. The TLS socket
            // is layered over the already connected socket with autoClose false.
            if (port == 443) {
                CommonUtils.sharedDispatcher?.debug("ProxyServer", "create ssl socket for http proxy, address: $newAddress, use no sni: $useNoSni")
                ss = if (useNoSni) {
                    // TlsSocketFactory passes no host name on, so the handshake carries no SNI.
                    TlsSocketFactory.lock.value
                        .createSocket(serverSocket, null, 443, false)
                } else {
                    TlsSocketFactory.lock.value
                        .createSocket(
                            serverSocket,
                            uri!!.host,
                            443,
                            false
                        )
                }
            }
            val serverOut = BufferedOutputStream(
                ss.getOutputStream()
            )
            val path = uri!!.rawPath
            val query = uri.rawQuery
            val fragment = uri.rawFragment
            val pathBuilder = StringBuilder()
            if (path != null) {
                pathBuilder.append(path)
            } else {
                pathBuilder.append("/")
            }
            if (query != null) {
                pathBuilder.append("?").append(query)
            }
            if (fragment != null) {
                pathBuilder.append("#").append(fragment)
            }
            ProxyLineWriter.writeLine(
                serverOut,
                String.format("%s %s %s", method, pathBuilder.toString(), version),
                proxyInfo,
                writer
            )
            while (true) {
                val line = readLine(socket.getInputStream())
                if (line.length > 0) {
                    val i = line.indexOf(":")
                    if (i != -1) {
                        val headerName = line.substring(0, i)
                        var start = 0
                        var end = headerName.length - 1
                        var trimStart = false
                        // Trims characters at or below space from both ends of the header name:
                        // start moves right until a visible character, then end moves left.
                        while (start <= end) {
                            val index = if (!trimStart) start else end
                            val match = headerName[index].code <= ' '.code
                            if (!trimStart) {
                                if (!match) {
                                    trimStart = true
                                } else {
                                    start++
                                }
                            } else if (!match) {
                                break
                            } else {
                                end--
                            }
                        }
                        val headerKey = headerName.subSequence(start, end + 1).toString()
                        // Connection 相关头部不转发，结尾统一写入 "Connection: close"
                        if (!headerKey.startsWith("connection", ignoreCase = true) &&
                            !headerKey.startsWith("proxy-connection", ignoreCase = true)
                        ) {
                            ProxyLineWriter.writeLine(serverOut, line, proxyInfo, writer)
                        }
                    } else {
                        ProxyLineWriter.writeLine(serverOut, line, proxyInfo, writer)
                    }
                }
                // A blank line, or end of stream, ends the headers. "Connection: close" and the
                // terminating empty line are then written and flushed before relaying starts.
                if (line.length > 0) continue
                ProxyLineWriter.writeLine(serverOut, "Connection: close", proxyInfo, writer)
                ProxyLineWriter.writeLine(serverOut, "", proxyInfo, writer)
                serverOut.flush()
                break
            }
        }
        try {
            // The client-to-upstream bridge gets the full proxyInfo. The reverse bridge gets a
            // ProxyInfo2 with only host and port, so its other fields keep their defaults.
            val fromCon =
                ProxyBridge(socket, ss, proxyInfo, writer)
            val fromWeb = ProxyBridge(
                ss,
                socket, ProxyInfo2(proxyInfo.host, port), writer
            )
            try {
                // Waits for both directions to finish before returning. Interruptions are ignored,
                // so the wait simply ends early.
                fromCon.join()
            } catch (e: InterruptedException) {
                // no-op
            }
            try {
                fromWeb.join()
            } catch (e: InterruptedException) {
                // no-op
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The plain upstream socket is closed by handleClient's use, but the TLS wrapper is a
        // separate object, so it is closed here.
        if (ss is SSLSocket) {
            ss.close()
        }
    }

    class DataFilter {
        /**
         * Returns the bytes unchanged.
         */
        fun filterData(proxyInfo: ProxyInfo2, data: ByteArray): ByteArray {
            return data
        }
    }
    companion object {
        /**
         * Reads single bytes until LF, dropping CR, and maps each byte straight to a char, so
         * multi-byte UTF-8 is not decoded. "Host: a\r\n" gives "Host: a", and immediate end of
         * stream gives "".
         */
        private fun readLine(
            inputStream: InputStream
        ): String {
            val out = StringBuilder()
            var c = inputStream.read()
            if (c < 0) return out.toString()
            do {
                if (c != 13) out.append(c.toChar())
                c = inputStream.read()
                if (c < 0) break
            } while (c != 10)
            return out.toString()
        }

        @JvmStatic
        fun readRequestLine(inputStream: InputStream): Array<String> {
            var tokens = arrayOf<String>()
            try {
                tokens = Regex(" ").split(readLine(inputStream)).toTypedArray()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return tokens
        }
    }
}
