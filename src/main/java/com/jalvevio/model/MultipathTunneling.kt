package com.jalvevio.model

import S5.a_2
import S5.c_2
import app.network.JsonData
import app.boost.core2.ValidationUtils

import android.os.Parcel
import android.os.Parcelable

data class MultipathTunneling(
    @field:c_2("id")
    @field:a_2
    val id: String,
    @field:c_2("name")
    @field:a_2
    val name: String,
    @field:c_2("display_seq")
    @field:a_2
    private val displayIndex: Int,
    @field:c_2("collections")
    @field:a_2
    var collections: List<ProxyCollection>,
    @field:c_2("package_name_regex")
    @field:a_2
    var packageNameRegex: List<String>,
    @field:c_2("icon")
    @field:a_2
    val icon: String,
    @field:c_2("rules")
    @field:a_2
    var rules: List<VpnRule>,
    @field:c_2("cdn_rules")
    @field:a_2
    var cdnRules: List<VpnRule>,
    @field:c_2("limited_free")
    @field:a_2
    val limitedFree: Boolean,
    @field:c_2("limited_free_tip")
    @field:a_2
    var limitedFreeTip: String?,
    @field:c_2("limited_free_priority")
    @field:a_2
    var limitedFreePriority: Int,
) : JsonData, Parcelable {

    /**
     * Always reports no data, whatever the fields hold.
     */
    override fun hasData(): Boolean = false

    /**
     * Field order must mirror writeToParcel. Each of the three object lists is read as a count
     * followed by that many elements. The non-null assertions throw if id, name, the regex list or
     * icon were written as null.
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
     * Validation mutates the instance. Invalid collections and rules, and empty regex strings, are
     * dropped before the result is computed. Calling this changes equals and hashCode. The list
     * filtering happens even when id, name or icon make the entry invalid.
     */
    override fun isValid(): Boolean {
        collections = ValidationUtils.removeInvalid("Invalid collections: ", collections)
        packageNameRegex = ValidationUtils.removeEmptyString(packageNameRegex)
        rules = ValidationUtils.removeInvalid("Invalid rules: ", rules)
        cdnRules = ValidationUtils.removeInvalid("Invalid cdn rules: ", cdnRules)
        return ValidationUtils.isValidEntry(id, name, icon)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeInt(displayIndex)
        // Lists are written as a size followed by the elements, with no null flag. The constructor
        // always rebuilds non-null lists.
        dest.writeInt(collections.size)
        collections.forEach {
            it.writeToParcel(dest, flags)
        }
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
        // Booleans travel as ints, 1 or 0. The reader treats any non-zero value as true.
        dest.writeInt(if (limitedFree) 1 else 0)
        dest.writeString(limitedFreeTip)
        dest.writeInt(limitedFreePriority)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every constructor field, including the private displayIndex. Two entries with the
     * same id but a different display order are therefore unequal.
     */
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

    /**
     * Uses the same fields as equals, combined with the usual multiply-by-31 scheme, so equal
     * objects always hash alike.
     */
    override fun hashCode(): Int {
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
