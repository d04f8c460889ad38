/*
 * Describes a ping job: the target ip and port, a repeat count and a type string. It can be passed
 * between components as a Parcelable. writeToParcel writes string, int, int, string, and
 * ParcelCreator reads back in that exact order. Equality and hashing use all four fields.
 */
package com.jalvenex.model

import android.os.Parcel
import android.os.Parcelable

class PingTask(
    val ip: String,
    val port: Int,
    val times: Int,
    val type: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ip)
        dest.writeInt(port)
        dest.writeInt(times)
        dest.writeString(type)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PingTask) return false

        if (ip != other.ip) return false
        if (port != other.port) return false
        if (times != other.times) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ip.hashCode()
        // port and times are mixed into the hash as raw ints. Overflow in 31 * result wraps
        // silently, which does not matter for a hash.
        result = 31 * result + port
        result = 31 * result + times
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "PingTask(ip=$ip, port=$port, times=$times, type=$type)"
    }

    class ParcelCreator : Parcelable.Creator<PingTask> {

        override fun createFromParcel(parcel: Parcel): PingTask {
            // The two ints are read in write order, port first and then times. Swapping them would
            // silently swap the values, since both are ints.
            return PingTask(
                ip = parcel.readString()!!,
                port = parcel.readInt(),
                times = parcel.readInt(),
                type = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PingTask?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PingTask> = ParcelCreator()
    }
}
