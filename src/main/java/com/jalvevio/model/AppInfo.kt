/*
 * Carries an installed app's package name, title, uid and system flag, mapped by Gson and passed
 * between Android components as a Parcelable.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppInfo(
    @SerializedName("packageName")
    @Expose
    val packageName: String,

    @SerializedName("title")
    @Expose
    val title: String,

    @SerializedName("uid")
    @Expose
    var uid: Int,

    @SerializedName("isSystemApp")
    @Expose
    val isSystemApp: Boolean
) : Parcelable {

    /**
     * Combines all four fields, which matches the data-class equals because it also compares all
     * four.
     */
    override fun hashCode(): Int {
        var result = uid
        result = 31 * result + packageName.hashCode()
        result = 31 * result + title.hashCode()
        return 31 * result + isSystemApp.hashCode()
    }

    override fun toString(): String =
        "AppInfo(uid=$uid, packageName=$packageName, title=$title, isSystemApp=$isSystemApp)"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (uid, packageName, title, flag) must match the reads in createFromParcel,
     * and the boolean travels as an int, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(uid)
        dest.writeString(packageName)
        dest.writeString(title)
        dest.writeInt(if (isSystemApp) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppInfo> {
            override fun createFromParcel(parcel: Parcel): AppInfo {
                return AppInfo(
                    uid = parcel.readInt(),
                    packageName = parcel.readString()!!,
                    title = parcel.readString()!!,
                    isSystemApp = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<AppInfo?> = arrayOfNulls(size)
        }
    }
}
