/*
 * Wraps a caller's boost listener around one startBoost attempt, reporting status changes and
 * feedback before passing the result on. A success reports VpnStarted and posts the delay event.
 * When retries are allowed, a network error restarts the boost once with a new callback whose
 * retry flag is false, so a game is attempted at most twice. Every other error reports
 * VpnStartFailed and sends error feedback.
 */
package app.boost.core

import app.boost.formatBoostError
import app.boost.BoostStatus
import app.boost5.AppStateHolder
import app.boost.core2.MainDispatcher
import app.network2.AppPreferences
import app.feedback4.AppLogger
import app.feedback4.FeedbackHelper
import result.BaseError
import listeners.BoostListener
import result.BaseResult2
import result.BoostSuccess
import result.ErrorWithDetail
import app.config2.ResultCode
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.model.Game
import com.jalvenex.model.VpnError

class StartBoostCallback(
    private val game: Game,
    private val retryAllowed: Boolean,
    private val manager: ActionLogger,
    private val callback: BoostListener,
    private val reloading: Boolean,
) : BoostListener() {

    override fun shouldInterrupt(force: Boolean): Boolean = false

    override fun forwardCallback(callback: VpnPermissionRequest) {
        this.callback.forwardCallback(callback)
    }

    override fun onResult(result: BaseResult2) {
        val g = game
        when (result) {
            is BoostSuccess -> {
                AppStateHolder.reportStatus(BoostStatus.VpnStarted, null)
                MainDispatcher.postDelayed(BackgroundTaskRunnable(0, result), 0L)
                AppLogger.Logger.info("ROM_SDK", "startBoost success gid=${g.gid}")
            }
            is BaseError -> {
                AppLogger.Logger.warning("ROM_SDK", result.formatBoostError())
                if (retryAllowed &&
                    (result.code == ResultCode.ACC_NETWORK_ERROR ||
                            result.code == ResultCode.ACC_LIMIT_NETWORK_ERROR)) {
                    AppLogger.Logger.info("ROM_SDK", "startBoost network failed,retry once,${result.formatBoostError()}")
                    val c = manager
                    // The status shown for the retry depends on whether this start was a reload.
                    AppStateHolder.reportStatus(if (reloading) BoostStatus.VpnReloading else BoostStatus.VpnPreparing, g)
                    RomSdkKit.startBoost(g, StartBoostCallback(g, false, c, callback, reloading))
                    // Returning skips callback.onResult, so the wrapped listener hears only the
                    // retry's outcome.
                    return
                }
                AppStateHolder.reportStatus(BoostStatus.VpnStartFailed, null)
                val errDetail = (result as? ErrorWithDetail)?.detail
                // An error with detail is reported as a connect error with code 10004. Otherwise
                // the SDK's mapped code is posted, and only when auto feedback is enabled in the
                // config.
                if (errDetail != null) {
                    FeedbackHelper.reportConnectError(VpnError(10004, errDetail))
                } else {
                    val errorCode = result.code
                    val mapped = RomSdkKit.toErrorCode(errorCode)
                    if (mapped != null) {
                        // The mapped code is prefixed with 0101 and passed through toInt, which
                        // drops the leading zero: a mapped code of 23 gives 010123 and then 10123.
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
        callback.onResult(result)
    }
}
