/*
 * Rebuilds an AccEchoResult from a parcel, reading network, acc, both flags (nonzero means true)
 * and ipDelay in the order AccEchoResult.writeToParcel writes them.
 */
package com.sybetro.task

import android.os.Parcel
import android.os.Parcelable
import com.sybetro.model.Acc

class AccEchoResultCreator : Parcelable.Creator<AccEchoResult> {
    override fun createFromParcel(parcel: Parcel): AccEchoResult {
        val network = parcel.readInt()
        val network2Acc: Acc = Acc.CREATOR.createFromParcel(parcel)
        val useFrontDelay = parcel.readInt() != 0
        val useMinDelay = parcel.readInt() != 0
        val ipDelay: EchoDelay = EchoDelay.CREATOR.createFromParcel(parcel)
        return AccEchoResult(network, network2Acc, useFrontDelay, useMinDelay, ipDelay)
    }

    /**
     * Returns an array of nulls for the platform to fill.
     */
    override fun newArray(size: Int): Array<AccEchoResult?> = arrayOfNulls(size)
}
