/*
 * Holds one app's uid, package name and app id, which Gson can fill from the JSON keys in the
 * annotations and which can be passed between Android components as a Parcelable. writeToParcel
 * writes the uid and then the two strings, and ParcelCreator reads them back in that same order,
 * so the two must change together. equals and hashCode both use all three fields.
 */
package com.jalvenex.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

class AppInfo(
    @SerializedName("uid")
    @Expose
    val uid: Int,
    @SerializedName("package_name")
    @Expose
    val packageName: String,
    @SerializedName("app_id")
    @Expose
    val appId: String
) : Parcelable {

    /**
     * Builds an instance with an empty appId. That instance is not equal to one with a non-empty
     * appId, even when the uid and package name match.
     */
    constructor(uid: Int, packageName: String) : this(uid, packageName, "")

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(uid)
        dest.writeString(packageName)
        dest.writeString(appId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppInfo) return false

        if (uid != other.uid) return false
        if (packageName != other.packageName) return false
        if (appId != other.appId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uid
        result = 31 * result + packageName.hashCode()
        result = 31 * result + appId.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppInfo(uid=$uid, packageName=$packageName, appId=$appId)"
    }

    class ParcelCreator : Parcelable.Creator<AppInfo> {
        override fun createFromParcel(parcel: Parcel): AppInfo {
            // The reads follow writeToParcel's order: int, package name, app id. The !! throws if
            // the parcel holds a null string.
            return AppInfo(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AppInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppInfo> = ParcelCreator()
    }
}
