/*
 * Holds the measured outcome of a ping to an ip and port: average delay, loss rate and deviation.
 * It is carried between components as a Parcelable. writeToParcel and ParcelCreator use the order
 * string, int, double, float, double, and those types must stay matched, because reading a float
 * where a double was written misaligns every later field.
 */
package com.jalvenex.model

import android.os.Parcel
import android.os.Parcelable

class PingResult(
    val ip: String,
    val port: Int,
    val delay: Double,
    val lossRate: Float,
    val deviation: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ip)
        dest.writeInt(port)
        dest.writeDouble(delay)
        dest.writeFloat(lossRate)
        dest.writeDouble(deviation)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PingResult) return false

        if (ip != other.ip) return false
        if (port != other.port) return false
        // compareTo gives a total order on doubles, so NaN equals NaN and 0.0 differs from -0.0.
        // This matches the bit-based Double.hashCode used below, which keeps equal objects on
        // equal hashes.
        if (delay.compareTo(other.delay) != 0) return false
        if (lossRate.compareTo(other.lossRate) != 0) return false
        if (deviation.compareTo(other.deviation) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ip.hashCode()
        result = 31 * result + port
        result = 31 * result + delay.hashCode()
        result = 31 * result + lossRate.hashCode()
        result = 31 * result + deviation.hashCode()
        return result
    }

    override fun toString(): String {
        return "PingResult(ip=$ip, port=$port, delay=$delay, lossRate=$lossRate, deviation=$deviation)"
    }

    class ParcelCreator : Parcelable.Creator<PingResult> {
        /**
         * Reads in the write order. lossRate must be read with readFloat, because it was written
         * as a float.
         */
        override fun createFromParcel(parcel: Parcel): PingResult {
            return PingResult(
                ip = parcel.readString()!!,
                port = parcel.readInt(),
                delay = parcel.readDouble(),
                lossRate = parcel.readFloat(),
                deviation = parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<PingResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PingResult> = ParcelCreator()
    }
}
