/*
 * Holds tuning parameters that Gson reads from JSON through the exposed fields and that Android
 * passes between components as a Parcel. isValid never rejects the config; it mutates it so that
 * an enabled config with any negative parameter becomes disabled, and any disabled config carries
 * zeroed parameters. equals and hashCode treat the float fields by their exact values.
 * writeToParcel and createFromParcel must keep the same field order, since the Parcel stores
 * values without names.
 */
package com.sybetro.model

import validation.Validatable

import app.feedback.Logger

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class GrpConfig(
    @Expose
    @SerializedName("enable")
    var enable: Boolean,
    @Expose
    @SerializedName("cellular_grp_max_band_times")
    var cellularGrpMaxBandTimes: Float,
    @Expose
    @SerializedName("wifi_grp_max_band_times")
    var wifiGrpMaxBandTimes: Float,
    @Expose
    @SerializedName("cellular_grp_max_band_times_dual")
    var dualOnCellularGrpMaxBandTimes: Float,
    @Expose
    @SerializedName("wifi_grp_max_band_times_dual")
    var dualOnWifiGrpMaxBandTimes: Float,
    @Expose
    @SerializedName("grp_min_loss")
    var minLoss: Float,
    @Expose
    @SerializedName("grp_timeout_rtt_times")
    var timeoutRttTimes: Int
) : Parcelable, Validatable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GrpConfig) return false

        // Floats are compared with compareTo rather than ==, so NaN equals NaN and 0.0f differs
        // from -0.0f, which keeps equals consistent with Float.hashCode used below.
        return enable == other.enable &&
                cellularGrpMaxBandTimes.compareTo(other.cellularGrpMaxBandTimes) == 0 &&
                wifiGrpMaxBandTimes.compareTo(other.wifiGrpMaxBandTimes) == 0 &&
                dualOnCellularGrpMaxBandTimes.compareTo(other.dualOnCellularGrpMaxBandTimes) == 0 &&
                dualOnWifiGrpMaxBandTimes.compareTo(other.dualOnWifiGrpMaxBandTimes) == 0 &&
                minLoss.compareTo(other.minLoss) == 0 &&
                timeoutRttTimes == other.timeoutRttTimes
    }

    override fun hashCode(): Int {
        // Fields are folded in declaration order with the usual multiplier 31, so every field that
        // equals compares also feeds the hash.
        var result = enable.hashCode()
        result = 31 * result + cellularGrpMaxBandTimes.hashCode()
        result = 31 * result + wifiGrpMaxBandTimes.hashCode()
        result = 31 * result + dualOnCellularGrpMaxBandTimes.hashCode()
        result = 31 * result + dualOnWifiGrpMaxBandTimes.hashCode()
        result = 31 * result + minLoss.hashCode()
        result = 31 * result + timeoutRttTimes
        return result
    }

    override fun isValid(): Boolean {
        // For example, enable=true with minLoss=-1f fails here, so enable becomes false and the
        // next block then zeroes every parameter, including the valid ones.
        if (
            enable && (cellularGrpMaxBandTimes < 0 ||
                    wifiGrpMaxBandTimes < 0 ||
                    dualOnCellularGrpMaxBandTimes < 0 ||
                    dualOnWifiGrpMaxBandTimes < 0 ||
                    minLoss < 0 ||
                    timeoutRttTimes < 0)
        ) {
            // The log shows the values as they were before zeroing, because it runs before the
            // reset below.
            Logger.i("CORE", "GrpConfig enabled, but params error: ${this}")
            enable = false
        }

        // A disabled config always carries zeroed parameters
        if (!enable) {
            cellularGrpMaxBandTimes = 0f
            wifiGrpMaxBandTimes = 0f
            dualOnCellularGrpMaxBandTimes = 0f
            dualOnWifiGrpMaxBandTimes = 0f
            minLoss = 0f
            timeoutRttTimes = 0
        }

        // The result is always true, so callers keep the object and only see its normalized
        // fields.
        return true
    }

    override fun toString(): String {
        return "GrpConfig(enable=$enable, cellularGrpMaxBandTimes=$cellularGrpMaxBandTimes, " +
                "wifiGrpMaxBandTimes=$wifiGrpMaxBandTimes, dualOnCellularGrpMaxBandTimes=$dualOnCellularGrpMaxBandTimes, " +
                "dualOnWifiGrpMaxBandTimes=$dualOnWifiGrpMaxBandTimes, minLoss=$minLoss, timeoutRttTimes=$timeoutRttTimes)"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is stored as an int, 1 or 0, and createFromParcel restores it with != 0.
        dest.writeInt(if (enable) 1 else 0)
        dest.writeFloat(cellularGrpMaxBandTimes)
        dest.writeFloat(wifiGrpMaxBandTimes)
        dest.writeFloat(dualOnCellularGrpMaxBandTimes)
        dest.writeFloat(dualOnWifiGrpMaxBandTimes)
        dest.writeFloat(minLoss)
        dest.writeInt(timeoutRttTimes)
    }

    /**
     * The companion is named CREATOR so Android can find it as the static creator field; its reads
     * must match writeToParcel one for one, as two Ints and five Floats in that order.
     */
    companion object CREATOR : Parcelable.Creator<GrpConfig> {
        override fun createFromParcel(parcel: Parcel): GrpConfig {
            return GrpConfig(
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<GrpConfig?> {
            return arrayOfNulls(size)
        }
    }
}
