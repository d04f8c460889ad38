/*
 * Describes one multipath tunneling option received as JSON, with proxy collections, package
 * patterns, routing and CDN rules and limited-free settings, and lets it travel as a Parcel.
 * isValid both checks and cleans, pruning its lists in place, so callers should run it before
 * reading them. Each object list is parceled as a count followed by its elements. equals and
 * hashCode cover all eleven constructor fields, including the private displayIndex.
 */
package com.jalvevio.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

import android.os.Parcel
import android.os.Parcelable

data class MultipathTunneling(
    @field:SerializedName("id")
    @field:Expose
    val id: String,
    @field:SerializedName("name")
    @field:Expose
    val name: String,
    @field:SerializedName("display_seq")
    @field:Expose
    private val displayIndex: Int,
    @field:SerializedName("collections")
    @field:Expose
    var collections: List<ProxyCollection>,
    @field:SerializedName("package_name_regex")
    @field:Expose
    var packageNameRegex: List<String>,
    @field:SerializedName("icon")
    @field:Expose
    val icon: String,
    @field:SerializedName("rules")
    @field:Expose
    var rules: List<VpnRule>,
    @field:SerializedName("cdn_rules")
    @field:Expose
    var cdnRules: List<VpnRule>,
    @field:SerializedName("limited_free")
    @field:Expose
    val limitedFree: Boolean,
    @field:SerializedName("limited_free_tip")
    @field:Expose
    var limitedFreeTip: String?,
    @field:SerializedName("limited_free_priority")
    @field:Expose
    var limitedFreePriority: Int,
) : JsonData, Parcelable {

    override fun hasData(): Boolean = false

    /**
     * Mirrors writeToParcel: id, name and displayIndex, then each list as a size followed by that
     * many elements. The !! on id, name, icon and the string list makes a parcel holding null
     * there throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        ArrayList<ProxyCollection>().apply {
            repeat(parcel.readInt()) {
                add(ProxyCollection.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        ArrayList<VpnRule>().apply {
            repeat(parcel.readInt()) {
                add(VpnRule.CREATOR.createFromParcel(parcel))
            }
        },
        ArrayList<VpnRule>().apply {
            repeat(parcel.readInt()) {
                add(VpnRule.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt(),
    ) {
    }

    /**
     * Replaces collections, rules and cdnRules with the lists ValidationUtils returns after
     * dropping invalid items, and packageNameRegex with a copy minus empty strings; these changes
     * stay even when the result is false. The verdict depends only on id, name and icon being
     * non-empty, so an entry whose lists all end up empty still passes.
     */
    override fun isValid(): Boolean {
        collections = ValidationUtils.removeInvalidLogged("Invalid collections: ", collections) as List<ProxyCollection>
        packageNameRegex = ValidationUtils.removeEmptyStrings(packageNameRegex) as List<String>
        rules = ValidationUtils.removeInvalidLogged("Invalid rules: ", rules) as List<VpnRule>
        cdnRules = ValidationUtils.removeInvalidLogged("Invalid cdn rules: ", cdnRules) as List<VpnRule>
        return ValidationUtils.allArgsNotEmpty(id, name, icon)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeInt(displayIndex)
        dest.writeInt(collections.size)
        collections.forEach {
            it.writeToParcel(dest, flags)
        }
        // Written as a length-prefixed string list, so createStringArrayList can rebuild it
        // without a separate count.
        dest.writeStringList(packageNameRegex)
        dest.writeString(icon)
        dest.writeInt(rules.size)
        rules.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(cdnRules.size)
        cdnRules.forEach {
            it.writeToParcel(dest, flags)
        }
        // Booleans go out as 1 or 0 and come back as non-zero; limitedFreeTip may be null because
        // writeString and readString carry null.
        dest.writeInt(if (limitedFree) 1 else 0)
        dest.writeString(limitedFreeTip)
        dest.writeInt(limitedFreePriority)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultipathTunneling) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (displayIndex != other.displayIndex) return false
        if (collections != other.collections) return false
        if (packageNameRegex != other.packageNameRegex) return false
        if (icon != other.icon) return false
        if (rules != other.rules) return false
        if (cdnRules != other.cdnRules) return false
        if (limitedFree != other.limitedFree) return false
        if (limitedFreeTip != other.limitedFreeTip) return false
        if (limitedFreePriority != other.limitedFreePriority) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds fields with multiplier 31 in the same order as equals, so equal objects hash
        // alike; with only id and name it would be 31 * id.hashCode() + name.hashCode().
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + displayIndex
        result = 31 * result + collections.hashCode()
        result = 31 * result + packageNameRegex.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + rules.hashCode()
        result = 31 * result + cdnRules.hashCode()
        result = 31 * result + limitedFree.hashCode()
        result = 31 * result + (limitedFreeTip?.hashCode() ?: 0)
        result = 31 * result + limitedFreePriority
        return result
    }

    companion object CREATOR : Parcelable.Creator<MultipathTunneling> {
        override fun createFromParcel(parcel: Parcel): MultipathTunneling {
            return MultipathTunneling(parcel)
        }

        override fun newArray(size: Int): Array<MultipathTunneling?> {
            return arrayOfNulls(size)
        }
    }
}
