/*
 * Drives the App Mode connect screen from VPN callbacks, which arrive as preparing, then started
 * or reloaded, then stopped. onVpnPreparing stamps fragment.connectStartTime and saves the
 * selected apps' links with no proxy addresses. onVpnStarted and onVpnReloaded set resultReported
 * and save the links again, now with cached proxy addresses. onVpnStopped uses resultReported to
 * choose between resetting the UI and reporting an error. It then measures the session from the
 * stored boost start time or connectStartTime, may log a stop event, and clears both timers and
 * the flag for the next session.
 */
package app.subscription2

import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.analytics.HomeConnectResultEvent
import app.analytics.HomeVpnStopEvent
import app.analytics.countCustomDomains
import app.analytics.isDefaultWhiteList
import app.analytics.whiteListStr
import app.analytics2.EventLogger
import app.bootstrap.SelectedAppRepository
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.LocalStore
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.CoroutineLauncher
import app.vpn.VpnListener
import app.vpn.VpnManager
import com.jalvenex.model.PingResult
import com.jalvenex.model.VpnError
import com.jalvenex.util.GsonUtils
import com.jalvevio.R
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.network.response.AccountLimitResponse
import com.jalvevio.widget.BoostLottieView
import kotlinx.coroutines.Dispatchers
import subscription.UserSession

/**
 * Handles VPN connection state changes within App Mode.
 *
 * Responsibilities:
 * - Update UI (Lottie animation, disable mask visibility, traffic stats)
 * - Report connect and stop analytics events
 * - Launch subscription activity on 10002 errors
 * - Save the selected apps' proxy links
 */
class AppModeVpnListener(private val fragment: VpnConnectFragment) : VpnListener {

    // Set once a connection result has been reported; onVpnStopped reads it
    private var resultReported = false

    /**
     * Clearing the flag means a stop that arrives before any start or reload is treated as a
     * failed connection.
     */
    override fun onVpnPreparing() {
        resultReported = false

        // Start of the connect attempt, in milliseconds of elapsedRealtime; onVpnStarted,
        // onVpnReloaded and onVpnStopped subtract it from the current elapsedRealtime to get
        // durations.
        fragment.connectStartTime = SystemClock.elapsedRealtime()
        fragment.binding.divider.visibility = View.VISIBLE
        fragment.binding.lottieView.setState(BoostLottieView.State.LOADING)

        CoroutineLauncher.launch(fragment.lifecycleScope) {
            // Apps without a proxy line are kept here with an empty name, and the address slot is
            // always empty because no proxy is connected yet; onVpnStarted overwrites this saved
            // list.
            val syncPayload = fragment.configEntranceFragment.getSelectedApps().map { info ->
                val pkgName = info.key
                val proxyName = info.proxyLine?.name ?: ""
                Triple(pkgName, proxyName, "")
            }
            AppPreferences.saveLatestAppModeLink(ArrayList(syncPayload))
        }
    }

    override fun onVpnConnecting() {
        SystemClock.elapsedRealtime()
    }

    override fun onVpnStarted() {
        val isFree = !UserSession.getInstance().isVip()
        // The tip dialog appears only for non-VIP users and only once, since the flag is written
        // right after the first showing.
        if (isFree && !LocalStore.kvStore.getBoolean("first_use_limited_free", false)) {
            val msg = fragment.binding.root.context.getString(R.string.limited_time_free_tip)
            CoroutineLauncher.showDialog(
                Dispatchers.Main,
                InfoDialogRequest(AppContext.context(), msg, true, false, null),
            )
            LocalStore.kvStore.putBoolean("first_use_limited_free", true).apply()
        }
        // The profile property is keyed by VIP status and holds the selected apps' names joined by
        // commas, so two apps A and B give "A,B".
        val propKey = if (isFree) "first_free_app" else "first_vip_app"
        val appNames = SelectedAppRepository.getSelectedAppInfos()
            .map { it.multipathTunnelingName }
            .joinToString(",")
        EventLogger.setUserProfileOnce(propKey to appNames)
        resultReported = true
        fragment.binding.lottieView.setState(BoostLottieView.State.CONNECTED)
        fragment.binding.divider.visibility = View.GONE
        fragment.showTrafficStats(0, 0)
        // Logged as a successful connect, with the time since onVpnPreparing as its duration.
        EventLogger.trackEvent(
            HomeConnectResultEvent.forWhitelist(
                true,
                null,
                null,
                false,
                fragment.configEntranceFragment.getSelectedApps(),
                SystemClock.elapsedRealtime() - fragment.connectStartTime,
            ),
        )
        CoroutineLauncher.launch(fragment.lifecycleScope) {
            // This stored boost start is what onVpnStopped later uses to measure the session
            // length.
            LocalStore.setBoostedStartTime(SystemClock.elapsedRealtime())
            // Start the boost timer unless one is still active
            if (fragment.stateJob?.isActive != true) {
                fragment.stateJob = CoroutineLauncher.async(fragment.lifecycleScope) { BoostTimerJob(fragment).run() }
            }

            val syncPayload = fragment.configEntranceFragment.getSelectedApps().mapNotNull { info ->
                val proxyLine = info.proxyLine ?: return@mapNotNull null
                val pkgName = info.key
                val proxyName = proxyLine.name
                val cached = VpnManager.connectedTlsProxyCache[proxyLine.id]
                val proxyIp = if (cached != null) "${cached.ip}:${cached.port}" else ""
                Triple(pkgName, proxyName, proxyIp)
            }
            AppPreferences.saveLatestAppModeLink(ArrayList(syncPayload))
        }
    }

