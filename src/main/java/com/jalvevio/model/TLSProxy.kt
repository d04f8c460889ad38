/*
 * Models a TLS proxy endpoint read from JSON: address, optional IPv6 address, online and total
 * counts, and an optional list of supported protocol ids. pickProtocol relies on supportsProtocol
 * to settle which protocol to use, and a missing or empty list counts as support for protocol 1
 * alone. writeToParcel and TLSProxyCreator must keep the same field order and the same encoding
 * for the nullable list.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable
import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TLSProxy(
    @Expose
    @SerializedName("ip")
    val ip: String,

    @Expose
    @SerializedName("port")
    val port: Int,

    @Expose
    @SerializedName("online")
    private val online: Int,

    @Expose
    @SerializedName("total")
    private val total: Int,

    @Expose
    @SerializedName("ipv6")
    val ipv6: String?,

    supportProtocolList: ArrayList<Int>?
) : JsonData, Parcelable {

    /**
     * Declared in the body so it can carry the "proto" JSON name; the constructor's ArrayList is
     * only its initial value.
     */
    @Expose
    @SerializedName("proto")
    private var supportProtocolList: List<Int>? = supportProtocolList

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TLSProxy> = TLSProxyCreator()
    }

    // Known protocol ids are 1 and 2; 1 is the fallback.
    fun pickProtocol(definedProto: Int): Int {
        // Trace: the list [2] with definedProto 1 fails both protocol-1 checks and returns 2; a
        // null list with definedProto 2 returns 1; a list holding neither id still returns 1.
        return if (supportsProtocol(definedProto)) {
            definedProto
        } else if (supportsProtocol(1)) {
            1
        } else if (supportsProtocol(2)) {
            2
        } else {
            1
        }
    }

    fun supportsProtocol(definedProto: Int): Boolean {
        // Ids other than 1 and 2 are rejected even when they appear in the list.
        if (definedProto != 1 && definedProto != 2) {
            return false
        }
        return if (supportProtocolList.isNullOrEmpty()) {
            (definedProto == 1)
        } else {
            supportProtocolList?.contains(definedProto) ?: false
        }
    }

    override fun hasData(): Boolean {
        return false
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        return ValidationUtils.isNotEmpty(ip)
    }

    /**
     * Float division: online 30 of total 120 gives 0.25, and a total of 0 yields NaN or Infinity
     * instead of throwing.
     */
    fun getOnlineRatio(): Float {
        return online * 1.0F / total
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TLSProxy) return false
        if (ip != other.ip) return false
        if (port != other.port) return false
        if (online != other.online) return false
        if (total != other.total) return false
        if (ipv6 != other.ipv6) return false
        if (supportProtocolList != other.supportProtocolList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ip.hashCode()
        result = 31 * result + port
        result = 31 * result + online
        result = 31 * result + total
        result = 31 * result + (ipv6?.hashCode() ?: 0)
        result = 31 * result + (supportProtocolList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TLSProxy(ip=$ip, port=$port, online=$online, total=$total, ipv6=$ipv6, supportProtocolList=$supportProtocolList)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ip)
        dest.writeInt(port)
        dest.writeInt(online)
        dest.writeInt(total)
        dest.writeString(ipv6)
        // A 0/1 presence flag comes before the size and elements, so a null list and an empty list
        // come back distinct after unparcelling.
        val list = supportProtocolList
        if (list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(list.size)
            for (element in list) {
                dest.writeInt(element)
            }
        }
    }

    class TLSProxyCreator : Parcelable.Creator<TLSProxy> {
        override fun createFromParcel(parcel: Parcel): TLSProxy {
            val ip = parcel.readString()!!
            val port = parcel.readInt()
            val online = parcel.readInt()
            val total = parcel.readInt()
            // ipv6 is nullable, so unlike ip it is read without a non-null assertion.
            val ipv6 = parcel.readString()
            var supportProtocolList: ArrayList<Int>?
            if (parcel.readInt() != 0) {
                val proSize = parcel.readInt()
                supportProtocolList = ArrayList(proSize)
                for (proInx in 0 until proSize) {
                    supportProtocolList.add(parcel.readInt())
                }
            } else {
                supportProtocolList = null
            }
            return TLSProxy(ip, port, online, total, ipv6, supportProtocolList)
        }

        override fun newArray(size: Int): Array<TLSProxy?> {
            return arrayOfNulls(size)
        }
    }
}
