/*
 * Holds round-trip time samples for one network and proxy pairing, with a Gson name for each
 * exposed field. Identity covers only the four constructor fields, so equals, hashCode and
 * toString ignore the three sample lists.
 */
package app.boost2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RttsCache(
    @SerializedName("network") @Expose val network: String,
    @SerializedName("proxy_ip") @Expose val proxy: String,
    @SerializedName("echo_ip") @Expose private val echoIp: String?,
    @SerializedName("dup_proxy_ip") @Expose val dupProxyIp: String?
) {
    /**
     * The lists start empty and are filled in place. Because they are outside equals and hashCode,
     * adding samples never changes an instance's hash or equality.
     */
    @SerializedName("echo_rtts")
    @Expose
    val echoRtts: MutableList<Long> = ArrayList()
    @SerializedName("proxy_rtts")
    @Expose
    val proxyRtts: MutableList<Long> = ArrayList()
    @SerializedName("dup_proxy_rtts")
    @Expose
    val dupProxyRtts: MutableList<Long> = ArrayList()

    /**
     * The nullable echo and duplicate-proxy addresses compare equal when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is app.boost2.RttsCache) {
            return false
        }
        val other2 = other
        if (network != other2.network) {
            return false
        }
        if (proxy != other2.proxy) {
            return false
        }
        if (echoIp != other2.echoIp) {
            return false
        }
        if (dupProxyIp != other2.dupProxyIp) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = network.hashCode()
        result = 31 * result + proxy.hashCode()
        // A null address contributes 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (echoIp?.hashCode() ?: 0)
        result = 31 * result + (dupProxyIp?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RTTsCache(network=" + this.network + ", proxy=" + this.proxy + ", echo=" + this.echoIp + ", dupProxy=" + this.dupProxyIp + ")"
    }
}
