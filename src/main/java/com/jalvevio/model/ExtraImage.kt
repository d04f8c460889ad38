/*
 * Holds an image URL with its pixel width and height, read from JSON by Gson and checked through
 * Validatable before use.
 */
package com.jalvevio.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.boost.core2.ValidationUtils
import validation.Validatable

import android.os.Parcel
import android.os.Parcelable

class ExtraImage(
    @field:SerializedName("url")
    @field:Expose
    private var url: String? = null,
    @field:SerializedName("width")
    @field:Expose
    private var width: Int = 0,
    @field:SerializedName("height")
    @field:Expose
    private var height: Int = 0,
) : Parcelable, Validatable {
    /**
     * The parcel form is a single int carrying none of the fields; reading it back keeps later
     * data in the same parcel aligned, and url, width and height keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readInt()
    }

    override fun isValid(): Boolean {
        // A zero width or height, the constructor default, fails this check.
        return (ValidationUtils.isNotEmpty(url) && width > 0 && height > 0)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExtraImage> {
        override fun createFromParcel(parcel: Parcel): ExtraImage {
            return ExtraImage(parcel)
        }

        override fun newArray(size: Int): Array<ExtraImage?> {
            return arrayOfNulls(size)
        }
    }
}