    override fun onVpnStopped(errorCode: VpnError?) {
        // The fragment's state listener is detached before anything else, on every stop path,
        // including the early return below.
        fragment.stateListener?.let { VpnManager.removeListener(it) }
        fragment.stateListener = null

        // 10002 → open subscription page
        if (errorCode != null && errorCode.code == 10002) {
            // This path returns before the stop event is logged and before the timers and
            // resultReported are reset.
            fragment.resetBoostUi()
            fragment.subscriptionLauncher.launch(SubscriptionActivity.ContractInput(from = 81))
            return
        }
        // Without a reported result, the stop counts as a failed connection and goes to the
        // fragment's error handling.
        if (resultReported) {
            fragment.resetBoostUi()
        } else {
            fragment.onVpnError(errorCode)
        }
        // Uses the stored boost start time when one exists, else falls back to the connect start;
        // boost start 0, connectStartTime 5000 and now 8000 give 3000 ms.
        val duration =
            LocalStore.getBoostedStartTime().let {
                if (it == 0L) SystemClock.elapsedRealtime() - fragment.connectStartTime else {
                    SystemClock.elapsedRealtime() - it
                }
            }
        // Evaluates as (error present and code not 10010) or resultReported, so a stop with no
        // error and no reported result logs nothing.
        if (errorCode != null && errorCode.code != 10010 || resultReported) {
            val dataJson = fragment.configEntranceFragment.getSelectedApps()
            // Success means there is no error, or the code is 10005.
            val isSuccess = errorCode == null || errorCode.code == 10005
            val whiteListJson = dataJson.whiteListStr
            val customDomainCount = countCustomDomains(dataJson)

            // No error gives "vpnbutton_click", and codes 10005 and 10006 pass the error message
            // through. Codes 7 and 10004 parse the message as AccountLimitResponse JSON, giving
            // "limited_free_ended" when isStatusSeven holds. Any other code, a null parse or a
            // parse exception gives "other".
            val disconnectReason =
                if (errorCode == null) {
                    "vpnbutton_click"
                } else {
                    val vpnStopReason = errorCode.msg
                    if (errorCode.code == 10005 || errorCode.code == 10006) {
                        vpnStopReason
                    } else if (errorCode.code == 7 || errorCode.code == 10004) {
                        try {
                            val json =
                                GsonUtils.fromJson(
                                    AccountLimitResponse::class.java,
                                    vpnStopReason,
                                ) as AccountLimitResponse?
                            if (json != null && json.isStatusSeven()) {
                                "limited_free_ended"
                            } else {
                                "other"
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            "other"
                        }
                    }
                    else {
                        "other"
                    }
                }
            val errorDetail = errorCode?.msg
            val isDefaultWhiteList = isDefaultWhiteList(dataJson)
            EventLogger.trackEvent(
                HomeVpnStopEvent(
                    "app_mode",
                    null,
                    null,
                    null,
                    whiteListJson,
                    isSuccess,
                    duration,
                    disconnectReason,
                    errorDetail,
                    isDefaultWhiteList,
                    domainCount = customDomainCount,
                ),
            )
        }
        // Clearing the stored boost start makes the next session fall back to connectStartTime
        // until onVpnStarted stores a new value.
        CoroutineLauncher.launch(fragment.lifecycleScope) {
            LocalStore.setBoostedStartTime(0L)
        }
        // Per-session state is reset so the next preparing and stop cycle starts from zero.
        resultReported = false
        fragment.connectStartTime = 0L
    }

    /**
     * A result is marked as reported whether or not the reload failed, so a later stop resets the
     * UI instead of calling onVpnError.
     */
    override fun onVpnReloaded(errorCode: VpnError?) {
        resultReported = true
        // Same connect event as onVpnStarted, but the success and error fields come from errorCode
        // and the fourth argument is true.
        EventLogger.trackEvent(
            HomeConnectResultEvent.forWhitelist(
                errorCode == null,
                errorCode?.code,
                errorCode?.msg,
                true,
                fragment.configEntranceFragment.getSelectedApps(),
                SystemClock.elapsedRealtime() - fragment.connectStartTime,
            ),
        )

        CoroutineLauncher.launch(fragment.lifecycleScope) {
            val syncPayload = fragment.configEntranceFragment.getSelectedApps().mapNotNull { info ->
                val proxyLine = info.proxyLine ?: return@mapNotNull null
                // Unlike onVpnStarted, the first element here is the app info's package name, or
                // empty when the app info is null.
                val pkgName = info.appInfo?.packageName ?: ""
                val proxyName = proxyLine.name
                val cached = VpnManager.connectedTlsProxyCache[proxyLine.id]
                val proxyIp = if (cached != null) "${cached.ip}:${cached.port}" else ""
                Triple(pkgName, proxyName, proxyIp)
            }
            AppPreferences.saveLatestAppModeLink(ArrayList(syncPayload))
        }
    }

    override fun onAdblockStatus(message: Int, action: String, escapeReport: Boolean) {
    }

    override fun onTrafficUpdate(upload: Long, download: Long) {
        // Forwards the upload and download counters to the fragment unchanged.
        fragment.showTrafficStats(upload, download)
    }

    override fun onPingResults(results: java.util.ArrayList<PingResult>) {
    }

    override fun onPingResult(pingResult: PingResult) {
    }
}
