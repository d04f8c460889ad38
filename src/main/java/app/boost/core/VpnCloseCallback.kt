package app.boost.core

import com.sybetro.model.VpnState
import app.boost.event.VpnCloseEvent
import app.boost.state.BoostStateHolder
import app.events.EventHub
import app.subscription2.GameSelectAction
import app.feedback4.AppLogger
import app.romsdk.callback.VpnCloseListener
import app.romsdk.result.CloseCode
import com.quameza.romsdk.model.Game

class VpnCloseCallback(
    private val callback: GameSelectAction?,
    private val type: Int,
    private val game: Game,
) : VpnCloseListener {
    /**
     * State is set to stopped before the optional callback runs, and the close event is posted
     * last, with the type and game given at construction.
     */
    override fun onClose(code: CloseCode, msg: String?) {
        AppLogger.info("ROM_SDK", "RomSdkKit.onClose called code=$code,msg=$msg")
        BoostStateHolder.updateState(VpnState.VpnStopped, null)
        val r = callback
        r?.invoke()
        EventHub.getDefault().post(VpnCloseEvent(type, game))
    }
}
