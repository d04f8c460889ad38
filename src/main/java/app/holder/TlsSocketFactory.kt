package app.holder

import app.analytics2.LazyInitializer
import app.subscription.DelegateFactoryInit
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Wraps a lazily created delegate factory so that every socket it returns is limited to TLS 1.2
 * and 1.3.
 */
class TlsSocketFactory : SSLSocketFactory() {

    val delegateFactory = lazy(DelegateFactoryInit(3))

    val delegate: SSLSocketFactory
        get() = delegateFactory.value as SSLSocketFactory

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(socket: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        // The host name is not passed on to the wrapped factory.
        val created = delegate.createSocket(socket, "", port, autoClose)
        // Protocols must be restricted before the handshake starts, so this runs before the socket
        // is handed back.
        enableTls(created)
        return created
    }

    @Throws(IOException::class)
    override fun createSocket(host: String?, port: Int): Socket {
        val created = delegate.createSocket(host, port)
        enableTls(created)
        return created
    }

    @Throws(IOException::class)
    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
        val created = delegate.createSocket(host, port, localHost, localPort)
        enableTls(created)
        return created
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress?, port: Int): Socket {
        val created = delegate.createSocket(host, port)
        enableTls(created)
        return created
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
        val created = delegate.createSocket(address, port, localAddress, localPort)
        enableTls(created)
        return created
    }

    companion object {
        /**
         * Holds the Lazy itself, not its value, and nothing in this class reads it.
         */
        val lock: Any = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LazyInitializer(5))

        @JvmStatic
        fun enableTls(socket: Socket) {
            // Plain sockets are returned as they are; only SSL sockets get the protocol list.
            if (socket is SSLSocket) {
                // A platform that does not support one of these protocols makes this setter throw
                // IllegalArgumentException.
                socket.enabledProtocols = arrayOf("TLSv1.2", "TLSv1.3")
            }
        }
    }
}
