package com.sybetro.process

import android.os.ParcelFileDescriptor
import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.process.model.BoostData
import com.google.android.play.core.integrity.m_2
import events.BoostEvents
import feedback.FeedbackApiDispatcher
import app.boost2.BoostProcessProxy

/**
 * Process-wide state shared by the binder callbacks below; fields are plain vars with no
 * synchronization.
 */
object BoostSession {

    @JvmField
    var nodeCallback: BoostProcessProxy? = null
    @JvmField
    var closeListener: BoostCallback.Stub? = null
    @JvmField
    var boostData: BoostData? = null
    @JvmField
    var integrityManager: m_2? = null

    @JvmField
    val processCallback = object : ProcessCallback.Stub() {
        override fun fetchBoostConfig2(): ParcelFileDescriptor? {
            return nodeCallback?.fetchBoostConfig2()
        }

        override fun dispatchStatus(stageId: Int, message: String?) {
            nodeCallback?.dispatchStatus(stageId, message)
        }

        // Only the first boost data is forwarded to nodeCallback; later data still replaces
        // boostData but is only logged as a second node.
        override fun dispatchBoostData(data: BoostData) {
            val prev = boostData
            boostData = data
            if (prev == null) {
                nodeCallback?.dispatchBoostData(data)
                return
            }

            val acc = data.accResult.acc
            val endpoint = "${acc.ip}:${acc.port}"

            FeedbackApiDispatcher.log("CORE","Second node connected $endpoint")
        }
    }

    @JvmField
    val closeCallback = object : BoostCallback.Stub() {
        override fun onStatus(code: Int, message: String?) {
            // One-shot: the listener is dropped after the first status, so later events go nowhere
            // until a new one is set.
            closeListener?.onStatus(code, message)
            closeListener = null
        }

        override fun onClosed(
            gameId: GameId,
            closeCode: Int
        ) {
            // Boost data is cleared only if it belongs to the closed game, so closing another game
            // leaves current data intact.
            if (gameId == boostData?.gameId) {
                boostData = null
            }

            integrityManager?.let {
                // closeCode indexes Code.Close.entries directly; a value outside the enum range
                // throws IndexOutOfBoundsException.
                val data = Code.Close.entries[closeCode]
                BoostEvents.onClosed(false, data, gameId)
            }
            closeListener?.onClosed(gameId, closeCode)
            closeListener = null
        }

        override fun onStopped() {
            // Unlike onStatus and onClosed, the listener is kept after a stop notification.
            closeListener?.onStopped()
        }
    }

}
