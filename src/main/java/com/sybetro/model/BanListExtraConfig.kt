/*
 * Holds the port and packet-pattern settings of a rule without any address fields, read through
 * Gson and passed between components as a Parcelable. isValid normalises and checks these settings
 * the same way the full rule check does.
 */
package com.sybetro.model

import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class BanListExtraConfig(
    @Expose
    @SerializedName("port")
    val port: Int,
    @Expose
    @SerializedName("packet_pattern")
    var packetPattern: String?,
    @Expose
    @SerializedName("packet_pattern_icmp")
    val packetPatternIcmp: Boolean
) : Validatable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Covers all three fields, matching what hashCode hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BanListExtraConfig) return false

        if (port != other.port) return false
        if (packetPattern != other.packetPattern) return false
        if (packetPatternIcmp != other.packetPatternIcmp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = port
        result = 31 * result + (packetPattern?.hashCode() ?: 0)
        result = 31 * result + packetPatternIcmp.hashCode()
        return result
    }

    /**
     * Clears packetPattern when packetPatternIcmp is set, before the port check runs, so the
     * change stays even when a negative port makes this return false.
     */
    override fun isValid(): Boolean {
        if (packetPatternIcmp) {
            packetPattern = ""
        }

        if (port < 0) return false

        return true
    }

    override fun toString(): String {
        return "BanListExtraConfig(port=$port, packetPattern=$packetPattern, packetPatternIcmp=$packetPatternIcmp)"
    }

    /**
     * createFromParcel reads an int, a string and an int in this same order, so changing only one
     * side breaks unparcelling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.port)
        dest.writeString(this.packetPattern)
        dest.writeInt(if (this.packetPatternIcmp) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BanListExtraConfig> {
        override fun createFromParcel(parcel: Parcel): BanListExtraConfig {
            return BanListExtraConfig(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BanListExtraConfig?> {
            return arrayOfNulls(size)
        }
    }
}
