/*
 * Receives close callbacks for a game's boost and turns them into app-side effects: a stopped
 * status report, the optional selection action, and a VpnCloseEvent on the default EventBus
 * carrying the type and game given at construction.
 */
package app.boost.core

import app.boost.BoostStatus
import app.boost.event.VpnCloseEvent
import app.boost5.AppStateHolder
import org.greenrobot.eventbus.EventBus
import app.subscription2.GameSelectAction
import app.feedback4.AppLogger
import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.process.BoostCallback
import com.quameza.romsdk.model.Game

class VpnCloseCallback(
    private val callback: GameSelectAction?,
    private val type: Int,
    private val game: Game,
) : BoostCallback.Stub() {
    fun onClose(code: Code.Close, msg: String?) {
        AppLogger.Logger.info("ROM_SDK", "RomSdkKit.onClose called code=$code,msg=$msg")
        AppStateHolder.reportStatus(BoostStatus.VpnStopped, null)
        val r = callback
        r?.invoke()
        EventBus.getDefault().post(VpnCloseEvent(type, game))
    }

    /** The boost of the game ended; closeCode indexes Code.Close. */
    override fun onGameClose(gid: GameId?, closedId: Int) {
        // Code.Close.entries is indexed directly, so an index outside the enum's range throws
        // IndexOutOfBoundsException.
        onClose(Code.Close.entries[closedId], null)
    }

    override fun onClosed() {
    }

    override fun notifyEvent(event: Int, param: String?) {
        // Every event is logged as a stopBoost failure with its code and parameter.
        AppLogger.Logger.warning("ROM_SDK", "RomSdkKit.stopBoost failed code=$event,msg=$param")
    }
}
