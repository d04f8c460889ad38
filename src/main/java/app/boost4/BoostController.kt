/*
 * Holds the VPN boost state as an observable flow and tears down a running boost session.
 * stopBoost looks up the shared RouteManager. With none, it reports stop and close to the listener
 * and runs the stop action at once. For another game id, it only reports. Otherwise it gives the
 * route manager the close code and a StopListener, closes the main proxy link, broadcasts
 * STOP_DIVIDER, then either schedules a refresh while stopping the VPN or releases the manager.
 * StopListener relays close and event callbacks to the client and runs the stop action when the
 * game closes.
 */
package app.boost4

import android.os.IBinder
import android.os.ParcelFileDescriptor
import app.boost3.RouteManager
import app.feedback.Logger
import app.prefs3.MainThreadRunner
import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.model.State
import com.sybetro.model.VpnProcessState
import com.sybetro.model.VpnState
import com.sybetro.process.BoostCallback
import com.sybetro.process.CloseListenerClient
import com.sybetro.service.DividerVpnService
import kotlinx.coroutines.flow.MutableStateFlow

class BoostController(val vpn: DividerVpnService) {
    companion object {
        @JvmField
        var sharedDescriptor: ParcelFileDescriptor? = null
    }

    /**
     * Starts at BOOST_REQUEST, so collectors see a value before any updateState call.
     */
    val stateFlow = MutableStateFlow<VpnState>(VpnProcessState(State.BOOST_REQUEST))
    var closeCode = Code.Close.ACTIVE_CLOSE

    fun updateState(state: VpnState) {
        stateFlow.value = state
    }

    fun stopBoost(gameId: GameId, closeListener: CloseListenerClient?) {
        val routeManager = RouteManager.instance
        val stopAction = StopBoostAction(gameId, this, routeManager)

        if (routeManager == null) {
            closeListener?.notifyStopped()
            closeListener?.notifyClosed(gameId, Code.Close.ACTIVE_CLOSE.ordinal)
            stopAction.invoke()
            return
        }

        val proxy = routeManager.proxy
        val boostRules = proxy.boostRules

        // A stop request for a game other than the one in the current rules only notifies the
        // listener. The running boost goes on, and the stop action is not run.
        if (gameId != boostRules.gid) {
            closeListener?.notifyStopped()
            if (closeListener != null) {
                closeListener.notifyClosed(gameId, Code.Close.ACTIVE_CLOSE.ordinal)
            }
            return
        }

        val callback = StopListener(closeListener, stopAction)
        val savedCloseCode = closeCode

        Logger.info("CORE", "stopBoost called.")
        val sessionTimer = routeManager.sessionTimer
        val consumeTime = sessionTimer.average
        if (consumeTime > 0) {
            Logger.info("CORE", "call getProxyInfo consumeTime: $consumeTime, count: ${sessionTimer.count}")
        }

        // The route manager gets the controller's current close code, which is ACTIVE_CLOSE unless
        // it has been reassigned.
        routeManager.closeCode = savedCloseCode
        routeManager.listener = callback

        // Called directly, so the listener gets notifyStopped before the main link closes.
        callback.onClosed()

        val mainLink = proxy.mainLink
        mainLink.close()

        DividerVpnService.notifyState(
            VpnProcessState(State.STOP_DIVIDER)
        )

        if (routeManager.scheduled) {
            // When scheduled, the refresh task runs 2000 ms later on the main thread while the VPN
            // is stopped now; otherwise the manager is released at once.
            MainThreadRunner.mainHandler.postDelayed(routeManager.refreshTask, 2000)
            routeManager.divider?.stopVPN()
        } else {
            routeManager.release()
        }
    }

    private class StopListener(
        private val closeListener: CloseListenerClient?,
        private val stopAction: StopBoostAction
    ) : BoostCallback {

        override fun onGameClose(id: GameId, code: Int) {
            closeListener?.notifyClosed(id, code)
            stopAction.invoke()
        }

        override fun notifyEvent(code: Int, message: String?) {
            if (closeListener != null) {
                try {
                    (closeListener.getService() as BoostCallback?)?.notifyEvent(code, message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onClosed() {
            closeListener?.notifyStopped()
        }

        /**
         * Returns no binder, because the callback is only handed to the route manager inside this
         * class.
         */
        override fun asBinder(): IBinder? {
            return null
        }
    }
}
