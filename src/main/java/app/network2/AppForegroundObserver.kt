/*
 * Tracks whether the app is in the foreground from ON_START and ON_STOP lifecycle events, and
 * tells the rest of the app about each switch. Each switch updates the shared AppState flags,
 * posts a ToggleEvent on the default EventBus and calls every callback in AppState.listeners with
 * true or false; ShareLinkAction adds callbacks to that list. ON_START stores the monotonic clock
 * in AppState.lastTime, and ON_STOP uses it to work out how long the app stayed in the foreground.
 * ON_START also counts app opens after the subscription discount has ended, rebinds a connected
 * VPN and starts a removed-apps check when packages are pending.
 */
package app.network2

import org.greenrobot.eventbus.EventBus

import app.ui.text.CoroutineLauncher
import kotlinx.coroutines.GlobalScope

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.event2.ToggleEvent
import app.feedback4.AppLogger
import app.vpn.VpnManager
import com.jalvevio.utils.AppManager
import com.jalvevio.utils.RemovedAppsChecker

class AppForegroundObserver : LifecycleEventObserver {

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (event) {
            // 应用切换到前台
            Lifecycle.Event.ON_START -> {
                // The AppState flags are set before any event or listener runs, so subscribers
                // reading AppState already see the foreground state.
                AppState.pendingBackgroundFlag = false
                AppState.isForeground = true
                AppState.enabledFlag = true

                val lastSubsDiscountEndShowTime = LocalStore.kvStore.getLong(
                    "subs_discount_end_show_time",
                    0L
                )
                val alreadyOpenedSubscription = LocalStore.kvStore.getBoolean(
                    "already_opened_subscription",
                    false
                )
                // The counter only grows once the subscription page has been opened and a stored
                // discount end time has passed; the default of 0 means no end time was ever
                // stored, so nothing is counted.
                if (alreadyOpenedSubscription &&
                    lastSubsDiscountEndShowTime > 0L &&
                    lastSubsDiscountEndShowTime < System.currentTimeMillis()
                ) {
                    // Read, add one, then write back: a stored value of 2 becomes 3, and a missing
                    // key gives 1.
                    val appOpenCountInCoolingPeriod = LocalStore.kvStore.getInt(
                        "app_open_count_in_cooling_period",
                        0
                    ) + 1
                    LocalStore.kvStore
                        .putInt("app_open_count_in_cooling_period", appOpenCountInCoolingPeriod)
                        .apply()
                }

                // 应用切换到前台时，记录切换时间（使用系统开机时间）
                AppState.lastTime =
                    SystemClock.elapsedRealtime()

                AppLogger.Logger.info(
                    "LIFECYCLE",
                    "app switch to foreground"
                )

                // Rebinding only happens while a VPN connection is up; otherwise no service is
                // touched.
                if (VpnManager.isConnected()) {
                    VpnManager.bindVpnService()
                }

                EventBus
                    .getDefault()
                    .post(
                        ToggleEvent(true)
                    )
                // The check runs in GlobalScope, so it keeps running after this callback returns.
                if (AppManager.pendingPackages.value.isNotEmpty()) {
                    // 使用协程处理异步任务
                    CoroutineLauncher.launch(GlobalScope, RemovedAppsChecker(2, null))
                }

                // The list is null until something creates it, and the safe call skips that case.
                AppState.listeners?.forEach { it.invoke(true) }

            }

            Lifecycle.Event.ON_STOP -> {
                AppState.isForeground = false
                // 应用切换到后台
                AppLogger.Logger.info(
                    "LIFECYCLE",
                    "app switch to background"
                )

                // The duration is measured with elapsedRealtime, which ignores wall-clock changes;
                // with lastTime 10000 and now 70000, timestamp becomes 60000 ms. lastTime is then
                // reset to the stop time.
                AppState.timestamp = (
                    SystemClock.elapsedRealtime() -
                        AppState.lastTime
                    )
                AppState.lastTime =
                    SystemClock.elapsedRealtime()

                // 事件分发到所有订阅者
                EventBus
                    .getDefault()
                    .post(
                        ToggleEvent(false)
                    )
                AppState.listeners?.forEach { it.invoke(false) }
            }

            else -> Unit
        }
    }
}
