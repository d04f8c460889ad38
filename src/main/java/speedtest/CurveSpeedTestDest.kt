/*
 * Describes a speed test destination that has an IPv4 host plus an IPv6 domain name, with a flag
 * for each network type saying whether IPv6 may be used there. The flags start false and are set
 * through prepare. supports reads them, resolving the default type to the current connection, and
 * resolveIpv6 looks up the domain name. Equality and hashing cover host, domain name, port and
 * extra.
 */
package speedtest

import app.boost.core2.AppContext
import app.boost.core2.NetworkUtils
import registry.DomainRegistry
import network.NetworkType2
import network.NetworkType2.MOBILE
import network.NetworkType2.WIFI
import network.NetworkType2.WIFI2
import app.speedtest.VpnState2
import speedtest2.SpeedTestDest
import java.net.InetAddress

class CurveSpeedTestDest(port: Int, host: String, host6: String) : SpeedTestDest(host, port) {
    var domainName: String
    val network = LinkedHashMap<NetworkType2, Boolean>()

    init {
        network[WIFI] = false
        network[WIFI2] = false
        network[MOBILE] = false

        this.domainName = host6
    }

    /**
     * Uses the same fields as equals, so equal dests hash alike; changing host or domainName
     * alters the hash of a dest already held in a hash set or map.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + host.hashCode()
        result = 31 * result + domainName.hashCode()
        result = 31 * result + this.port
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || javaClass != obj.javaClass) return false

        val other = obj as CurveSpeedTestDest
        return if (host != other.host) false
        else if (domainName != other.domainName) false
        else if (this.port != other.port) false
        else extra == other.extra
    }

    override fun toString(): String {
        return "host: $host, host6: $domainName, port: $port"
    }

    /**
     * With registerDomain, the name sits in DomainRegistry.domains only during the lookup; if
     * getByName throws, the removal is skipped and the exception propagates.
     */
    override fun resolveIpv6(registerDomain: Boolean): InetAddress? {
        if (domainName.isEmpty()) return super.resolveIpv6(registerDomain)

        if (registerDomain) {
            DomainRegistry.domains.add(domainName)
        }

        val inetAddress = InetAddress.getByName(domainName)
        if (registerDomain) {
            DomainRegistry.domains.remove(domainName)
        }

        return inetAddress
    }

    override fun prepare(type: NetworkType2, supported: Boolean) {
        network.put(type, supported)
    }

    override fun supports(networkType: NetworkType2): Boolean {
        var type = networkType
        // The default type resolves to the network currently in use
        if (networkType == NetworkType2.DEFAULT) {
            type = WIFI
            // Wifi wins, then mobile; if neither is connected or the check throws, the type stays
            // WIFI.
            try {
                if (!NetworkUtils.isWifiConnected(AppContext.getContext2())) {
                    if (NetworkUtils.isMobileConnected(AppContext.getContext2())) {
                        type = MOBILE
                    } else if (VpnState2.logger != null && false) {
                        type = WIFI2
                    }
                }
            } catch (ignored: Throwable) { }
        }

        // An empty domain name means no IPv6 support on any network.
        return domainName.length > 0 && network[type] == true
    }

    override fun isValid(): Boolean {
        return host.length > 0 && this.port >= 0
    }
}
