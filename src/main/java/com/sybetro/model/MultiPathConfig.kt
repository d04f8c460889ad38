/*
 * Holds multipath settings that Gson reads and writes through the Expose and SerializedName keys,
 * and that pass between Android components as a Parcelable. isValid fills in defaults for the P2P
 * and cache settings when those features are on, then defers to the nested whitelists and traffic
 * rule, so it changes state as well as checking it. toTProxyTrafficIdentifyRule turns the traffic
 * rule and the UDP port ranges into a DSL builder message. writeToParcel and the nested Creator
 * must handle fields in the same order, with a 0/1 int flag ahead of each nullable nested object.
 */
package com.sybetro.model

import com.sybetro.utils.gson.JsonUtils
import config.ConfigSerializer
import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import com.sybetro.vpn.`DSL$TProxyTrafficIdentifyRule`

/**
 * p2pEnabled, p2pMaxRetries and p2pTimeout have no defaults, so every constructor call, including
 * Creator's, must pass them; the other fields fall back to the values shown, such as a cacheSize
 * of 1,024,000 and a directThreshold of Int.MAX_VALUE.
 */
data class MultiPathConfig(
    @Expose @SerializedName("udp_whitelist") var udpWhiteList: MultiPathWhiteList? = null,
    @Expose @SerializedName("tcp_whitelist") var tcpWhiteList: MultiPathWhiteList? = null,
    @Expose @SerializedName("use_sproxy_if_better") var useSproxyIfBetter: Boolean = false,
    @Expose @SerializedName("enable_direct") var enableDirect: Boolean = false,
    @Expose @SerializedName("direct_threshold") var directThreshold: Int = Int.MAX_VALUE,
    @Expose @SerializedName("split_channel") var splitChannel: Boolean = false,
    @Expose @SerializedName("traffic_identify_rule") var trafficIdentifyRule: MultiPathTrafficIdentifyRule? = null,
    @Expose @SerializedName("p2p_multipath") var p2pEnabled: Boolean,
    @Expose @SerializedName("p2p_max_retries") var p2pMaxRetries: Int,
    @Expose @SerializedName("p2p_timeout") var p2pTimeout: Float,
    @Expose @SerializedName("enable_multi_ingress") var enableMultiIngress: Boolean = false,
    @Expose @SerializedName("enable_cache") var enableCache: Boolean = false,
    @Expose @SerializedName("cache_size") var cacheSize: Long = 1_024_000L,
    @Expose @SerializedName("cache_time") var cacheTime: Long = 1000,
) : Validatable, Parcelable {

    /**
     * Computed again on every read from tcpWhiteList; a null whitelist yields a new empty list
     * rather than null, so callers can iterate without a check.
     */
    val tcpPortRanges: ArrayList<List<Int>>
        get() = tcpWhiteList?.getPortRanges() ?: ArrayList()

    /**
     * Same as tcpPortRanges, but built from the UDP whitelist.
     */
    val udpPortRanges: ArrayList<List<Int>>
        get() = udpWhiteList?.getPortRanges() ?: ArrayList()

    /**
     * Returns true when each nested object that is set reports itself valid, and a null one counts
     * as valid; because it rewrites p2p and cache fields first, calling it can change the results
     * of equals and hashCode.
     */
    override fun isValid(): Boolean {
        // Enabled features get default values where none are set
        if (p2pEnabled) {
            // Zero or negative retries become 3, so a config with p2pEnabled and p2pMaxRetries of
            // 0 comes out with 3; disabled features keep whatever values they had.
            if (p2pMaxRetries <= 0) {
                p2pMaxRetries = 3
            }
            if (p2pTimeout <= 0) {
                p2pTimeout = 3F
            }
        }
        if (enableCache) {
            // Non-positive cache values reset to the same numbers the constructor uses by default,
            // 1,024,000 and 1,000.
            if (cacheSize <= 0) {
                cacheSize = 1_024_000L
            }
            if (cacheTime <= 0) {
                cacheTime = 1_000
            }
        }
        // && stops at the first invalid part, so the later nested checks are skipped once one
        // fails.
        return (udpWhiteList?.isValid() ?: true) &&
            (tcpWhiteList?.isValid() ?: true) &&
            (trafficIdentifyRule?.isValid() ?: true)
    }

    override fun toString(): String {
        return JsonUtils.dump(this)
    }

    /**
     * Returns null when no traffic rule is set; otherwise copies each UDP port range, a list of
     * edge ints, into a PortRange, then the rule's interval, bytes, packets and combine values.
     * Only udpPortRanges feed this message.
     */
    fun toTProxyTrafficIdentifyRule(): `DSL$TProxyTrafficIdentifyRule`? {
        // The local copy of the mutable property lets the compiler treat it as non-null for the
        // rest of the method.
        val trafficIdentifyRule = trafficIdentifyRule ?: return null
        val tProxyTrafficIdentifyRule = `DSL$TProxyTrafficIdentifyRule`.newBuilder()
        udpPortRanges.forEach { tProxyTrafficIdentifyRule.addPortRanges(`DSL$TProxyTrafficIdentifyRule`.PortRange.newBuilder().addAllEdge(it).build()) }
        tProxyTrafficIdentifyRule.setInterval(trafficIdentifyRule.interval)
        tProxyTrafficIdentifyRule.setBytes(trafficIdentifyRule.bytes)
        tProxyTrafficIdentifyRule.setPackets(trafficIdentifyRule.packets)
        tProxyTrafficIdentifyRule.setCombine(trafficIdentifyRule.combine)
        return tProxyTrafficIdentifyRule.build()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiPathConfig) return false

        if (udpWhiteList != other.udpWhiteList) return false
        if (tcpWhiteList != other.tcpWhiteList) return false
        if (useSproxyIfBetter != other.useSproxyIfBetter) return false
        if (enableDirect != other.enableDirect) return false
        if (directThreshold != other.directThreshold) return false
        if (splitChannel != other.splitChannel) return false
        if (trafficIdentifyRule != other.trafficIdentifyRule) return false
        if (p2pEnabled != other.p2pEnabled) return false
        if (p2pMaxRetries != other.p2pMaxRetries) return false
        // Float.compare rather than != makes NaN equal to NaN and 0.0 differ from -0.0, which
        // agrees with the Float.hashCode used in hashCode.
        if (java.lang.Float.compare(p2pTimeout, other.p2pTimeout) != 0) return false
        if (enableMultiIngress != other.enableMultiIngress) return false
        if (enableCache != other.enableCache) return false
        if (cacheSize != other.cacheSize) return false
        if (cacheTime != other.cacheTime) return false

        return true
    }

    /**
     * Combines the fields in the same order as equals with the usual multiplier of 31; Int
     * overflow just wraps around.
     */
    override fun hashCode(): Int {
        var result = udpWhiteList?.hashCode() ?: 0
        result = 31 * result + (tcpWhiteList?.hashCode() ?: 0)
        result = 31 * result + useSproxyIfBetter.hashCode()
        result = 31 * result + enableDirect.hashCode()
        result = 31 * result + directThreshold
        result = 31 * result + splitChannel.hashCode()
        result = 31 * result + (trafficIdentifyRule?.hashCode() ?: 0)
        result = 31 * result + p2pEnabled.hashCode()
        result = 31 * result + p2pMaxRetries
        result = 31 * result + p2pTimeout.hashCode()
        result = 31 * result + enableMultiIngress.hashCode()
        result = 31 * result + enableCache.hashCode()
        result = 31 * result + cacheSize.hashCode()
        result = 31 * result + cacheTime.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the wire format; any change must be mirrored in
     * Creator.createFromParcel, or every following field will be read from the wrong position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val udpWhiteList = udpWhiteList
        // A 0 flag marks an absent whitelist; a 1 is followed by the whitelist's own parcel data.
        if (udpWhiteList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            udpWhiteList.writeToParcel(dest, flags)
        }
        val tcpWhiteList = tcpWhiteList
        if (tcpWhiteList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tcpWhiteList.writeToParcel(dest, flags)
        }
        // Booleans go out as the ints 1 or 0 and are read back as != 0.
        dest.writeInt(if (useSproxyIfBetter) 1 else 0)
        dest.writeInt(if (enableDirect) 1 else 0)
        dest.writeInt(directThreshold)
        dest.writeInt(if (splitChannel) 1 else 0)
        val trafficIdentifyRule = trafficIdentifyRule
        if (trafficIdentifyRule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            trafficIdentifyRule.writeToParcel(dest, flags)
        }
        dest.writeInt(if (p2pEnabled) 1 else 0)
        dest.writeInt(p2pMaxRetries)
        dest.writeFloat(p2pTimeout)
        dest.writeInt(if (enableMultiIngress) 1 else 0)
        dest.writeInt(if (enableCache) 1 else 0)
        dest.writeLong(cacheSize)
        dest.writeLong(cacheTime)
    }

    class Creator : Parcelable.Creator<MultiPathConfig> {
        /**
         * Named arguments are evaluated in the order written, so the reads line up with
         * writeToParcel; each nullable object reads its flag before its body.
         */
        override fun createFromParcel(parcel: Parcel) = MultiPathConfig(
            udpWhiteList = if (parcel.readInt() == 0) null else MultiPathWhiteList.CREATOR.createFromParcel(parcel),
            tcpWhiteList = if (parcel.readInt() == 0) null else MultiPathWhiteList.CREATOR.createFromParcel(parcel),
            useSproxyIfBetter = parcel.readInt() != 0,
            enableDirect = parcel.readInt() != 0,
            directThreshold = parcel.readInt(),
            splitChannel = parcel.readInt() != 0,
            trafficIdentifyRule = if (parcel.readInt() == 0) null else MultiPathTrafficIdentifyRule.CREATOR.createFromParcel(parcel),
            p2pEnabled = parcel.readInt() != 0,
            p2pMaxRetries = parcel.readInt(),
            p2pTimeout = parcel.readFloat(),
            enableMultiIngress = parcel.readInt() != 0,
            enableCache = parcel.readInt() != 0,
            cacheSize = parcel.readLong(),
            cacheTime = parcel.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<MultiPathConfig>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiPathConfig> = Creator()
    }
}
