package boost.process

import app.boost2.AppContext
import app.boost2.GameCache
import app.boost2.InitState
import app.prefs3.MainThreadRunner
import com.quameza.romsdk.RomSdkKit
import result.BaseResult2
import app.feedback.Logger
import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.process.BoostSession
import com.sybetro.process.model.BoostData

/**
 * Main-process listener of the boost process's boot (ProcessController.listener); value holds the
 * ROM SDK init result that the pending init listeners get once the boost process is up.
 */
class MultiHolder {

    @JvmField
    val type: Int
    @JvmField
    var value: Any? = null

    constructor(type: Int, value: Any?) {
        this.type = type
        this.value = value
    }

    fun onMainProcessBoot(data: BoostData?) {
        val boostedGame = GameCache.selectedGame
        if (data == null) {
            BoostSession.integrityManager?.invoke(true, Code.Close.ACTIVE_CLOSE, null)
        } else {
            val gid: GameId = data.gid
            // A matching remote id means the boost process restarted for the game already
            // selected, so the selection is left unchanged.
            if (gid.remoteId == boostedGame?.gid) {
                Logger.debug("BOOST", " onMainProcessBoot: Boost process notify main process: onReboot, data = $data")
            } else {
                val game = GameCache.findGame(gid.remoteId)
                Logger.i(
                    "BOOST",
                    "onMainProcessBoot,  data = $data, boostedGame = ${boostedGame?.name}(${boostedGame?.gid})"
                )
                // An unknown game id leaves the current selection in place; the consent task below
                // still runs.
                if (game == null) {
                    Logger.i(
                        "BOOST",
                        "onMainProcessBoot, boostedGame = ${boostedGame?.name}(${boostedGame?.gid}), but cannot find it from cache"
                    )
                } else {
                    GameCache.selectedGame = game
                    AppContext.state.value = InitState.BOOSTED
                }
            }
        }
        // This runs on every path, including the stop-boost path, so value must hold the init
        // result whenever this method is called.
        val handler = this
        val result = value as BaseResult2
        MainThreadRunner.mainHandler.post {
            // Holding the holder's lock keeps the state update, listener notification and clear
            // together, so a listener added meanwhile is neither missed nor told twice.
            synchronized(handler) {
                AppContext.state.value = InitState.INITIALIZED
                for (listener in RomSdkKit.pendingListeners) {
                    listener.onResult(result)
                }
                // Clearing after notifying means each pending listener hears about this result
                // once.
                RomSdkKit.pendingListeners.clear()
            }
        }
    }

}
