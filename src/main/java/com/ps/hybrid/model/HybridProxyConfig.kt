package com.ps.hybrid.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * Proxy settings mapped from JSON keys; the strings may be null, but the extras list must be
 * present.
 */
class HybridProxyConfig(
    @Expose
    @SerializedName("local_tcp_sni_hosts")
    private val sniHosts: String?,
    @Expose
    @SerializedName("local_tcp_real_ips")
    private val realIPs: String?,
    @Expose
    @SerializedName("local_tcp_extra")
    private val tcpExtra: String?,
    @Expose
    @SerializedName("local_tcp_real_ips_extra")
    private val realIpsExtra: List<LocalTcpRealIpsExtra>,
) : Parcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable machinery looks up by
         * that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HybridProxyConfig> = ConfigCreator()
    }

    class ConfigCreator : Parcelable.Creator<HybridProxyConfig> {
        /**
         * Reads the three strings and then the list in the same order writeToParcel writes them;
         * changing either side alone misreads every later field.
         */
        override fun createFromParcel(source: Parcel): HybridProxyConfig =
            HybridProxyConfig(
                source.readString(), source.readString(),
                source.readString(), mutableList(source)
            )

        override fun newArray(size: Int): Array<HybridProxyConfig?> = arrayOfNulls(size)

        // The list is written as its size followed by each element.
        private fun mutableList(source: Parcel): MutableList<LocalTcpRealIpsExtra> {
            val size = source.readInt()
            val list = ArrayList<LocalTcpRealIpsExtra>(size)
            repeat(size) { list.add(LocalTcpRealIpsExtra.CREATOR.createFromParcel(source)) }
            return list
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sniHosts)
        dest.writeString(realIPs)
        dest.writeString(tcpExtra)
        // The count goes first so the reader knows how many elements follow; an empty list writes
        // only 0.
        dest.writeInt(realIpsExtra.size)
        realIpsExtra.forEach { it.writeToParcel(dest, flags) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HybridProxyConfig) return false

        if (sniHosts != other.sniHosts) return false
        if (realIPs != other.realIPs) return false
        if (tcpExtra != other.tcpExtra) return false
        if (realIpsExtra != other.realIpsExtra) return false

        return true
    }

    /**
     * Mixes the same four fields as equals with the 31 multiplier, so equal configs hash alike; a
     * null string counts as 0.
     */
    override fun hashCode(): Int {
        var result = sniHosts?.hashCode() ?: 0
        result = 31 * result + (realIPs?.hashCode() ?: 0)
        result = 31 * result + (tcpExtra?.hashCode() ?: 0)
        result = 31 * result + realIpsExtra.hashCode()
        return result
    }

    override fun toString(): String {
        return "HybridProxyConfig(sniHosts=$sniHosts, realIPs=$realIPs, tcpExtra=$tcpExtra, realIpsExtra=$realIpsExtra)"
    }
}
