/*
 * Rebuilds an Acc6EchoResult from a parcel, reading fields in the order
 * Acc6EchoResult.writeToParcel writes them.
 */
package com.sybetro.task

import android.os.Parcel
import android.os.Parcelable
import com.sybetro.model.Acc

class Acc6EchoResultCreator : Parcelable.Creator<Acc6EchoResult> {
    override fun createFromParcel(parcel: Parcel): Acc6EchoResult {
        val network = parcel.readInt()
        val network2Acc = Acc.CREATOR.createFromParcel(parcel)
        val useFrontDelay = parcel.readInt() != 0
        val useMinDelay = parcel.readInt() != 0
        val dualEchoDelay = DualEchoDelay.CREATOR.createFromParcel(parcel)
        val size = parcel.readInt()
        // The count written before the pairs sets the map's capacity; the constructor's init then
        // adds any of networks 1, 2 and 3 still missing.
        val othersNetworkEchoResults = HashMap<Int, DualEchoDelay>(size)
        for (i in 0 until size) {
            othersNetworkEchoResults[parcel.readInt()] =
                DualEchoDelay.CREATOR.createFromParcel(parcel)
        }
        return Acc6EchoResult(
            network,
            network2Acc,
            useFrontDelay,
            useMinDelay,
            dualEchoDelay,
            othersNetworkEchoResults
        )
    }

    override fun newArray(size: Int): Array<Acc6EchoResult?> = arrayOfNulls(size)
}
