/*
 * Describes one speed-test target, an ip, port and type read from JSON, plus a mutable integer
 * state, and moves it between Android components as a Parcelable. writeToParcel and
 * SpeedTestCreator.createFromParcel must agree on field order. The companion's computeState turns
 * a ping result and VpnConfig thresholds into a rating of 1, 2 or 3.
 */
package com.jalvevio.model

import android.os.Parcel
import android.os.Parcelable
import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.jalvenex.model.PingResult
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SpeedTest(
    @Expose
    @SerializedName("port")
    val port: Int,

    @Expose
    @SerializedName("type")
    val type: String,

    @Expose
    @SerializedName("ip")
    val ip: String,

    @JvmField
    var state: Int
) : JsonData, Parcelable {

    constructor() : this(0, "", "", 0)

    override fun hasData(): Boolean {
        return false
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        return ValidationUtils.allArgsNotEmpty(type, ip)
    }

    /**
     * All four fields count, state included, so the same endpoint with a different state is not
     * equal; hashCode mixes the same four fields so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpeedTest) return false

        if (type != other.type) return false
        if (ip != other.ip) return false
        if (port != other.port) return false
        return state == other.state
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + ip.hashCode()
        result = 31 * result + port
        result = 31 * result + state
        return result
    }

    override fun toString(): String {
        return "SpeedTest(type=$type, ip=$ip, port=$port, state=$state)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order type, ip, port, state differs from the constructor's port-first order;
     * createFromParcel reads in this write order and then reorders the arguments, so both sides
     * must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(ip)
        dest.writeInt(port)
        dest.writeInt(state)
    }

    class SpeedTestCreator : Parcelable.Creator<SpeedTest> {
        override fun createFromParcel(parcel: Parcel): SpeedTest {
            val type = parcel.readString()!!
            val ip = parcel.readString()!!
            val port = parcel.readInt()
            val state = parcel.readInt()
            return SpeedTest(port, type, ip, state)
        }

        override fun newArray(size: Int): Array<SpeedTest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpeedTest> = SpeedTestCreator()

        /**
         * Rates a ping result against the config thresholds: 1 when every value is within
         * the lower bounds, 2 when every value is below the upper bounds, 3 otherwise.
         */
        fun computeState(pingResult: PingResult, vpnConfig: VpnConfig): Int {
            val delay = pingResult.delay
            val deviation = pingResult.deviation
            val lossRate = pingResult.lossRate
            // Green bounds are inclusive, and a NaN in any value fails here. With a green delay of
            // 100, a delay of exactly 100 plus loss and deviation within their greens gives 1.
            if (!delay.isNaN() && !lossRate.isNaN() && !deviation.isNaN()
                && delay <= vpnConfig.delayThreshold.green
                && lossRate <= vpnConfig.lossThreshold.green
                && deviation <= vpnConfig.deviationThreshold.green
            ) {
                return 1
            }
            // Red bounds are exclusive: a value equal to its red bound fails. With a red delay of
            // 300, a delay of 299 passes this check, while 300 or any NaN falls through to 3.
            if (!delay.isNaN() && !lossRate.isNaN() && !deviation.isNaN()
                && !(delay >= vpnConfig.delayThreshold.red)
                && !(lossRate >= vpnConfig.lossThreshold.red)
                && !(deviation >= vpnConfig.deviationThreshold.red)
            ) {
                return 2
            }
            return 3
        }
    }
}
