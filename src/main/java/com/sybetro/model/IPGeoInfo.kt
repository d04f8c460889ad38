/*
 * Holds the geolocation result for one IP, read from JSON, with every field allowed to be null.
 * checkValid needs an IP and at least one location code. getCode prefers the subdivision, so after
 * checkValid succeeds it always returns a non-empty code. The three strings are parceled in
 * declaration order, and nulls survive the round trip.
 */
package com.sybetro.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class IPGeoInfo(
    @Expose
    @SerializedName("ip")
    val ip: String?,
    @Expose
    @SerializedName("iso_code")
    val isoCode: String?,
    @Expose
    @SerializedName("subdivision")
    val subdivision: String?,
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IPGeoInfo) return false

        if (ip != other.ip) return false
        if (isoCode != other.isoCode) return false
        if (subdivision != other.subdivision) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0 to the hash, matching equals, which treats two nulls as equal.
        var result = ip?.hashCode() ?: 0
        result = 31 * result + (isoCode?.hashCode() ?: 0)
        result = 31 * result + (subdivision?.hashCode() ?: 0)
        return result
    }

    fun checkValid(): Boolean {
        if (ip.isNullOrEmpty()) {
            return false
        }
        if (isoCode.isNullOrEmpty() && subdivision.isNullOrEmpty()) {
            return false
        }

        return true
    }

    // The subdivision is preferred over the country ISO code when present
    fun getCode(): String? {
        // An empty subdivision counts as absent, so isoCode is returned, even when it is null or
        // empty itself.
        if (subdivision.isNullOrEmpty()) {
            return isoCode
        }
        return subdivision
    }

    override fun toString(): String {
        return "IPGeoInfo(ip=$ip, isoCode=$isoCode, subdivision=$subdivision)"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ip)
        dest.writeString(isoCode)
        dest.writeString(subdivision)
    }

    companion object CREATOR : Parcelable.Creator<IPGeoInfo> {
        override fun createFromParcel(parcel: Parcel): IPGeoInfo {
            // Reads mirror writeToParcel's order; a null string written by writeString comes back
            // as null from readString.
            return IPGeoInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<IPGeoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
