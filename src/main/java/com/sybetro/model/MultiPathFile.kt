/*
 * Describes a named file with a link and a key, mapped by Gson and passed between components as a
 * Parcelable; it is valid only when IPDataType recognizes the name and LinkValidator accepts the
 * link together with the key.
 */
package com.sybetro.model

import validation.Validatable

import validation.LinkValidator

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class MultiPathFile(
    @Expose @SerializedName("name") val name: String,
    @Expose @SerializedName("link") val link: String,
    @Expose @SerializedName("key") val key: String,
) : Validatable, Parcelable {
    override fun isValid(): Boolean {
        if (IPDataType.getType(name) == null) return false
        return LinkValidator.isValidLink(link, key)
    }

    override fun toString(): String {
        return "MultiPathFile(name=$name, link=$link, key=$key)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the three strings in constructor order, matching the reads in Creator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(name)
            writeString(link)
            writeString(key)
        }
    }

    class Creator : Parcelable.Creator<MultiPathFile> {
        /**
         * The !! calls throw NullPointerException if the parcel holds a null string where a value
         * is expected.
         */
        override fun createFromParcel(parcel: Parcel) = MultiPathFile(
            name = parcel.readString()!!,
            link = parcel.readString()!!,
            key = parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<MultiPathFile>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiPathFile> = Creator()
    }
}
