/*
 * Carries the game id and the dual-channel flag for a boost request, with value equality and
 * Parcelable support.
 */
package com.sybetro.model

import android.os.Parcel
import android.os.Parcelable

data class BoostParams(
    val gid: GameId,
    val dualChannelFree: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoostParams) return false

        if (gid != other.gid) return false
        if (dualChannelFree != other.dualChannelFree) return false

        return true
    }

    override fun hashCode(): Int {
        var result = gid.hashCode()
        result = 31 * result + dualChannelFree.hashCode()
        return result
    }

    override fun toString(): String {
        return "BoostParams(gid=$gid, dualChannelFree=$dualChannelFree)"
    }

    /**
     * GameId writes its own fields first, and createFromParcel reads them back through
     * GameId.CREATOR, so the flag's int must come after them on both sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        gid.writeToParcel(dest, flags)
        dest.writeInt(if (this.dualChannelFree) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BoostParams> {
        override fun createFromParcel(parcel: Parcel): BoostParams {
            return BoostParams(
                GameId.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BoostParams?> {
            return arrayOfNulls(size)
        }
    }
}
