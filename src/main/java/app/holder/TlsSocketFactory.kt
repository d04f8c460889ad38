/*
 * Wraps an SSLSocketFactory from a Conscrypt TLS context that is built lazily, and forwards every
 * cipher-suite query and socket call to it. Each created socket is limited to TLS 1.2 and 1.3
 * before it is returned, and a socket that is not an SSLSocket comes back unchanged. The companion
 * holds a single shared instance, created on first use under synchronization, together with the
 * helper that sets the protocols.
 */
package app.holder

import org.conscrypt.OpenSSLProvider
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class TlsSocketFactory : SSLSocketFactory() {

    /**
     * A Lazy is created for each instance, so the TLS context is built on the first cipher-suite
     * or socket call rather than at construction.
     */
    val delegateFactory = lazy {
        // TLS context from the Conscrypt provider; null key managers, trust managers and random use the defaults.
        val context = SSLContext.getInstance("TLS", OpenSSLProvider())
        context.init(null, null, null)
        context.socketFactory
    }

    /**
     * The first read runs the initializer above; any exception from getting or initializing the
     * context surfaces here.
     */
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
        // The protocol restriction is applied to every socket before it is returned, on all five
        // createSocket paths.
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
         * Holds the Lazy itself, not its value: the one shared TLS 1.2/1.3 factory (OkHttp clients, the local proxy).
         */
        val lock: Lazy<SSLSocketFactory> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TlsSocketFactory() }

        /**
         * JvmStatic lets Java callers use TlsSocketFactory.enableTls without going through
         * Companion.
         */
        @JvmStatic
        fun enableTls(socket: Socket) {
            if (socket is SSLSocket) {
                // This replaces the enabled list outright, so older protocols the delegate enabled
                // are switched off; setting a protocol the socket does not support throws
                // IllegalArgumentException.
                socket.enabledProtocols = arrayOf("TLSv1.2", "TLSv1.3")
            }
        }
    }
}
