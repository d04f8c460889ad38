package com.sybetro.model

import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class PortScanConfig(
    @field:SerializedName("port_scan_num")
    @field:Expose
    var portScanNum : Int = 0,
    @field:SerializedName("port_scan_timeout")
    @field:Expose
    var portScanTimeout : Int = 10_000,
    @field:SerializedName("min_rtt_num")
    @field:Expose
    var minRttNum : Int = 10,
): Validatable, Parcelable {

    /**
     * portScanNum may be zero, which is the default, but the timeout and minRttNum must be
     * positive. So a config built from defaults is valid.
     */
    override fun isValid(): Boolean {
        if (portScanNum < 0) return false
        if (portScanTimeout <= 0) return false
        if (minRttNum <= 0) return false
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PortScanConfig) return false
        return portScanNum == other.portScanNum
                && portScanTimeout == other.portScanTimeout
                && minRttNum == other.minRttNum
    }

    override fun hashCode(): Int {
        var result = portScanNum
        result = 31 * result + portScanTimeout
        result = 31 * result + minRttNum
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Three ints are written in constructor order. Creator reads them back by position, so both
     * must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(portScanNum)
        dest.writeInt(portScanTimeout)
        dest.writeInt(minRttNum)
    }

    class Creator : Parcelable.Creator<PortScanConfig> {
        /**
         * Arguments are read positionally: portScanNum, portScanTimeout, minRttNum.
         */
        override fun createFromParcel(parcel: Parcel): PortScanConfig {
            return PortScanConfig(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<PortScanConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PortScanConfig> = Creator()
    }
}
