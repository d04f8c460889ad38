/*
 * Carries a Ping together with its loss rate, deviation, max, min and average delay and a score,
 * and Gson binds each field to a JSON key. Every number defaults to zero except lossRate, which
 * defaults to 1 when the constructor is not given one. Parceling writes the Ping first, then one
 * float and five ints in declaration order, and the creator reads them back in that same order.
 */
package com.sybetro.task

import android.os.Parcel
import android.os.Parcelable

import com.sybetro.model.Ping
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EchoDelay(
    @SerializedName("ping")
    @Expose
    val ping: Ping,

    @SerializedName("loss_rate")
    @Expose
    val lossRate: Float = 1f,

    @SerializedName("deviation")
    @Expose
    val deviation: Int = 0,

    @SerializedName("max_delay")
    @Expose
    val maxDelay: Int = 0,

    @SerializedName("min_delay")
    @Expose
    val minDelay: Int = 0,

    @SerializedName("avg_delay")
    @Expose
    val avgDelay: Int = 0,

    @SerializedName("score")
    @Expose
    val score: Int = 0

) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Two instances are equal only when the Ping and all six numbers match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as EchoDelay
        if (ping != other.ping) return false
        if (lossRate != other.lossRate) return false
        if (deviation != other.deviation) return false
        if (maxDelay != other.maxDelay) return false
        if (minDelay != other.minDelay) return false
        if (avgDelay != other.avgDelay) return false
        if (score != other.score) return false
        return true
    }

    /**
     * Folds the fields with a multiplier of 31 in the same order that equals uses, and overflow
     * wraps. For example, with a ping hash of 1, a lossRate hash of h and all ints at zero, the
     * result is 31^5 × (31 + h).
     */
    override fun hashCode(): Int {
        var result = ping.hashCode()
        result = 31 * result + lossRate.hashCode()
        result = 31 * result + deviation
        result = 31 * result + maxDelay
        result = 31 * result + minDelay
        result = 31 * result + avgDelay
        result = 31 * result + score
        return result
    }

    /**
     * This order is the wire format. Moving any write without changing the creator shifts every
     * later value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ping.writeToParcel(parcel, flags)
        parcel.writeFloat(lossRate)
        parcel.writeInt(deviation)
        parcel.writeInt(maxDelay)
        parcel.writeInt(minDelay)
        parcel.writeInt(avgDelay)
        parcel.writeInt(score)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EchoDelay> = EchoDelayCreator()
    }

    class EchoDelayCreator : Parcelable.Creator<EchoDelay> {
        /**
         * Kotlin evaluates arguments left to right, so each successive read lands on the matching
         * constructor parameter.
         */
        override fun createFromParcel(parcel: Parcel): EchoDelay {
            return EchoDelay(Ping.CREATOR.createFromParcel(parcel) ,
                parcel.readFloat() ,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<EchoDelay?> {
            return arrayOfNulls(size)
        }

    }
}
