package registry

import app.proxy3.ProxyInfo2
import domain.DnsBypassDomains
import java.util.concurrent.ConcurrentHashMap

/**
 * Host names the speed test resolves while protected (the same set the divider keeps on the
 * resolver the app asked for), and the proxy info of each probed address.
 */
object DomainRegistry {
    /**
     * JvmField exposes this to Java as a static field with no getter.
     */
    @JvmField
    val domains: MutableSet<String> = DnsBypassDomains.domains

    /**
     * ConcurrentHashMap rejects null keys and null values.
     */
    @JvmField
    val proxyInfos: MutableMap<String, ProxyInfo2> = ConcurrentHashMap()

    /** The proxy info of an address no entry names: no proxy. */
    @JvmField
    val defaultInfo: ProxyInfo2 = ProxyInfo2("", 0)
}
