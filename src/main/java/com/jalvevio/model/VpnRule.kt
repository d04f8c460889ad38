/*
 * Carries one VPN rule, a type string and its rule text read from JSON, and passes it between
 * Android components as a Parcelable. isValid hands both strings to
 * ValidationUtils.allArgsNotEmpty.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable
import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VpnRule(
    @Expose
    @SerializedName("type")
    val type: String,

    @Expose
    @SerializedName("rule")
    val rule: String
) : JsonData, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VpnRule> = VpnRuleCreator()
    }

    override fun hasData(): Boolean {
        return false
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        return ValidationUtils.allArgsNotEmpty(type, rule)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * type is written before rule, and VpnRuleCreator reads them in that order; swapping either
     * side would exchange the two strings without any error.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(rule)
    }

    class VpnRuleCreator : Parcelable.Creator<VpnRule> {
        override fun createFromParcel(parcel: Parcel): VpnRule {
            val type = parcel.readString()!!
            val rule = parcel.readString()!!
            return VpnRule(type, rule)
        }

        override fun newArray(size: Int): Array<VpnRule?> {
            return arrayOfNulls(size)
        }
    }
}
