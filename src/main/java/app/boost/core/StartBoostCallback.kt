package app.boost.core

import app.boost.formatBoostError
import com.sybetro.model.VpnState
import app.boost.state.BoostStateHolder
import app.booster.BoostListener
import app.boost.core2.MainDispatcher
import app.network2.AppPreferences
import app.guide.GameSelector.SelectionCallback
import app.feedback4.AppLogger
import app.feedback4.FeedbackHelper
import result.BaseError
import com.sybetro.process.BoostCallback
import com.sybetro.model.BoostResult
import result.BoostSuccess
import result.ErrorWithDetail
import app.romsdk.result.ResultCode
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.model.Game
import com.jalvenex.model.VpnError

class StartBoostCallback(
    private val game: Game,
    private val retryAllowed: Boolean,
    private val manager: UiProcessProvider,
    private val callback: SelectionCallback,
    private val reloading: Boolean,
) : BoostCallback {

    /**
     * Never asks for a retry; retries are driven by the network-error branch in onResult.
     */
    override fun shouldRetry(force: Boolean): Boolean = false

    override fun forwardCallback(callback: BoostListener) {
        this.callback.forwardCallback(callback)
    }

    override fun onResult(result: BoostResult) {
        val g = game
        when (result) {
            is BoostSuccess -> {
                BoostStateHolder.updateState(VpnState.VpnStarted, null)
                MainDispatcher.post(BackgroundTaskRunnable(0, result), 0L)
                AppLogger.info("ROM_SDK", "startBoost success gid=${g.d}")
            }
            is BaseError -> {
                AppLogger.warn("ROM_SDK", result.formatBoostError())
                // A network-class error is retried once: the new callback gets retryAllowed false,
                // so a second failure is reported normally.
                if (retryAllowed &&
                    (result.code == ResultCode.ACC_NETWORK_ERROR ||
                            result.code == ResultCode.ACC_LIMIT_NETWORK_ERROR)) {
                    AppLogger.info("ROM_SDK", "startBoost network failed,retry once,${result.formatBoostError()}")
                    val c = manager
                    BoostStateHolder.updateState(if (reloading) VpnState.VpnReloading else VpnState.VpnPreparing, g)
                    RomSdkKit.startBoost(g, StartBoostCallback(g, false, c, callback, reloading))
                    // Returns before forwarding, so the caller sees only the retried attempt's
                    // result.
                    return
                }
                BoostStateHolder.updateState(VpnState.VpnStartFailed, null)
                val errDetail = (result as? ErrorWithDetail)?.detail
                if (errDetail != null) {
                    FeedbackHelper.reportConnectError(VpnError(10004, errDetail))
                } else {
                    val errorCode = result.code
                    val mapped = RomSdkKit.toErrorCode(errorCode)
                    if (mapped != null) {
                        // Prefixes "0101" and parses as Int, which drops leading zeros; mapped
                        // code 7 becomes "1017". A non-numeric code throws NumberFormatException.
                        val globalCode = ("0101" + mapped.code).toInt().toString()
                        val config = AppPreferences.getConfig()
                        if (config != null) {
                            val switches = config.switches
                            if (switches != null && switches.isAutoFeedbackEnable()) {
                                FeedbackHelper.postErrorCode(
                                    "game_connect_error",
                                    24,
                                    "[auto] game_connect_error [code=$globalCode] ${mapped.message}",
                                    globalCode,
                                )
                            }
                        }
                    }
                }
            }
        }
        // Reached for success and for non-retried errors alike.
        callback.onResult(result)
    }
}
