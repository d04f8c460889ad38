/*
 * Carries an echo target's ip, port and delay between Android components as a Parcelable and
 * prints it as JSON; equals and hashCode compare all three fields.
 */
package com.sybetro.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class TProxyEchoData(
    @SerializedName("ip") @Expose val ip: String,
    @SerializedName("port") @Expose val port: Int,
    @SerializedName("delay") @Expose val delay: Int
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TProxyEchoData) return false

        if (ip != other.ip) return false
        if (port != other.port) return false
        if (delay != other.delay) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in order with multiplier 31: for example, ip hash 1, port 2 and
        // delay 3 give (1*31+2)*31+3 = 1026, and Int overflow simply wraps.
        return (ip.hashCode() * 31 + port) * 31 + delay
    }

    // Rendered as a JSON object rather than the data class form
    override fun toString(): String {
        return JSONObject().let {
            it.put("ip", ip)
            it.put("port", port)
            it.put("delay", delay)
            it.toString()
        }
    }

    /**
     * The write order ip, port, delay must match the read order in createFromParcel, or each value
     * is read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ip)
        parcel.writeInt(port)
        parcel.writeInt(delay)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<TProxyEchoData> {
        override fun createFromParcel(parcel: Parcel): TProxyEchoData {
            return TProxyEchoData(
                ip = parcel.readString()!!,
                port = parcel.readInt(),
                delay = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TProxyEchoData?> {
            return arrayOfNulls(size)
        }
    }
}
