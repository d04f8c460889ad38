/*
 * Describes a speed-test target host and port, validated through Validatable and resolved to an
 * InetAddress on demand. Its address family is fixed by whether host contains a colon, which
 * drives isIpv6, supports and resolveIpv6; prepare and supports are open hooks for subclasses.
 */
package speedtest2

import network.NetworkType2
import validation.Validatable
import app.prefs3.IpPatterns
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import registry.DomainRegistry
import java.net.InetAddress

open class SpeedTestDest(@SerializedName("host") @Expose var host: String, @SerializedName("port") @Expose val port: Int) : Validatable {

    var resolvedAddress: String? = null
    var extra: Any? = null

    val isIpv6: Boolean
        get() = addressFamily == IpVersion.IPV6

    /**
     * This is set once at construction, so "::1" gives IPV6, and a later change to host does not
     * update it.
     */
    var addressFamily = if (host.contains(':')) IpVersion.IPV6 else IpVersion.IPV4

    open fun prepare(type: NetworkType2, requireNetworkTypeMatchedForIpv6OnlyScenario: Boolean) {

    }

    /**
     * The base version ignores networkType and reports support only for IPv6 targets.
     */
    open fun supports(networkType: NetworkType2): Boolean {
        return isIpv6
    }

    /**
     * A cached resolvedAddress wins; IP literals are parsed directly, and only protected hostname
     * lookups fill the cache.
     */
    fun resolveAddress(usingProtectedAddr: Boolean): InetAddress {
        return resolvedAddress?.run { InetAddress.getByName(this) } ?: run {
            if (host.contains(':') || IpPatterns.IP_V4_ADDR_PATTERN.matcher(host).find()) {
                InetAddress.getByName(host)
            } else {
                // The host is in DomainRegistry.domains only while the lookup runs.
                if (usingProtectedAddr) DomainRegistry.domains.add(host)
                val address = InetAddress.getByName(host)
                if (usingProtectedAddr) {
                    DomainRegistry.domains.remove(host)
                    resolvedAddress = address.hostAddress
                }
                address
            }
        }
    }

    open fun resolveIpv6(usingProtectedAddr: Boolean): InetAddress? {
        if (!isIpv6) return null
        return resolveAddress(usingProtectedAddr)
    }

    override fun isValid(): Boolean {
        return host.isNotEmpty() && port >= 0
    }

    override fun toString(): String {
        return "domain: $host, port: $port"
    }

    /**
     * resolvedAddress and addressFamily are left out, so resolved and unresolved copies compare
     * equal; hashCode uses the same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SpeedTestDest

        if (host != other.host) return false
        if (port != other.port) return false
        if (extra != other.extra) return false

        return true
    }

    override fun hashCode(): Int {
        var result = host.hashCode()
        result = 31 * result + port
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }
}
