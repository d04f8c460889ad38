/*
 * Holds one SNI endpoint: its address, port, encryption flag, key and optional port map. The
 * annotated fields can be read from and written to JSON through Gson, and the whole object can
 * cross process boundaries as a Parcelable. writeToParcel and CREATOR must use the same field
 * order. isValid checks the address and the port-map keys, and it replaces a null map with an
 * empty one, which getPort's `!!` then depends on when port is 0. getEncryptKey either hands off
 * to the server in ServerHolder or builds a 16-character key from ip and port.
 */
package com.sybetro.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import config.ConfigSerializer
import validation.Validatable
import android.os.Parcel
import android.os.Parcelable
import app.boost.core2.ValidationUtils
import app.prefs3.IpPatterns
import app.feedback.Logger
import app.prefs3.ServerHolder

data class SNIServer constructor(
    @Expose @SerializedName("sni_ip") var ip: String,
    @Expose @SerializedName("sni_port") var port: Int,
    @Expose @SerializedName("sni_crypt") var encrypt: Int,
    @Expose @SerializedName("obfs_key") var key: Int,
    @Expose @SerializedName("port_map") var portMap: Map<String, Int>?,
    var isHybridProxyServer: Boolean = false,
    var isClearTextCdnProxy: Boolean = false
) : Validatable, Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SNIServer> =
            object : Parcelable.Creator<SNIServer> {
                // Reads the fields back in exactly the order writeToParcel writes them. Any change
                // in order shifts every later field.
                override fun createFromParcel(parcel: Parcel): SNIServer {
                    val ip = parcel.readString()!!
                    val port = parcel.readInt()
                    val encrypt = parcel.readInt()
                    val key = parcel.readInt()
                    var portMap: MutableMap<String, Int>? = null
                    // An int flag of 0 means a null map. Any other value means a size follows,
                    // then that many key/value pairs. The map is rebuilt as a new mutable map.
                    if (parcel.readInt() != 0) {
                        val mapSize = parcel.readInt()
                        portMap = mutableMapOf()
                        (0 until mapSize).forEach {
                            // The `!!` throws if the parcel holds a null key string at this
                            // position.
                            portMap[parcel.readString()!!] = parcel.readInt()
                        }
                    }
                    // The booleans are stored as ints, and any non-zero value reads as true.
                    val isHybridProxyServer = parcel.readInt() != 0
                    val isClearTextCdnProxy = parcel.readInt() != 0
                    return SNIServer(ip, port, encrypt, key, portMap, isHybridProxyServer, isClearTextCdnProxy)
                }

                override fun newArray(size: Int): Array<SNIServer?> {
                    return arrayOfNulls(size)
                }
            }
    }
    override fun describeContents(): Int {
        return 0
    }



    fun getEncryptKey(): String {
        var encryptKey = ""
        if(isHybridProxyServer) {
            val hybridServer = ServerHolder.server
            if(hybridServer != null) {
                return hybridServer.getEncryptKey()
            }
        }
        if (encrypt == 1) {
            // "ip:port" cut or padded with 'U' to exactly 16 characters
            val srcKey = "$ip:$port"
            encryptKey = when {
                srcKey.length > 16 -> srcKey.substring(0, 16)
                srcKey.length < 16 -> srcKey.padEnd(16, 'U')
                else -> srcKey
            }
        }
        return encryptKey
    }

    /**
     * Covers the same seven fields as equals. The boolean constants 1231 and 1237 are the values
     * java.lang.Boolean.hashCode uses.
     */
    override fun hashCode(): Int {
        var result = ip.hashCode()
        result = 31 * result + port
        result = 31 * result + encrypt
        result = 31 * result + key
        result = 31 * result + (portMap?.hashCode() ?: 0)
        result = 31 * result + (if (isHybridProxyServer) 1231 else 1237)
        result = 31 * result + (if (isClearTextCdnProxy) 1231 else 1237)
        return result
    }

    /**
     * find() accepts a pattern match anywhere in the string. The address passes if it matches
     * either the IPv4 or the IPv6 pattern.
     */
    override fun isValid(): Boolean {
        if (!IpPatterns.IPV4.matcher(ip).find() && !IpPatterns.IPV6.matcher(ip).find()) {
            return false
        }

        // This mutates the object, so a successful or failed validation leaves portMap non-null.
        if (portMap == null) {
            portMap = HashMap()
        }

        try {
            // Only the keys are checked, and each must parse as an int. The values are not
            // inspected.
            portMap!!.keys.forEach {
                Integer.parseInt(it)
            }
        } catch (ex: NumberFormatException) {
            ex.printStackTrace()
            ConfigSerializer()
            Logger.i("CORE", "SNIServer is invalid:" + ConfigSerializer.gson.toJson(this))
            return false
        }
        return true

    }

    override fun toString(): String {
        return "SNIServer(ip=$ip, port=$port, encrypt=$encrypt, key=$key, portMap=$portMap, isHybridProxyServer=${isHybridProxyServer}, isClearTextCdnProxy=${isClearTextCdnProxy})"
    }

    /**
     * A cleartext CDN proxy always returns false. Otherwise the custom protocol is used only when
     * a fixed, non-zero port is set.
     */
    fun useCustomSniProtocol(): Boolean {
        if (this.isClearTextCdnProxy) {
            return false
        }
        return this.port != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ip)
        dest.writeInt(port)
        dest.writeInt(encrypt)
        dest.writeInt(key)
        // A non-null map is written as flag 1, then its size, then each key and value. A null map
        // is written as a single 0.
        portMap?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { (key, value) ->
                dest.writeString(key)
                dest.writeInt(value)
            }
        } ?: dest.writeInt(0)
        dest.writeInt(if(isHybridProxyServer) 1 else 0)
        dest.writeInt(if(isClearTextCdnProxy) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SNIServer) return false

        if (ip != other.ip) return false
        if (port != other.port) return false
        if (encrypt != other.encrypt) return false
        if (key != other.key) return false
        if (portMap != other.portMap) return false
        if (isHybridProxyServer != other.isHybridProxyServer) return false
        if (isClearTextCdnProxy != other.isClearTextCdnProxy) return false

        return true
    }

    /**
     * A non-zero port always wins. Otherwise sni is looked up as a string key, falling back to sni
     * itself. Example: with port 0 and portMap {"443": 8443}, getPort(443) is 8443 and getPort(80)
     * is 80.
     */
    fun getPort(sni: Int): Int {
        return if(port != 0) port else portMap!![sni.toString()] ?: sni
    }
}
