/*
 * Runs a deferred reaction to a VPN boost status change; kind 0 is the only handled kind and any
 * other kind does nothing. The first argument must be an ActionLogger, the second the new
 * BoostStatus and the third an optional Game. The branch updates the shared vpnStatus LiveData and
 * logs the transition. It then starts or stops ROM SDK pinging and records VPN history, depending
 * on the new status.
 */
package app.boost.core

import com.jalvevio.BuildConfig

import kotlinx.coroutines.GlobalScope

import app.boost.core2.BoostTaskFactory
import app.ui.text.CoroutineLauncher
import app.feedback4.AppLogger
import app.config2.PingConfig
import app.boost5.AppStateHolder
import app.vpn.VpnManager
import app.vpn.saveConnectedInfo
import app.boost.BoostStatus
import app.boost.GameStatusHolder
import app.vpn.RecordVpnStartHistoryCoroutine
import app.vpn.UpdateVpnHistory
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.model.Game

class DeferredTask : Runnable {
    @JvmField
    val kind: Int

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    override fun run() {
        val third = this.third
        val second = this.second
        val first = this.first
        when (this.kind) {
            0 -> {
                first as ActionLogger
                val status = second as BoostStatus
                val current: GameStatusHolder? = AppStateHolder.boostState.vpnStatus.value
                // The caller's game is used only while preparing or reloading; for other statuses
                // the game already held in vpnStatus is kept, e.g. current (VpnPreparing, G) and
                // new VpnStarted posts (VpnStarted, G).
                val preparing = status == BoostStatus.VpnPreparing || status == BoostStatus.VpnReloading
                var game: Game? = if (preparing) {
                    third as Game?
                } else {
                    current?.game
                }
                // Posting only on a real change avoids a second notification for a repeated
                // status; postValue lets this run off the main thread.
                if (current?.status != status) {
                    AppStateHolder.boostState.vpnStatus.postValue(GameStatusHolder(status, game))
                }
                AppLogger.enabled
                AppLogger.Logger.info("ROM_SDK", "last_status:" + current?.status + " -> status:" + status)
                val scope = GlobalScope
                if (preparing) {
                    CoroutineLauncher.launch(scope) { RecordVpnStartHistoryCoroutine(3, null).invoke() }
                    VpnManager.saveConnectedInfo(3, null, null)
                } else if (status == BoostStatus.VpnStarted) {
                    BoostTaskFactory.logDebug("ROM_SDK startPing")
                    var boostingGame: Game? = RomSdkKit.getBoostingGame()
                    // The SDK's boosting game is preferred, with the app's own boostingGame value
                    // as fallback; with neither, ping is skipped and an error is logged.
                    if (boostingGame == null) {
                        boostingGame = AppStateHolder.boostState.boostingGame.value
                    }
                    if (boostingGame == null) {
                        AppLogger.Logger.error("ROM_SDK", "BoostingGame is null,fail to start ping")
                    } else {
                        RomSdkKit.ping(PingConfig(boostingGame), PingCallbackForwarder())
                    }
                } else if (status == BoostStatus.VpnStopped || status == BoostStatus.VpnStartFailed) {
                    BoostTaskFactory.logDebug("ROM_SDK stopPing")
                    // Same fallback order as for starting, but the game taken from vpnStatus is
                    // tried first.
                    if (game == null) {
                        game = RomSdkKit.getBoostingGame()
                        if (game == null) {
                            game = AppStateHolder.boostState.boostingGame.value
                        }
                    }
                    if (game != null) {
                        RomSdkKit.stopPing(game)
                    }
                    // A null SYSTEM_TYPE throws here, after pinging has already been stopped.
                    val systemType = BuildConfig.SYSTEM_TYPE
                        ?: throw UninitializedPropertyAccessException("lateinit property SYSTEM_TYPE has not been initialized")
                    if (systemType != "Android TV") {
                        CoroutineLauncher.launch(scope, UpdateVpnHistory(2, null))
                    }
                }
                return
            }
        }
    }
}
