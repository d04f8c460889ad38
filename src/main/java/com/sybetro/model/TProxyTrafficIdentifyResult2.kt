/*
 * Combines a traffic identification result from the vpn layer with the proxy's AccEchoResult into
 * one Parcelable record. from() is the entry point: it takes the echo result from the given proxy
 * and returns null when there is none, and otherwise copies every source field unchanged.
 * writeToParcel and CREATOR serialize the ten fields in one fixed order.
 */
package com.sybetro.model

import android.os.Parcel
import android.os.Parcelable
import app.feedback.Logger
import com.sybetro.task.AccEchoResult
import com.sybetro.vpn.`DSL$TProxyTrafficIdentifyResult`

data class TProxyTrafficIdentifyResult2(
    val proto: Int,
    val srcIP: String,
    val srcPort: Int,
    val destIP: String,
    val destPort: Int,
    val dupProxyIP: String,
    val dupProxyPort: Int,
    val bytes: Long,
    val packets: Long,
    val accResult: AccEchoResult
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order, and createFromParcel reads them back by position,
     * so adding or reordering a field means changing both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(proto)
        parcel.writeString(srcIP)
        parcel.writeInt(srcPort)
        parcel.writeString(destIP)
        parcel.writeInt(destPort)
        parcel.writeString(dupProxyIP)
        parcel.writeInt(dupProxyPort)
        parcel.writeLong(bytes)
        parcel.writeLong(packets)
        parcel.writeParcelable(accResult, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TProxyTrafficIdentifyResult2> {
            override fun createFromParcel(parcel: Parcel): TProxyTrafficIdentifyResult2 {
                return TProxyTrafficIdentifyResult2(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readParcelable<AccEchoResult>(TProxyTrafficIdentifyResult2::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<TProxyTrafficIdentifyResult2?> {
                return arrayOfNulls(size)
            }
        }

        // Returns null when the proxy has no echo result to attach
        fun from(instance: TProxy?, result: `DSL$TProxyTrafficIdentifyResult`): TProxyTrafficIdentifyResult2? {
            // A null instance and a null accResult() both lead to the warning and a null return.
            val accResult = instance?.accResult()

            if (accResult == null) {
                Logger.logWarning("CORE", "AccEchoResult not found: $result")
                return null
            }

            return TProxyTrafficIdentifyResult2(
                result.proto,
                result.srcIP,
                result.srcPort,
                result.destIP,
                result.destPort,
                result.dupProxyIP,
                result.dupProxyPort,
                result.bytes,
                result.packets,
                accResult
            )
        }
    }
}
