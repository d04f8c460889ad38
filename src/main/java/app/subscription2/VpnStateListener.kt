/*
 * Turns VPN lifecycle callbacks into UI changes on a BoostFragment and analytics events through
 * EventLogger. onVpnPreparing stamps fragment.connectStartTime, shows the overlay and the loading
 * animation, and clears resultReported. onVpnStarted and onVpnReloaded log a connect result and
 * set resultReported. onVpnStopped unregisters the fragment's listener and either resets the
 * fragment or shows the error. It then logs a stop event and zeroes every start time. State is
 * shared through the fragment's public fields (monitorJob, vpnListener, connectStartTime,
 * connectPending) and through the boosted start time kept in LocalStore.
 */
package app.subscription2

import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ui.text.CoroutineLauncher
import app.network2.LocalStore
import app.analytics.HomeConnectResultEvent
import app.analytics.HomeVpnStopEvent
import app.analytics2.EventLogger
import app.vpn.VpnListener
import app.vpn.VpnManager
import com.jalvenex.model.PingResult
import com.jalvenex.model.VpnError
import com.jalvenex.util.GsonUtils
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.model.ProxyLine
import com.jalvevio.network.response.AccountLimitResponse
import com.jalvevio.widget.BoostLottieView

class VpnStateListener(private val fragment: BoostFragment) : VpnListener {
        /**
         * Set in onVpnConnecting and read by onVpnReloaded; separate from fragment.connectStartTime,
         * which onVpnPreparing sets and onVpnStarted reads.
         */
        var connectStartTime : Long = 0L
        /**
         * True once a start or reload result has been logged. onVpnStopped uses it to choose
         * between resetting and showing the error, and to decide whether to log a stop event.
         */
        var resultReported = false
        override fun onVpnStarted() {
            resultReported = true
            CoroutineLauncher.launch(fragment.lifecycleScope) {
                // The write runs inside a coroutine. onVpnStopped reads this value back and treats
                // 0 as never set.
                LocalStore.setBoostedStartTime(SystemClock.elapsedRealtime())
                // 启动 VPN 连接后的逻辑
                if (fragment.monitorJob?.isActive != true) {
                    fragment.monitorJob = CoroutineLauncher.launchAsync(fragment.lifecycleScope) { BoostedTimeJob(fragment).execute() }
                }
            }
            fragment.binding.lottieView.setState(BoostLottieView.State.CONNECTED)
            // 隐藏遮罩
            fragment.binding.divider.visibility = View.GONE
            // 初始化流量显示
            fragment.updateTrafficStats(0, 0)

            val selectedLine = fragment.configEntranceFragment.selectedLine
            // With no selected line, both brand and region are logged as empty strings.
            val lineBrand = selectedLine?.let { ProxyLine.getShortName(it) } ?: ""
            val lineRegion = selectedLine?.name ?: ""
            // The duration is measured from fragment.connectStartTime, set in onVpnPreparing. For
            // example, preparing at 10_000 ms and starting at 12_500 ms logs 2_500.
            EventLogger.trackEvent(HomeConnectResultEvent.Factory.forGlobal(
                isSuccess = true, failReason = null, failCode = null,
                isUpdateConfig = false,
                countrySelection = lineBrand,
                lineSelection = lineRegion,
                blackList = ArrayList(fragment.configEntranceFragment.bypassList.map { it.displayName }),
                duration = SystemClock.elapsedRealtime() - fragment.connectStartTime
            ))
        }

        override fun onVpnReloaded(error: VpnError?) {
            resultReported = true
            val selectedLine = fragment.configEntranceFragment.selectedLine
            val lineBrand = selectedLine?.let { ProxyLine.getShortName(it) } ?: ""
            val lineRegion = selectedLine?.name ?: ""
            // isSuccess is true exactly when error is null. isUpdateConfig is true here, unlike
            // onVpnStarted, and the duration uses this listener's own connectStartTime.
            EventLogger.trackEvent(HomeConnectResultEvent.Factory.forGlobal(
                isSuccess = error == null, failReason = error?.msg,
                failCode = error?.code,
                isUpdateConfig = true,
                countrySelection = lineBrand,
                lineSelection = lineRegion,
                blackList = ArrayList(fragment.configEntranceFragment.bypassList.map { it.displayName }),
                duration = SystemClock.elapsedRealtime() - connectStartTime
            ))
        }



