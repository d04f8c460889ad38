package app.boost2

import android.net.VpnService
import app.boost.core2.AppContext
import app.config2.ResultCode
import result.BaseError
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.internal.network.AccLimitRequest
import com.quameza.romsdk.internal.network.AccRequest
import com.quameza.romsdk.model.Game
import http.RequestQueue
import listeners.BoostListener
import app.web.UrlBuilder
import org.json.JSONObject

/**
 * Starts a game boost for the ROM SDK (RomSdkKit.startBoost): opens the boost session of [Game] and
 * fetches, once the account limit allows the game, its acceleration nodes (GET /v4/acc); AccFetchCallback goes on from the answer (speed
 * test, node choice, boost process start) and reports to the listener.
 */
class BoostStarter {
    companion object {
        @JvmField
        val instance = BoostStarter()
    }

    /**
     * Calls itself again once consent is granted, so the consent check repeats before any session
     * is made.
     */
    fun start(game: Game, listener: BoostListener) {
        // Without the user's VPN consent the app is asked to get it first (forwardCallback); the
        // boost starts once it is granted.
        val consent = VpnService.prepare(AppContext.getContext2())
        // prepare returns an Intent only while VPN consent is missing; null means the app may set
        // up the VPN now.
        if (consent != null) {
            listener.forwardCallback(BoostListener.VpnPermissionRequest(consent) { granted, _, _ ->
                if (granted) {
                    start(game, listener)
                } else {
                    listener.onResult(BaseError(ResultCode.VPN_ESTABLISH_ERROR, "No VPN permission"))
                }
            })
            return
        }
        val session = BoostSession(game, listener)
        // The new session becomes the shared instance before any request is queued, replacing any
        // earlier one.
        BoostSession.instance = session
        // The tunnel flag asks for nodes of both channels when the game and the user's dual-channel
        // switch allow it.
        val multiGroup = game.dualChannel && RomSdkKit.isDualChannelEnabled()
        // The account limit (POST /v4/account/limit) is checked first; the nodes are fetched only when it allows the game.
        val queue = RequestQueue.getInstance(AppContext.getContext2())
        val url = UrlBuilder.join(ApiEndpoints.getBaseUrl(), "/v4/account/limit")
        val body = JSONObject().put("gid", game.gid).toString()
        queue.add(AccLimitRequest(1, url, null, body, AccLimitCallback(session) {
            // The node request is queued only inside the limit callback, so it never goes out
            // before the limit reply.
            queue.add(AccRequest(game.gid, multiGroup, AccFetchCallback(session)))
        }))
    }
}
