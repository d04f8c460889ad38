/*
 * Holds a tunneling id, a line id and a timestamp, and moves them across Android parcels as two
 * strings followed by a long, which the creator reads back in the same order. equals and hashCode
 * both use all three fields, so two entries for the same id pair with different addTime values are
 * distinct.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable

class RecentLocationsInfo(
    val tunnelingId: String,
    val lineId: String,
    val addTime: Long
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tunnelingId)
        dest.writeString(lineId)
        dest.writeLong(addTime)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecentLocationsInfo) return false
        if (tunnelingId != other.tunnelingId) return false
        if (lineId != other.lineId) return false
        if (addTime != other.addTime) return false
        return true
    }

    override fun hashCode(): Int {
        var result = tunnelingId.hashCode()
        result = 31 * result + lineId.hashCode()
        result = 31 * result + addTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecentLocationsInfo(tunnelingId=$tunnelingId, lineId=$lineId, addTime=$addTime)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecentLocationsInfo> = RecentLocationsInfoCreator()
    }

    class RecentLocationsInfoCreator : Parcelable.Creator<RecentLocationsInfo> {
        /**
         * Both strings are unwrapped with !!, so a parcel whose string slot is null makes this
         * throw; writeToParcel cannot produce one since both properties are non-null.
         */
        override fun createFromParcel(parcel: Parcel): RecentLocationsInfo = with(parcel) {
            RecentLocationsInfo(
                readString()!!,
                readString()!!,
                readLong()
            )
        }

        override fun newArray(size: Int): Array<RecentLocationsInfo?> = arrayOfNulls(size)

    }
}
