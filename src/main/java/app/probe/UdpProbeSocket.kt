/*
 * Sends sequence-numbered probe datagrams over non-blocking sockets and collects the replies with
 * poll. There is one default socket, plus Wi‑Fi and mobile sockets in multi mode. openSockets must
 * run before sending. sendProbe builds the header plus a 4-byte sequence, passes it through the
 * subclass's encodePayload, and sendPacket picks, binds and sends on the socket for each network.
 * receiveReplies polls every open socket, reads the sequence back from a fixed offset, and tags
 * each reply with the network its descriptor belongs to. closeSockets closes and clears all four
 * descriptors, so later sends return false until the sockets are reopened.
 */
package app.probe

import android.os.SystemClock
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import android.system.StructPollfd
import app.feedback.Logger
import app.speedtest.VpnState2
import speedtest2.TestConfig
import network.NetworkType2
import java.io.FileDescriptor
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer

abstract class UdpProbeSocket(
    private val protocol: Int,
    val config: TestConfig,
) {
    private var defaultSocket: FileDescriptor? = null
    private var wifiSocket: FileDescriptor? = null
    private var wifi2Socket: FileDescriptor? = null
    private var mobileSocket: FileDescriptor? = null
    /**
     * A cached poll set, rebuilt in receiveReplies whenever its size differs from the number of
     * distinct non-null sockets.
     */
    private var pollFds: Array<StructPollfd>? = null
    /**
     * Time of the last recv-error report; because it starts at 0, the first report can occur once
     * elapsedRealtime passes 60 s.
     */
    private var lastErrorCheckTime: Long = 0L
    private var recvErrorCount: Long = 0L
    /**
     * The last seen value of the dataStore flag; the default socket is protected again only when
     * this value changes to true.
     */
    private var bindEnabled: Boolean = false
    private val header: ByteArray = "".toByteArray(Charsets.UTF_8)
    /**
     * Offset at which the 4-byte sequence starts in an outgoing probe.
     */
    private val headerLength: Int = header.size

    abstract fun isSupported(): Boolean

    abstract fun getReplyLength(): Int

    abstract fun getProtocol(): Int

    abstract fun encodePayload( input: ByteArray): ByteArray

    /**
     * Returns null for an invalid descriptor or an ErrnoException. A failed protect is only
     * logged, and the socket is still returned.
     */
    fun createSocket(domain: Int): FileDescriptor? {
        return try {
            val socket = Os.socket(
                domain,
                OsConstants.SOCK_DGRAM or OsConstants.O_NONBLOCK,
                protocol
            )
            if (!socket.valid()) return null

            if (config.requireProtect) {
                val ok = VpnState2.serviceCore?.invoke(socket) == true
                if (!ok) {
                    val p = when (protocol) {
                        OsConstants.IPPROTO_ICMP -> "ICMP"
                        OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                        OsConstants.IPPROTO_UDP -> "UDP"
                        10000 -> "TR"
                        else -> throw IllegalArgumentException("protocol: $protocol")
                    }
                     Logger.warn("Speedometer", "$p speed test protect failed")
                }
            }
            socket
        } catch ( e: ErrnoException) {
             e.printStackTrace()
            null
        }
    }

    /**
     * Close errors are printed, and every field is nulled either way.
     */
    fun closeSockets() {
        listOf(defaultSocket, wifiSocket, wifi2Socket, mobileSocket).forEach { fd ->
            fd?.let {
                try {
                    Os.close(it)
                } catch ( e: ErrnoException) {
                     e.printStackTrace()
                }
            }
        }
        defaultSocket = null
        wifiSocket = null
        wifi2Socket = null
        mobileSocket = null
    }

    fun sendPacket(
        sendData: SendData,
        networkAddresses: List<NetworkAddress>,
        network: NetworkType2,
        payload: ByteArray,
        binder: NetworkBinder?,
    ): Boolean {
        val task = sendData.task
        // An address given for this network takes priority; otherwise the task's destination is
        // resolved.
        val resolvedTarget = networkAddresses.find { it.networkType == network }
        val address: InetAddress = resolvedTarget?.address ?: task.dest.resolveAddress(config.requireProtect)

        val fd = when (network) {
            NetworkType2.DEFAULT -> defaultSocket
            NetworkType2.MOBILE -> mobileSocket
            NetworkType2.WIFI -> wifiSocket
            NetworkType2.WIFI2 -> wifi2Socket
            else -> defaultSocket
        } ?: return false

        // Only the default socket follows the dataStore flag, and protect runs only on a change to
        // true. A failed protect aborts the send.
        if (network == NetworkType2.DEFAULT) {
            val pinned = VpnState2.dataStore?.invoke() == true
            if (pinned != bindEnabled) {
                bindEnabled = pinned
                if (config.requireProtect && pinned) {
                    val ok = VpnState2.serviceCore?.invoke(fd) == true
                    if (!ok) {
                        val p = when (protocol) {
                            OsConstants.IPPROTO_ICMP -> "ICMP"
                            OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                            OsConstants.IPPROTO_UDP -> "UDP"
                            10000 -> "TR"
                            else -> throw IllegalArgumentException("protocol: $protocol")
                        }
                         Logger.error("Speedometer", "$p(${address.hostAddress}) speed test protect failed")
                        return false
                    }
                }
            }
        }

        // null means the requested network is not available at all
        val bound: Boolean? = when (fd) {
            // The match is by equality with each field. For the default socket, no binding is done
            // when the config targets DEFAULT; otherwise any result but true throws
            // NetworkBindException, so this branch never yields null. The other sockets bind to
            // their own network, and a null tunnelState gives null.
            defaultSocket -> if (config.networkType == NetworkType2.DEFAULT) true
            else if ((if (binder != null) binder.bind(config.networkType, fd)
                else VpnState2.tunnelState?.invoke(config.networkType, fd)) == true) true
            else throw NetworkBindException()

            wifiSocket -> if (binder != null) binder.bind(NetworkType2.WIFI, fd)
            else VpnState2.tunnelState?.invoke(NetworkType2.WIFI, fd)

            mobileSocket -> if (binder != null) binder.bind(NetworkType2.MOBILE, fd)
            else VpnState2.tunnelState?.invoke(NetworkType2.MOBILE, fd)

            wifi2Socket -> if (binder != null) binder.bind(NetworkType2.WIFI2, fd)
            else VpnState2.tunnelState?.invoke(NetworkType2.WIFI2, fd)

            else -> false
        }

        // Null means the network is unavailable, which is logged at info level; false means
        // binding failed, which is a warning. Both return false.
        if (bound == null) {
            val p = when (protocol) {
                OsConstants.IPPROTO_ICMP -> "ICMP"
                OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                OsConstants.IPPROTO_UDP -> "UDP"
                10000 -> "TR"
                else -> throw IllegalArgumentException("protocol: $protocol")
            }
             Logger.info("Speedometer", "$p(${address.hostAddress}) speed test bind network, but network($network) unavailable")
            return false
        }

        if (!bound) {
            val p = when (protocol) {
                OsConstants.IPPROTO_ICMP -> "ICMP"
                OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                OsConstants.IPPROTO_UDP -> "UDP"
                10000 -> "TR"
                else -> throw IllegalArgumentException("protocol: $protocol")
            }
             Logger.warn("Speedometer", "$p(${address.hostAddress}) speed test bind network($network) failed")
            return false
        }

        val p = when (protocol) {
            OsConstants.IPPROTO_ICMP -> "ICMP"
            OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
            OsConstants.IPPROTO_UDP -> "UDP"
            10000 -> "TR"
            else -> throw IllegalArgumentException("protocol: $protocol")
        }
         Logger.info("Speedometer", "$p(${address.hostAddress}) speed test bind network($network) success")

        val port = task.dest.port
        // Any throwable becomes a sent count of 0, so the method returns false.
        val sent = try {
            Os.sendto(fd, payload, 0, payload.size, 0x40, address, port)
        } catch (e: Throwable) {
             e.printStackTrace()
            val q = when (protocol) {
                OsConstants.IPPROTO_ICMP -> "ICMP"
                OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                OsConstants.IPPROTO_UDP -> "UDP"
                10000 -> "TR"
                else -> throw IllegalArgumentException("protocol: $protocol")
            }
             Logger.error("Speedometer", "$q speed test, send data exception: $e")
            0
        }

        // A partial send is logged, and the method returns false.
        if (sent != payload.size) {
            val q = when (protocol) {
                OsConstants.IPPROTO_ICMP -> "ICMP"
                OsConstants.IPPROTO_ICMPV6 -> "ICMP6"
                OsConstants.IPPROTO_UDP -> "UDP"
                10000 -> "TR"
                else -> throw IllegalArgumentException("protocol: $protocol")
            }
             Logger.error("Speedometer", "$q speed test, sending data $sent abnormal")
        }
        return sent == payload.size
    }

    fun sendProbe(
        sendData: SendData,
        multi: Boolean,
        networkAddresses: List<NetworkAddress>,
        binder: NetworkBinder?,
    ): Boolean {
        val tagetpacket = ByteArray(headerLength + 4)
        System.arraycopy(header, 0, tagetpacket, 0, headerLength)

        // sequence number is appended big-endian after the header
        val seq = sendData.sequence
        tagetpacket[headerLength + 0] = (seq shr 24).toByte()
        tagetpacket[headerLength + 1] = (seq shr 16).toByte()
        tagetpacket[headerLength + 2] = (seq shr 8).toByte()
        tagetpacket[headerLength + 3] = (seq).toByte()
        val payload = encodePayload(tagetpacket)
        // In multi mode, one packet is sent per networkAddresses entry, so duplicate network types
        // send twice. The result is true if any send succeeded. Otherwise only the default socket
        // is used.
        return if (multi) {
            var any = false
            for (network in networkAddresses.map { it.networkType }) {
                val r = sendPacket(sendData, networkAddresses, network, payload, binder)
                if (r || any) any = true
            }
            any
        } else {
            sendPacket(sendData, networkAddresses, NetworkType2.DEFAULT, payload, binder)
        }
    }

    /**
     * The default socket is created on every call, while the extra sockets are created only if
     * they are null. The return value reflects only the default socket.
     */
    fun openSockets(multi: Boolean): Boolean {
        defaultSocket = createSocket(getProtocol())
        if (defaultSocket != null) {
            val pfd = StructPollfd().apply {
                fd = defaultSocket
                events = (OsConstants.POLLIN or OsConstants.POLLERR).toShort()
            }
            pollFds = arrayOf(pfd)
        }
        if (multi) {
            if (wifiSocket == null) wifiSocket = createSocket(getProtocol())
            if (VpnState2.logger != null && false) {
                if (wifi2Socket == null) wifi2Socket = createSocket(getProtocol())
            }
            if (mobileSocket == null) mobileSocket = createSocket(getProtocol())
        }
        return defaultSocket != null
    }

    /**
     * Throws for a descriptor that none of the four fields equals, including one from a socket
     * that has since been closed.
     */
    fun mapSocketToNetwork(fd: FileDescriptor): NetworkType2 = when (fd) {
        defaultSocket -> NetworkType2.DEFAULT
        wifiSocket -> NetworkType2.WIFI
        wifi2Socket -> NetworkType2.WIFI2
        mobileSocket -> NetworkType2.MOBILE
        else -> throw IllegalArgumentException("unknown socket fd")
    }

    fun receiveReplies(): ArrayList<ProbeReply> {
        val results = ArrayList<ProbeReply>()
        // toSet collapses the null fields into a single entry before the non-null ones are
        // counted.
        val ndSet = listOf(defaultSocket, wifiSocket, wifi2Socket, mobileSocket).toSet().count { it != null }
        var fds = pollFds
        // rebuild the poll set when the open sockets changed
        if (fds == null || fds.size != ndSet) {
            val l = ArrayList<StructPollfd>()
            StructPollfd().also {
                it.fd = defaultSocket
                it.events = (OsConstants.POLLIN or OsConstants.POLLERR).toShort()
            }.also { l += it }
            wifiSocket?.let { fd ->
                StructPollfd().also {
                    it.fd = fd
                    it.events = (OsConstants.POLLIN or OsConstants.POLLERR).toShort()
                }.also { l += it }
            }
            wifi2Socket?.let { fd ->
                StructPollfd().also {
                    it.fd = fd
                    it.events = (OsConstants.POLLIN or OsConstants.POLLERR).toShort()
                }.also { l += it }
            }
            mobileSocket?.let { fd ->
                StructPollfd().also {
                    it.fd = fd
                    it.events = (OsConstants.POLLIN or OsConstants.POLLERR).toShort()
                }.also { l += it }
            }
            pollFds = l.toTypedArray()
            fds = pollFds
        }

        fds?.let { arr ->
             var abnormal: Exception? = null
            try {
                // A config timeout of 0 maps to -1, which makes poll wait indefinitely.
                val timeout = if (config.timeout == 0) -1 else config.timeout
                val res: Int = Os.poll(arr, timeout)
                if (res > 0) {
                    for (fd in arr) {
                        if ((fd.revents.toInt() and OsConstants.POLLIN) != 0) {
                            fd.revents = 0
                            val rLen = getReplyLength()
                            // Example: a reply length of 8 and a header of h bytes gives an 8+h+4
                            // byte buffer, with the sequence read from bytes 8+h to 8+h+3.
                            val resplen = rLen + headerLength + 4
                            val dataBytes = ByteArray(resplen)
                            val sockaddr = InetSocketAddress("", 0)
                            val recvLen = Os.recvfrom(fd.fd, dataBytes, 0, resplen, 0x40, sockaddr)
                            // A short read is only logged. Buffer bytes past recvLen stay zero, so
                            // the sequence is read from them anyway.
                            if (recvLen < resplen) {
                                 Logger.error("Speedometer", "$protocol speed test, receiving data $recvLen abnormal")
                            }
                            val bb = ByteBuffer.wrap(dataBytes)
                            bb.position(getReplyLength() + headerLength)
                            val seq = bb.int
                            val network = mapSocketToNetwork(fd.fd)
                            val addr = sockaddr.address
                            // ok is true only when the sender's address is IPv6.
                            results += ProbeReply(
                                source = network,
                                sequence = seq,
                                receivedAt = SystemClock.elapsedRealtime(),
                                ok = addr is Inet6Address
                            )
                        } else if ((fd.revents.toInt() and OsConstants.POLLERR) != 0) {
                            // POLLERR is counted only while the default socket is open. POLLIN
                            // takes priority when both flags are set.
                            if (defaultSocket != null) {
                                recvErrorCount += 1
                            }
                        }
                    }
                }
                // A non-zero error count is logged and reset at most once per 60000 ms.
                if (recvErrorCount != 0L && SystemClock.elapsedRealtime() - lastErrorCheckTime > 60000) {
                     Logger.error("Speedometer", "$protocol speed test, recv error count: $recvErrorCount")
                    recvErrorCount = 0L
                    lastErrorCheckTime = SystemClock.elapsedRealtime()
                }
            } catch ( e: Exception) {
                // Any exception ends the loop early; it is printed only if the default socket is
                // open, and the replies gathered before it are still returned.
                abnormal = e
            }
            abnormal?.let { if (defaultSocket != null) it.printStackTrace() }
        }
        return results
    }
}
