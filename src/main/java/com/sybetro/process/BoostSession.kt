/*
 * Holds process-wide boost state and the two binder callbacks that relay it. processCallback
 * answers descriptor requests, stage events and node data by forwarding them to nodeCallback.
 * closeCallback passes close events on to closeListener and clears boostData when the matching
 * game closes.
 */
package com.sybetro.process

import android.os.ParcelFileDescriptor
import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.process.model.BoostData
import app.feedback.Logger
import app.boost2.BoostProcessProxy

object BoostSession {

    @JvmField
    var nodeCallback: BoostProcessProxy? = null
    @JvmField
    var closeListener: BoostCallback.Stub? = null
    @JvmField
    var boostData: BoostData? = null
    @JvmField
    var integrityManager: ((Boolean, Code.Close, GameId?) -> Unit)? = null

    @JvmField
    val processCallback = object : OnRemoteBoostListener.Stub() {
        override fun getDescriptor(): ParcelFileDescriptor? {
            return nodeCallback?.fetchBoostConfig2()
        }

        override fun notifyEvent(stageId: Int, message: String?) {
            nodeCallback?.dispatchStatus(stageId, message ?: "")
        }

        override fun onBoostData(data: BoostData) {
            // Only data arriving while boostData is null is dispatched; later arrivals replace
            // boostData but are only logged. Clearing boostData in onGameClose is what lets the
            // next arrival be dispatched again.
            val prev = boostData
            boostData = data
            if (prev == null) {
                nodeCallback?.dispatchBoostData(data)
                return
            }

            val acc = data.accResult.acc
            val endpoint = "${acc.ip}:${acc.port}"

            Logger.log("CORE","Second node connected $endpoint")
        }
    }

    @JvmField
    val closeCallback = object : BoostCallback.Stub() {
        override fun notifyEvent(code: Int, message: String?) {
            closeListener?.notifyEvent(code, message)
            // Cleared after one event, so each registered listener gets at most one notifyEvent or
            // onGameClose; onClosed leaves it in place.
            closeListener = null
        }

        override fun onGameClose(
            gameId: GameId,
            closeCode: Int
        ) {
            if (gameId == boostData?.gid) {
                boostData = null
            }

            integrityManager?.let {
                // closeCode indexes Code.Close.entries in declaration order, so 0 is the first
                // entry; an index outside the entries throws.
                val data = Code.Close.entries[closeCode]
                it(false, data, gameId)
            }
            closeListener?.onGameClose(gameId, closeCode)
            closeListener = null
        }

        override fun onClosed() {
            closeListener?.onClosed()
        }
    }

}
