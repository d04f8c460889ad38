/*
 * Receives the callbacks of a stopBoost call, and each method only writes a log line under the
 * BOOST tag, with the code and message for notifyEvent.
 */
package app.boost2

import app.feedback.Logger
import com.sybetro.model.GameId
import com.sybetro.process.BoostCallback

class StopBoostListener : BoostCallback.Stub() {
    override fun notifyEvent(boostCode: Int, message: String?) {
        Logger.i("BOOST", "AccountLimit stopBoost: onFailure, boostCode = $boostCode, message = $message")
    }

    override fun onGameClose(
        id: GameId?,
        closeCode: Int,
    ) {
        Logger.i("BOOST", "AccountLimit stopBoost: onClosed")
    }

    override fun onClosed() {
        Logger.i("BOOST", "AccountLimit stopBoost: onClosing")
    }
}
