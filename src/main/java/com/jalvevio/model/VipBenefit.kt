/*
 * Holds the per-VIP-level limits read from JSON, which VpnConfig.getCurrentVipBenefit matches by
 * vipLevel, and parcels them as four ints. The simultaneous-login limit is private, so outside
 * code reaches it only through equals, hashCode, toString and the parcel.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VipBenefit(
    @Expose
    @SerializedName("vip_level")
    val vipLevel: Int,

    @Expose
    @SerializedName("multipath_tunneling_limit")
    val multipathTunnelingLimit: Int,

    @Expose
    @SerializedName("simultaneous_login_limit")
    private val simultaneousLoginLimit: Int,

    @Expose
    @SerializedName("simultaneous_acc_limit")
    val simultaneousAccLimit: Int
) : JsonData, Parcelable {

    override fun hasData(): Boolean {
        return false
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    /**
     * Accepts every instance whatever its field values, zero and negative limits included.
     */
    override fun isValid(): Boolean {
        return true
    }

    /**
     * Equality needs all four ints to match, the private login limit included; hashCode folds in
     * the same four fields in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VipBenefit) return false

        if (vipLevel != other.vipLevel) return false
        if (multipathTunnelingLimit != other.multipathTunnelingLimit) return false
        if (simultaneousLoginLimit != other.simultaneousLoginLimit) return false
        return simultaneousAccLimit == other.simultaneousAccLimit
    }

    override fun hashCode(): Int {
        var result = vipLevel
        result = 31 * result + multipathTunnelingLimit
        result = 31 * result + simultaneousLoginLimit
        result = 31 * result + simultaneousAccLimit
        return result
    }

    override fun toString(): String {
        return "VipBenefit(vipLevel=$vipLevel, multipathTunnelingLimit=$multipathTunnelingLimit, simultaneousLoginLimit=$simultaneousLoginLimit, simultaneousAccLimit=$simultaneousAccLimit)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All four fields are ints, so a change in order here or in createFromParcel would not fail
     * but would silently swap limits; both sides use the order level, multipath, login, acc.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(vipLevel)
        dest.writeInt(multipathTunnelingLimit)
        dest.writeInt(simultaneousLoginLimit)
        dest.writeInt(simultaneousAccLimit)
    }

    class VipBenefitCreator : Parcelable.Creator<VipBenefit> {
        override fun createFromParcel(parcel: Parcel): VipBenefit {
            val vipLevel = parcel.readInt()
            val multipathTunnelingLimit = parcel.readInt()
            val simultaneousLoginLimit = parcel.readInt()
            val simultaneousAccLimit = parcel.readInt()
            // The constructor argument order matches the read order, so each value lands in the
            // field it was written from.
            return VipBenefit(
                vipLevel,
                multipathTunnelingLimit,
                simultaneousLoginLimit,
                simultaneousAccLimit
            )
        }

        override fun newArray(size: Int): Array<VipBenefit?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipBenefit> = VipBenefitCreator()
    }
}
