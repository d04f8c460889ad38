/*
 * Base echo result for an Acc that carries only one IPv4 EchoDelay; every IPv6 query answers
 * false, and bestDelay defers to finalDelay from EchoResult. Acc6EchoResult overrides these to add
 * IPv6 and per-network data. Parcel writing pairs with AccEchoResultCreator, and the Gson names
 * come from the SerializedName annotations.
 */
package com.sybetro.task

import android.os.Parcel
import android.os.Parcelable
import com.sybetro.model.Acc
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import network.NetworkType2

open class AccEchoResult constructor(
    @SerializedName("network1")
    @Expose
    override val network: Int,

    @SerializedName("acc")
    @Expose
    open val acc: Acc,

    @SerializedName("use_front_delay1")
    @Expose
    open val useFrontDelay: Boolean,

    @SerializedName("use_min_delay1")
    @Expose
    override val useMinDelay: Boolean,

    @SerializedName("ip_delay1")
    @Expose
    override var ipDelay: EchoDelay
) : EchoResult(network, useMinDelay, ipDelay), Parcelable {
    open fun ip6(): String = acc.ip6

    open fun ip6Available(network: Int): Boolean = false

    open fun ip6Better(network: Int): Boolean = false

    /**
     * All three network types are listed as not preferring IPv6, so callers get a full map even
     * without IPv6 data.
     */
    open fun ip6BetterNetworks(): Map<NetworkType2, Boolean> = mapOf(
        NetworkType2.WIFI to false,
        NetworkType2.WIFI2 to false,
        NetworkType2.MOBILE to false
    )

    open fun bestDelay(): Int = finalDelay()

    open fun ip(): String = acc.ip

    open fun port(): Int = acc.port

    override fun describeContents(): Int = 0

    /**
     * The order here must match AccEchoResultCreator.createFromParcel: network, acc, both flags as
     * 1 or 0, then ipDelay.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeInt(network)
            acc.writeToParcel(it, flags)
            it.writeInt(if (useFrontDelay) 1 else 0)
            it.writeInt(if (useMinDelay) 1 else 0)
            ipDelay.writeToParcel(it, flags)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because javaClass is compared rather than using is, an AccEchoResult never equals an
        // Acc6EchoResult, even when their fields match.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as AccEchoResult

        if (network != other.network) return false
        if (acc != other.acc) return false
        if (useFrontDelay != other.useFrontDelay) return false
        if (useMinDelay != other.useMinDelay) return false
        if (ipDelay != other.ipDelay) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + network
        result = 31 * result + acc.hashCode()
        // 1231 and 1237 are the hash values java.lang.Boolean gives true and false.
        result = 31 * result + if (useFrontDelay) 1231 else 1237
        result = 31 * result + if (useMinDelay) 1231 else 1237
        result = 31 * result + ipDelay.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccEchoResult> = AccEchoResultCreator()
    }
}
