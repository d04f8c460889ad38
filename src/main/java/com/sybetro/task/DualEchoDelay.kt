/*
 * Holds two EchoDelay values, which Gson maps to the JSON keys ip_delay and ip6_delay. It writes
 * both to a Parcel back to back, and the creator reads the first and then the second from the same
 * Parcel, so the write order and the read order must match.
 */
package com.sybetro.task

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DualEchoDelay(
    @SerializedName("ip_delay")
    @Expose
    var ipDelay: EchoDelay,
    @SerializedName("ip6_delay")
    @Expose
    var ip6Delay: EchoDelay
) :Parcelable{

    override fun describeContents(): Int = 0

    /**
     * ipDelay's fields come first and ip6Delay's follow straight after, with no count or marker
     * between them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ipDelay.writeToParcel(parcel, flags)
        ip6Delay.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DualEchoDelay> = DualEchoDelayCreator()
    }

    class DualEchoDelayCreator : Parcelable.Creator<DualEchoDelay> {
        override fun createFromParcel(parcel: Parcel): DualEchoDelay {
            return DualEchoDelay(EchoDelay.CREATOR.createFromParcel(parcel),EchoDelay.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<DualEchoDelay?> {
            return arrayOfNulls(size)
        }

    }
}
