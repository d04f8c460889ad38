/*
 * Wraps one EchoDelay with a network code and a flag that chooses which delay counts as final, and
 * the accessor methods forward to the wrapped EchoDelay. Parceling writes network, then the flag
 * as the int 1 or 0, then the EchoDelay. The creator reads them back in that order and treats any
 * nonzero flag int as true.
 */
package com.sybetro.task

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class EchoResult(
    @SerializedName("network")
    @Expose
    open val network: Int,

    @SerializedName("use_min_delay")
    @Expose
    open val useMinDelay: Boolean,

    @SerializedName("ip_delay")
    @Expose
    open val ipDelay: EchoDelay

) : Parcelable {

    open fun avgDelay() = ipDelay.avgDelay

    override fun describeContents() = 0

    open fun deviation() = ipDelay.deviation

    /**
     * Equality and hashCode use only network and ipDelay. useMinDelay is not compared, so two
     * results that differ only in the flag are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as EchoResult
        if (network != other.network) return false
        if (ipDelay != other.ipDelay) return false
        return true
    }

    /**
     * With minDelay 12 and avgDelay 20, this returns 12 when useMinDelay is true and 20 otherwise.
     */
    open fun finalDelay() = if (useMinDelay) minDelay() else avgDelay()

    override fun hashCode(): Int {
        var result = network
        result = 31 * result + ipDelay.hashCode()
        return result
    }

    open fun lossRate() = ipDelay.lossRate

    open fun maxDelay() = ipDelay.maxDelay

    open fun minDelay() = ipDelay.minDelay

    open fun score() = ipDelay.score

    /**
     * The flag goes out as an int because the creator reads it with readInt.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(network)
        dest.writeInt(if (useMinDelay) 1 else 0)
        ipDelay.writeToParcel(dest, flags)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EchoResult> = EchoResultCreator()
    }

    class EchoResultCreator : Parcelable.Creator<EchoResult> {
        override fun createFromParcel(parcel: Parcel): EchoResult {
            return EchoResult(parcel.readInt(), parcel.readInt() != 0, EchoDelay.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<EchoResult?> = arrayOfNulls<EchoResult>(size)

    }
}
