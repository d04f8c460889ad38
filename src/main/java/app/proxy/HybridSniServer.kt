/*
 * Gson model for a hybrid SNI server: IP, port, encryption setting, key value and a map from names
 * to ports. All fields are private and are used only by equality, hashing and `toString`.
 */
package app.proxy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HybridSniServer(
    @Expose
    @SerializedName("sni_ip")
    private var ip: String,

    @Expose
    @SerializedName("sni_port")
    private var port: Int,

    @Expose
    @SerializedName("sni_crypt")
    private var encrypt: Int,

    @Expose
    @SerializedName("obfs_key")
    private var key: Int,

    portMap: LinkedHashMap<String, Int>
) {
    /**
     * The constructor takes a `LinkedHashMap`, which keeps insertion order, but stores it as a
     * plain `Map`. Gson may replace it with another `Map` type when it deserializes.
     */
    @Expose
    @SerializedName("port_map")
    private var portMap: Map<String, Int> = portMap

    /**
     * Map equality compares entries only, not order. Servers with the same entries added in a
     * different order are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HybridSniServer) return false
        if (ip != other.ip) return false
        if (port != other.port) return false
        if (encrypt != other.encrypt) return false
        if (key != other.key) return false
        if (portMap != other.portMap) return false
        return true
    }

    /**
     * Each field is mixed in with a multiplier of 31. The map's hash is the sum of its entry
     * hashes, so it does not depend on order either.
     */
    override fun hashCode(): Int {
        var result = ip.hashCode()
        result = 31 * result + port
        result = 31 * result + encrypt
        result = 31 * result + key
        result = 31 * result + portMap.hashCode()
        return result
    }

    override fun toString(): String {
        return "HybridSNIServer(ip=$ip, port=$port, encrypt=$encrypt, key=$key, portMap=$portMap)"
    }
}