        override fun onVpnStopped(error: VpnError?) {
            // Removes whatever listener the fragment currently holds and drops the fragment's
            // reference to it.
            fragment.vpnListener?.let {
                VpnManager.removeListener(it)
            }
            fragment.vpnListener = null
            // For code 10002 the fragment is reset, connectPending is set and the subscription
            // screen is launched. The early return skips the stop event and the resets at the end
            // of this method.
            if (error?.code == 10002) {
                BoostFragment.resetState(fragment)
                fragment.connectPending = true
                val factoryInput = SubscriptionActivity.ContractInput(from = 81)
                fragment.subscriptionLauncher.launch(factoryInput, null)
                return
            }
            // Once a result was reported, the fragment goes back to its idle state; before that,
            // the error is passed on to setBoostState.
            if (resultReported) {
                BoostFragment.resetState(fragment)
            } else {
                fragment.setBoostState(error)
            }
            // Uses the stored boosted start when it is set, otherwise the connect start. For
            // example, a boost stored at 50_000 ms and stopped at 80_000 ms gives 30_000.
            val duration =  if (LocalStore.getBoostedStartTime() == 0L) SystemClock.elapsedRealtime() - fragment.connectStartTime else
                SystemClock.elapsedRealtime() - LocalStore.getBoostedStartTime()
            // && binds tighter than ||, so the event is logged when an error other than 10010
            // occurred, or when a result was already reported. An error-free stop before any
            // result is not logged.
            if (error != null && error.code != 10010 || resultReported) {
                val selectedLine = fragment.configEntranceFragment.selectedLine
                val lineBrand = selectedLine?.let { ProxyLine.getShortName(it) } ?: ""
                val lineRegion = selectedLine?.name ?: ""
                EventLogger.trackEvent(HomeVpnStopEvent(
                    "global_mode",
                    countrySelection = lineBrand,
                    lineSelection = lineRegion,
                    blackList = ArrayList(fragment.configEntranceFragment.bypassList.map { it.displayName }),
                    whiteList = null,
                    isManual = (error == null || error.code == 10005),
                    connectDuration = duration,
                    stopReason = when (error) {
                        // A stop with no error is recorded as a button click.
                        null -> "vpnbutton_click"
                        else -> when (error.code) {
                            10005, 10006 -> error.msg
                            7, 10004 -> {
                                var reason = "other"
                                // The error message is parsed as an AccountLimitResponse JSON. A
                                // parse failure or a null result leaves the reason as "other".
                                try {
                                    (GsonUtils.fromJson(AccountLimitResponse::class.java, error.msg) as AccountLimitResponse?)?.let { response ->
                                        if (response.isStatusSeven()) {
                                            reason = "limited_free_ended"
                                        }
                                    }
                                } catch (e : Exception) {
                                    e.printStackTrace()
                                }
                                reason
                            }
                            else -> "other"
                        }
                    },
                    stopReasonDetail = error?.msg,
                    isDefaultAppModeList = false
                ))
            }
            // Clears the stored boosted start so the next session's duration falls back to the
            // connect start until a new start is stored.
            CoroutineLauncher.launch(fragment.lifecycleScope) {
                LocalStore.setBoostedStartTime(0L)
            }
            resultReported = false
            fragment.connectStartTime = 0L
            // Both start times are zeroed so that a later session cannot measure from this
            // session's stamps.
            connectStartTime = 0L
        }

        override fun onVpnPreparing() {
            fragment.connectStartTime = SystemClock.elapsedRealtime()
            // Clears resultReported so that a failure in this new attempt reaches setBoostState
            // instead of a plain reset.
            resultReported = false
            // 显示遮罩
            fragment.binding.divider.visibility = View.VISIBLE
            // 显示加载动画
            fragment.binding.lottieView.setState(BoostLottieView.State.LOADING)
        }

        override fun onVpnConnecting() {
            connectStartTime = SystemClock.elapsedRealtime()
        }

        /**
         * Adblock and ping callbacks are ignored by this listener.
         */
        override fun onAdblockStatus(level: Int, msg: String, shouldPersist: Boolean) {
        }

        override fun onPingResults(result: ArrayList<PingResult>) {
        }

        override fun onPingResult(result: PingResult) {
        }

        override fun onTrafficUpdate(uploadSpeed: Long, downloadSpeed: Long) {
            // Forwards the speeds unchanged to the fragment's traffic display.
            fragment.updateTrafficStats(uploadSpeed, downloadSpeed)
        }
    }
