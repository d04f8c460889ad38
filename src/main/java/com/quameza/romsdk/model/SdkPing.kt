/*
 * Ping target with an ip and a port, filled by Gson from "ip" and "port". It is sent as a
 * Parcelable and checked through Validatable. writeToParcel writes the string and then the int,
 * and ParcelCreator reads them back in that order.
 */
package com.quameza.romsdk.model

import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import app.prefs3.IpPatterns

internal class SdkPing(
    @SerializedName("ip")
    @Expose
    val ip: String,

    @SerializedName("port")
    @Expose
    val port: Int
) : Validatable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ip)
        dest.writeInt(port)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkPing) return false

        if (ip != other.ip) return false
        if (port != other.port) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ip.hashCode()
        result = 31 * result + port
        return result
    }

    override fun isValid(): Boolean {
        // find() succeeds when a pattern matches anywhere in ip, not only when it matches the
        // whole string. The port must be positive, so port 0 or -1 makes the ping invalid.
        return (IpPatterns.IPV4.matcher(ip).find() || IpPatterns.IPV6.matcher(ip).find()) && port > 0
    }

    override fun toString(): String {
        return "SdkPing(ip=$ip, port=$port)"
    }

    class ParcelCreator : Parcelable.Creator<SdkPing> {
        override fun createFromParcel(parcel: Parcel): SdkPing {
            // Positional read matching writeToParcel: ip, then port. The !! throws if the ip was
            // written as null.
            return SdkPing(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<SdkPing?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SdkPing> = ParcelCreator()
    }
}
