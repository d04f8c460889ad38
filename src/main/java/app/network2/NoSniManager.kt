/*
 * Tracks hosts that are reached without SNI and their CNAME aliases, and falls back to ordinary
 * SNI connections when no-SNI fails. Proxy setup runs once through init. isNoSniUrl and
 * isNoSniEnabled ask LocalProxyManager2 about a host. updateCname records a new alias and replaces
 * the DEFAULT-mode local proxy server with a fresh one.
 */
package app.network2

import android.net.Uri
import app.boost2.ProxyInitializer
import app.feedback.Logger
import app.host.HostConfig
import app.network3.NetworkCallback
import app.proxy2.LocalProxyManager2
import app.proxy3.LocalProxyServer
import net.zalrorix.ResolverMode
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object NoSniManager {
    /**
     * Maps a real host to its no-SNI CNAME. getHostForCname reads this map in reverse.
     */
    val cnameByHost = ConcurrentHashMap<String, String>()
    private val noSniHosts = CopyOnWriteArrayList<String>()
    val noSniCnames = CopyOnWriteArrayList<String>()
    private val lazyFallbackTask by lazy { ProxyInitializer.setupProxy() }
    private val lazyNetworkClient by lazy { CronetInitializer() }

    /** Sets up the proxy and no-SNI config once (AppInitializer.init, before the first host check). */
    fun init() = lazyFallbackTask

    fun isNoSniUrl(url: String): Boolean {
        val host = Uri.parse(url).host
        return LocalProxyManager2.isNoSniHost(host)
    }

    fun isNoSniEnabled(): Boolean {
        val hostUrl = HostConfig.baseUrlAsHttps()
        return isNoSniUrl(hostUrl)
    }

    /**
     * The no-SNI config is dropped for the host first. When Cronet is enabled, the Cronet client
     * is built on its first use. In both branches the task then runs synchronously on the caller's
     * thread.
     */
    fun disableNoSniAndRun(task: Runnable, hostUrl: String) {
        val host = Uri.parse(hostUrl).host
        if (host != null) {
            LocalProxyManager2.disableNoSniConfig(host)
        }

        if (CronetInitializer.isCronetEnabled()) {
            lazyNetworkClient.init(object : NetworkCallback {
                override fun onResult(code: Int) {
                    Logger.info("NETWORK", "no-sni failed,fallback to sni+cronet")
                }
            })
        } else {
            Logger.info("NETWORK", "no-sni failed,fallback to sni+okhttp")
        }

        task.run()
    }

    fun getHostForCname(noSniDomain: String): String {
        // This is a linear scan over the values. A name that is not an alias is returned
        // unchanged.
        return cnameByHost.entries.find { it.value == noSniDomain }?.key ?: noSniDomain
    }

    fun updateCname(host: String, cname: String) {
        val inHost = cnameByHost[host]
        // Repeating the same host and alias returns early, so the server restarts only when the
        // alias changes. Both names are appended to noSniCnames, which is a list and can hold
        // repeats.
        if (inHost == cname) {
            return
        }

        cnameByHost[host] = cname
        noSniCnames.add(cname)
        noSniCnames.add(host)
        Logger.info("NETWORK", "update no sni, host=$host, cname=$cname")
        val servers = LocalProxyManager2.servers
        // first throws NoSuchElementException if no DEFAULT-mode server is registered.
        val oldServer = servers.first { it.networkType == ResolverMode.DEFAULT }
        oldServer.shutdown()
        servers.remove(oldServer)
        val newServer = LocalProxyServer(ResolverMode.DEFAULT)
        val address = newServer.localAddress
        if (address != null) {
            newServer.upstreamProxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(address, newServer.localPort))
        } else {
            newServer.running = true
            newServer.start()
        }
        servers.add(newServer)
        Logger.info("LocalProxyManager", "restart default proxy server")
    }
}
