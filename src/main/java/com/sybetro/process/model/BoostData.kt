/*
 * Holds one boost session's game id, settings flags, echo result and ping samples, and carries it
 * across Android process boundaries as a Parcelable. writeToParcel emits each field in a fixed
 * order, and CREATOR reads them back in that same order. Nullable pings and the icon map are
 * framed with a leading int so the reader knows what follows. Any new field has to be added at the
 * same position in both methods.
 */
package com.sybetro.process.model

import android.os.Parcel
import android.os.Parcelable
import com.sybetro.model.GameId
import com.sybetro.model.Ping
import com.sybetro.model.PortScanConfig
import com.sybetro.task.AccEchoResult

/**
 * The primary constructor takes ping and lossRate directly and is the one createFromParcel uses.
 * The secondary one derives them: a lossRate() of 0.257 becomes 25, since toInt truncates. Both
 * are mutable vars and are written last.
 */
data class BoostData constructor(
    val gid: GameId,
    val dualChannelFree: Boolean,
    val accResult: AccEchoResult,
    val beginTime: Long,
    val gamePing: Ping?,
    val echoPing: Ping?,
    val smartBoost: Boolean,
    val remoteDualChannel: String,
    val sProxySupportDualChannel: Boolean,
    val dualProtoEnabled: Boolean,
    val vendingBackgroundBoost: Boolean,
    val blockDoT: Boolean,
    val enableMultiPathAcc: Boolean,
    val enableMultiIngress: Boolean,
    val boostIconState: Map<String, String>,
    val uZoneTlsHook: Boolean,
    val accPercent: Int,
    val portScanConfig: PortScanConfig,
    var ping: Int,
    var lossRate: Int
) : Parcelable {

    // Takes ping and loss rate (as a percentage) from the echo result
    constructor(
        gid: GameId,
        dualChannelFree: Boolean,
        accResult: AccEchoResult,
        beginTime: Long,
        gamePing: Ping?,
        echoPing: Ping?,
        smartBoost: Boolean,
        remoteDualChannel: String,
        sProxySupportDualChannel: Boolean,
        dualProtoEnabled: Boolean,
        vendingBackgroundBoost: Boolean,
        blockDoT: Boolean,
        enableMultiPathAcc: Boolean,
        enableMultiIngress: Boolean,
        boostIconState: Map<String, String>,
        uZoneTlsHook: Boolean,
        accPercent: Int,
        portScanConfig: PortScanConfig
    ) : this(
        gid, dualChannelFree, accResult, beginTime, gamePing, echoPing, smartBoost, remoteDualChannel,
        sProxySupportDualChannel, dualProtoEnabled, vendingBackgroundBoost, blockDoT, enableMultiPathAcc,
        enableMultiIngress, boostIconState, uZoneTlsHook, accPercent, portScanConfig,
        accResult.finalDelay(),
        (accResult.lossRate() * 100).toInt()
    )

    /**
     * Zero means no file descriptors are written by this class itself.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order here is the wire format: CREATOR reads the same sequence, so reordering
     * either side misaligns every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nested objects are written inline without a type header, so the reader must call the
        // matching CREATOR directly.
        gid.writeToParcel(parcel, flags)
        parcel.writeInt(if (dualChannelFree) 1 else 0)
        parcel.writeParcelable(accResult, flags)
        parcel.writeLong(beginTime)
        // A 0 or 1 presence flag comes before each optional ping, and the ping body is written
        // only for 1.
        if (gamePing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            gamePing.writeToParcel(parcel, flags)
        }
        if (echoPing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            echoPing.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (smartBoost) 1 else 0)
        parcel.writeString(remoteDualChannel)
        parcel.writeInt(if (sProxySupportDualChannel) 1 else 0)
        parcel.writeInt(if (dualProtoEnabled) 1 else 0)
        parcel.writeInt(if (vendingBackgroundBoost) 1 else 0)
        parcel.writeInt(if (blockDoT) 1 else 0)
        parcel.writeInt(if (enableMultiPathAcc) 1 else 0)
        parcel.writeInt(if (enableMultiIngress) 1 else 0)
        // The entry count comes first so the reader knows how many key/value string pairs to
        // consume. Entries are written in the map's iteration order.
        parcel.writeInt(boostIconState.size)
        for ((key, value) in boostIconState) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
        parcel.writeInt(if (uZoneTlsHook) 1 else 0)
        parcel.writeInt(accPercent)
        portScanConfig.writeToParcel(parcel, flags)
        parcel.writeInt(ping)
        parcel.writeInt(lossRate)
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<BoostData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): BoostData {
            val gameId = GameId.CREATOR.createFromParcel(parcel)
            val dualChannelFree = parcel.readInt() != 0
            // readParcelable needs a class loader to resolve AccEchoResult. The !! throws if a
            // null was read.
            val accResult = parcel.readParcelable<AccEchoResult>(BoostData::class.java.classLoader)!!
            val beginTime = parcel.readLong()
            // Reads the presence flag, then the ping body only when the flag is non-zero,
            // mirroring writeToParcel.
            val gamePing = if (parcel.readInt() == 0) null else Ping.CREATOR.createFromParcel(parcel)
            val echoPing = if (parcel.readInt() == 0) null else Ping.CREATOR.createFromParcel(parcel)
            val smartBoost = parcel.readInt() != 0
            val remoteDualChannel = parcel.readString()!!
            val sProxySupportDualChannel = parcel.readInt() != 0
            val dualProtoEnabled = parcel.readInt() != 0
            val vendingBackgroundBoost = parcel.readInt() != 0
            val blockDoT = parcel.readInt() != 0
            val enableMultiPathAcc = parcel.readInt() != 0
            val enableMultiIngress = parcel.readInt() != 0
            val boostIconStateSize = parcel.readInt()
            // LinkedHashMap keeps entries in the written order. With a count of 0 the map stays
            // empty.
            val boostIconState = LinkedHashMap<String?, String?>(boostIconStateSize)
            repeat(boostIconStateSize) {
                val key = parcel.readString()
                val value = parcel.readString()
                boostIconState[key] = value
            }
            val uZoneTlsHook = parcel.readInt() != 0
            val accPercent = parcel.readInt()
            val portScanConfig = PortScanConfig.CREATOR.createFromParcel(parcel)
            val pingValue = parcel.readInt()
            val lossRate = parcel.readInt()
            // The map cast is unchecked and returns the same LinkedHashMap instance without
            // copying it.
            return BoostData(
                gameId, dualChannelFree, accResult, beginTime, gamePing, echoPing, smartBoost, remoteDualChannel,
                sProxySupportDualChannel, dualProtoEnabled, vendingBackgroundBoost, blockDoT, enableMultiPathAcc,
                enableMultiIngress, boostIconState as Map<String, String>, uZoneTlsHook, accPercent, portScanConfig,
                pingValue, lossRate
            )
        }

        /**
         * Required by Parcelable.Creator; it returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<BoostData?> = arrayOfNulls(size)
    }
}
