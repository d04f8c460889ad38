package app.boost2

import app.boost.core2.AppContext
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.internal.network.AccRequest
import com.quameza.romsdk.model.Game
import http.RequestQueue
import listeners.BoostListener

/**
 * Starts a game boost for the ROM SDK (RomSdkKit.startBoost): opens the boost session of [Game] and
 * fetches its acceleration nodes (GET /v4/acc); AccFetchCallback goes on from the answer (speed
 * test, node choice, boost process start) and reports to the listener.
 */
class BoostStarter {
    companion object {
        @JvmField
        val instance = BoostStarter()
    }

    fun start(game: Game, listener: BoostListener) {
        val session = BoostSession(game, listener)
        BoostSession.instance = session
        // The tunnel flag asks for nodes of both channels when the game and the user's dual-channel
        // switch allow it.
        val multiGroup = game.dualChannel && RomSdkKit.isDualChannelEnabled()
        RequestQueue.getInstance(AppContext.getContext2()).add(AccRequest(game.gid, multiGroup, AccFetchCallback(session)))
    }
}
