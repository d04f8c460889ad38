/*
 * Describes one app entry of an app mode, with package name patterns, VPN rule lists and promotion
 * fields, read from JSON and passed as a Parcelable. isValid cleans the three list fields in place
 * before it checks the required strings. writeToParcel and CREATOR work as a pair whose field
 * order must stay in step.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

data class AppModeAppInfo(
    @SerializedName("id")
    @Expose
    val id: String,

    @SerializedName("name")
    @Expose
    val name: String,

    @SerializedName("display_seq")
    @Expose
    val displayIndex: Int,

    @SerializedName("package_name_regex")
    @Expose
    var packageNameRegex: List<String>,

    @SerializedName("icon")
    @Expose
    val icon: String,

    @SerializedName("rules")
    @Expose
    var rules: List<VpnRule>,

    @SerializedName("cdn_rules")
    @Expose
    var cdnRules: List<VpnRule>,

    @SerializedName("limited_free")
    @Expose
    val limitedFree: Boolean,

    @SerializedName("limited_free_tip")
    @Expose
    var limitedFreeTip: String?,

    @SerializedName("limited_free_priority")
    @Expose
    var limitedFreePriority: Int,

    @SerializedName("online")
    @Expose
    var online: Boolean,

    @SerializedName("timestamp")
    @Expose
    var timestamp: Long,

    @SerializedName("recommend_priority")
    @Expose
    var recommendPriority: Int
) : JsonData, Parcelable {

    override fun isValid(): Boolean {
        // The lists are reassigned even when the method then returns false, so a rejected instance
        // still holds the filtered lists.
        packageNameRegex = ValidationUtils.removeEmptyStrings(packageNameRegex) as List<String>
        rules = ValidationUtils.removeInvalidLogged("Invalid rules: ", rules) as List<VpnRule>
        cdnRules = ValidationUtils.removeInvalidLogged("Invalid cdn rules: ", cdnRules) as List<VpnRule>
        // Only id, name and icon decide validity, so empty rule lists are allowed.
        return ValidationUtils.allArgsNotEmpty(id, name, icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeInt(displayIndex)
        dest.writeStringList(packageNameRegex)
        dest.writeString(icon)
        // Each rule list is written as a count followed by its rules, so the reader knows how many
        // VpnRule entries to read before the next field.
        dest.writeInt(rules.size)
        rules.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(cdnRules.size)
        cdnRules.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(if (limitedFree) 1 else 0)
        // limitedFreeTip may be null; the reader uses readString without !! so a null value comes
        // back as null.
        dest.writeString(limitedFreeTip)
        dest.writeInt(limitedFreePriority)
        dest.writeInt(if (online) 1 else 0)
        dest.writeLong(timestamp)
        dest.writeInt(recommendPriority)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppModeAppInfo> = object : Parcelable.Creator<AppModeAppInfo> {
            // Arguments are positional and must follow both the constructor order and the write
            // order; e.g. two cdn rules are read as a count of 2, then two VpnRule records, and
            // only then the limitedFree int.
            override fun createFromParcel(parcel: Parcel): AppModeAppInfo = AppModeAppInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                List(parcel.readInt()) { VpnRule.CREATOR.createFromParcel(parcel) },
                List(parcel.readInt()) { VpnRule.CREATOR.createFromParcel(parcel) },
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<AppModeAppInfo?> = arrayOfNulls(size)
        }
    }
}
