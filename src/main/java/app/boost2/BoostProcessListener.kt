/*
 * Relays events from the boost process to the main process. On failure it restores the state
 * passed in at construction and reports ERR_INTERNAL, on closing it sets STOPING, and after a
 * completed close it reports SUCCESS.
 */
package app.boost2

import com.sybetro.model.GameId
import com.sybetro.process.BoostCallback
import app.feedback.Logger
import result.ResultCallback
import sdk.ErrorCode

internal class BoostProcessListener(
    private val callback: ResultCallback?,
    private val previousState: GuideHostFragment
) : BoostCallback.Stub() {
    override fun onFailure(boostCode: Int, message: String?) {
        Logger.info("BOOST", "Boost process notify main process: onFailure, boostCode = $boostCode, message = $message")
        // The rollback happens even when callback is null.
        AppContext.state.value = previousState
        callback?.onResult(ErrorCode.ERR_INTERNAL, message)
    }

    override fun onClosed(gameId: GameId, status: Int) {
        Logger.info("BOOST", "Boost process notify main process: onClosed")
        callback?.onResult(ErrorCode.SUCCESS, null)
    }

    override fun onClosing() {
        Logger.info("BOOST", "Boost process notify main process: onClosing")
        AppContext.state.value = GuideHostFragment.STOPING
    }
}
