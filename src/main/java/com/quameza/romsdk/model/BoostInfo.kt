/*
 * Pairs an acceleration delay with a smart-boost flag and passes them between components as a
 * Parcelable. The parcel order differs from the constructor order: the flag is written first and
 * then the delay, and ParcelCreator reads them in that same order. Equality and hash cover both
 * fields.
 */
package com.quameza.romsdk.model

import android.os.Parcel
import android.os.Parcelable

internal class BoostInfo(val accDelay: Int, val smartBoost: Boolean) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag comes before accDelay, unlike in the constructor. Any change here must be
        // mirrored in createFromParcel.
        dest.writeInt(if (smartBoost) 1 else 0)
        dest.writeInt(accDelay)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoostInfo) return false

        if (smartBoost != other.smartBoost) return false
        if (accDelay != other.accDelay) return false

        return true
    }

    override fun hashCode(): Int {
        // Seeds with Boolean.hashCode's values for true and false. For example, smartBoost=true
        // with accDelay=50 gives 31*1231+50 = 38211.
        var result = if (smartBoost) 1231 else 1237
        result = 31 * result + accDelay
        return result
    }

    override fun toString(): String {
        return "BoostInfo(smartBoost=$smartBoost, accDelay=$accDelay)"
    }

    class ParcelCreator : Parcelable.Creator<BoostInfo> {
        override fun createFromParcel(parcel: Parcel): BoostInfo {
            // Named arguments keep the read order, flag then delay, matching writeToParcel even
            // though the constructor lists accDelay first.
            return BoostInfo(
                smartBoost = parcel.readInt() != 0,
                accDelay = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BoostInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoostInfo> = ParcelCreator()
    }
}
