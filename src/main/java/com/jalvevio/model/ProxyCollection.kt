/*
 * Names a group of proxy lines, stored as one of a multipath tunneling's collections, with a
 * selection flag that Gson maps under its own field name because it has no SerializedName. isValid
 * prunes bad lines and tags each kept line with this collection's name. Parceling stores the name,
 * the line count, the lines, then the flag.
 */
package com.jalvevio.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

import android.os.Parcel
import android.os.Parcelable

data class ProxyCollection(
    @field:SerializedName("name")
    @field:Expose
    var name: String,
    @field:SerializedName("lines")
    @field:Expose
    var lines: List<ProxyLine>,
    @field:Expose
    var isSelected: Boolean,
) : JsonData, Parcelable {

    constructor() : this("", emptyList(), false)

    override fun hasData(): Boolean = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(lines.size)
        lines.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in the order writeToParcel writes: name, line count, that many lines, then the flag as
     * non-zero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ArrayList<ProxyLine>().apply {
            repeat(parcel.readInt()) {
                add(ProxyLine.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readInt() != 0,
    )

    override fun isValid(): Boolean {
        // Pruning comes first, so collectionName is set only on lines that survive; a blank name
        // is still copied to the lines before the method returns false.
        lines = ValidationUtils.removeInvalidLogged("Invalid line", lines) as List<ProxyLine>
        lines.forEach { it.collectionName = name }
        return (ValidationUtils.isNotEmpty(name))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProxyCollection) return false

        if (name != other.name) return false
        if (lines != other.lines) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + lines.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<ProxyCollection> {
        override fun createFromParcel(parcel: Parcel): ProxyCollection {
            return ProxyCollection(parcel)
        }

        override fun newArray(size: Int): Array<ProxyCollection?> {
            return arrayOfNulls(size)
        }
    }
}
