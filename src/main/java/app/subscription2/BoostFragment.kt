/*
 * Runs the home boost screen for the global VPN mode, built around a Lottie button that connects
 * or disconnects the VPN and shows live speeds. onViewCreated sizes the button, wires its
 * listeners and result launchers, and registers on EventBus. A press reaches onBoostClickEvent,
 * which checks network, connection state and the selected line, then stops the VPN, asks to
 * confirm a stop, or logs and calls startVpn. While connected, a VpnStateListener and a
 * BoostedTimeJob coroutine stay attached through vpnListener and monitorJob. onDestroyView,
 * background events and setBoostState tear these down, and setBoostState also logs a failed result
 * timed from connectStartTime.
 */
package app.subscription2

import android.animation.AnimatorInflater
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.jalvenex.model.VpnError
import com.jalvenex.util.BandwidthFormatter
import com.jalvevio.R
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment
import com.jalvevio.model.ProxyLine
import com.jalvevio.web.WebViewActivity
import com.jalvevio.widget.BoostLottieView

import app.ui.binding.BoostPageBinding
import app.ui.callbacks.ToastHelper
import app.ui.callbacks.MultiTaskFunction
import app.boost2.DispatchLambda
import app.analytics.ActionDispatcher
import app.analytics.AnnouncementClickEvent
import app.analytics.GameModeEvent
import app.analytics.HomeConnectResultEvent
import app.analytics2.EventLogger
import app.analytics4.AnalyticsLogger
import app.analytics4.AppsFlyerLogEventJob
import app.analytics4.AttributionTracker
import app.util2.IntentLauncher
import app.multipath.ui.ActivityResultHandler
import app.feedback4.AppLogger
import app.event2.MobileVpnBoostClickEvent
import app.event2.SwitchEvent
import app.event2.ToggleEvent
import app.network2.ScoreDialogHelper
import app.vpn.VpnManager
import app.boost.core2.DeviceUtils
import app.boost.core2.NetworkUtils
import app.ui.text.CoroutineLauncher
import app.vpn.RecordRecentGlobalMode
import app.base.BaseFragment
import listener.ClickListener
import galbevo.DialogHolder
import galbevo.registerFragment

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BoostFragment : BaseFragment() {
    /**
     * Registered in onViewCreated, so startVpn can only run after the view is created.
     */
    lateinit var vpnPrepareLauncher: ActivityResultLauncher<Intent>
    /**
     * Holds at most one listener, so VpnManager never gets the same fragment registered twice; it
     * is cleared in onDestroyView.
     */
    var vpnListener: VpnStateListener? = null
    /**
     * The single running boosted-time coroutine; it is checked for null or inactive before
     * relaunching and cancelled by every reset path.
     */
    var monitorJob: Job? = null
    /**
     * Set on each connect or stop-confirm press; setBoostState subtracts it from elapsedRealtime
     * to get the attempt duration.
     */
    var connectStartTime = 0L
    var connectPending = false
    lateinit var binding: BoostPageBinding
    lateinit var configEntranceFragment: GlobalModeConfigEntranceFragment
    lateinit var subscriptionLauncher: ActivityResultLauncher<SubscriptionActivity.ContractInput>
    /**
     * Stays -1 until startVpn first shows the system permission prompt, then holds that
     * elapsedRealtime.
     */
    var lastPermissionRequestTime = -1L

    /**
     * The dialog is created lazily by getOrCreateDialog; the callback receives the dialog's answer
     * code.
     */
    val stopVpnDialog: DialogHolder<ConfirmDialogFragment> =
        registerFragment({
            ConfirmDialogFragment.create(
                title = getString(2131886211),
                content = getString(R.string.disconnect_vpn_content),
                positive = getString(R.string.disconnect_vpn_confirm),
                negation = null,
            )
        }) {
            // Answer code 1 from the confirm dialog stops the VPN.
            if (it == 1) {
                VpnManager.stopVpn(null)
            }
        }

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding2 = BoostPageBinding.inflate(inflater, container, false)
        this.binding = binding2
        val root = binding2.getRoot()
        return root
    }

    override 
    fun onDestroyView() {
        // Matches the register call at the end of onViewCreated, so no events reach a fragment
        // whose binding is gone.
        EventBus.getDefault().unregister(this)
        // The listener holds this fragment, so it must be removed with the view or VPN callbacks
        // would reach a dead binding.
        vpnListener?.let { VpnManager.removeListener(it) }
        vpnListener = null
        monitorJob?.cancel(null)
        monitorJob = null
        super.onDestroyView()
    }

    override 
    fun onResume() {
        super.onResume()
        // Resuming while already connected, for example after returning from another screen,
        // re-attaches the listener and monitor that onDestroyView or a background event may have
        // dropped.
        if (VpnManager.isConnectedFor(1)) {
            if (vpnListener == null) {
                vpnListener = VpnStateListener(this)
                VpnManager.addListener(vpnListener!!)
            }
            val job = monitorJob
            // A job cancelled by the background event is non-null but inactive, so it is replaced
            // rather than left stopped.
            if (job == null || !job.isActive) {
                monitorJob = BoostedTimeJob(this).let { task -> CoroutineLauncher.launch(lifecycleScope) { task.execute() } }
            }
            if (binding.lottieView.state != BoostLottieView.State.CONNECTED) {
                binding.lottieView.setState(BoostLottieView.State.CONNECTED)
            }
        } else {
            binding.lottieView.setState(BoostLottieView.State.INIT)
        }
        // Runs on every resume, whether connected or not.
        getActivity()?.let { ScoreDialogHelper.showScoreDialog(it) }
    }

    override 
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fragment = childFragmentManager.findFragmentByTag("config_entrance")
        // The cast throws if the layout has no child tagged config_entrance, so every later use of
        // selectedLine depends on that child existing.
        this.configEntranceFragment = fragment as GlobalModeConfigEntranceFragment
        // A direct press passes flag false, so it is logged as a manual connect; posted
        // SwitchEvents can carry true.
        binding.lottieView.setOnBoostClickListener { onBoostClickEvent(SwitchEvent(false)) }
        binding.lottieView.setOnProtectLabelClickListener { ActionDispatcher(6)(it) }
        binding.lottieView.setOnRestartThirdPartyAppListener {
            WebViewActivity.WebViewLauncher.launch(
                binding.root.context,
                "https://www.vpnapp.example/help/why-restart-streaming-apps-after-vpn-connect.html?channel=mobile"
            )
            IntentLauncher.reportRestartAppEntryClick(false)
        }
        binding.lottieView.setOnBoostedListener { IntentLauncher.reportRestartAppEntryExpose(false) }
        subscriptionLauncher = registerForActivityResult(
            SubscriptionActivity.SubscriptionResultContract(),
            { ActivityResultHandler<Any?>(2, this).onActivityResult(it) }
        )
        vpnPrepareLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            { VpnResultCallback(this, 1).onActivityResult(it) }
        )
        // Large screens get a fixed 478 by 468 dp box and 80.5 dp bottom padding; other screens
        // get 368 by 344 dp with padding chosen by aspect ratio.
        if (DeviceUtils.isLargeScreen(binding.root.getContext())) {
            val lottieView = binding.lottieView
            lottieView.setPadding(
                0,
                0,
                0,
                DeviceUtils.dpToPx(lottieView.getContext(), 80.5f)
            )
            val layoutParams = binding.lottieView.getLayoutParams() as? ConstraintLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.width = DeviceUtils.dpToPx(requireContext(), 478f)
                layoutParams.matchConstraintMaxHeight = DeviceUtils.dpToPx(requireContext(), 468f)
            }
        } else {
            val metrics: DisplayMetrics? = binding.root.getResources().getDisplayMetrics()
            if (metrics != null) {
                // Zero sizes are skipped so the ratio below never divides by zero.
                if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
                    // Long screens get extra bottom padding
                    val ratio =
                        (if (metrics.widthPixels >= metrics.heightPixels) metrics.widthPixels else metrics.heightPixels).toFloat() / (if (metrics.widthPixels <= metrics.heightPixels) metrics.widthPixels else metrics.heightPixels).toFloat()
                    // The ratio is long side over short side, so orientation does not matter.
                    // 1080x1920 gives 1.7777, just under the threshold, so no padding; 1080x2400
                    // gives 2.22, so 46 dp is added.
                    if (ratio < 1.778) {
                        binding.lottieView.setPadding(0, 0, 0, 0)
                    } else {
                        val lottieView = binding.lottieView
                        lottieView.setPadding(
                            0,
                            0,
                            0,
                            DeviceUtils.dpToPx(lottieView.getContext(), 46f)
                        )
                    }
                }
            }
            val layoutParams = binding.lottieView.getLayoutParams() as? ConstraintLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.width = DeviceUtils.dpToPx(requireContext(), 368f)
                layoutParams.matchConstraintMaxHeight = DeviceUtils.dpToPx(requireContext(), 344f)
            }
        }
        EventBus.getDefault().register(this)
    }

    /**
     * VpnService.prepare returns null when the app already holds VPN permission; otherwise it
     * returns the system consent intent, whose result goes to VpnResultCallback.
     */
    fun startVpn() {
        val prepareIntent = VpnService.prepare(requireActivity())
        if (prepareIntent != null) {
            try {
                AppLogger.Logger.info("VPN", "start display system vpn permission dialog")
                // Taken just before the prompt, so the time covers how long the user spends in the
                // system dialog.
                lastPermissionRequestTime = SystemClock.elapsedRealtime()
                vpnPrepareLauncher.launch(prepareIntent, null)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                ToastHelper.displayErrorToast(
                    null,
                    "VPN",
                    getString(2131886953)
                )
                // A missing VPN activity is reported through setBoostState, which resets the
                // button and logs a failed connect with this code.
                setBoostState(VpnError(10009, "vpn module absent in this device"))
            }
            // Logged whenever the prompt path is taken, even if the launch failed.
            EventLogger.trackEvent(AnnouncementClickEvent(81))
        } else {
            // Only the already-permitted path attaches the listener here, before startVpn, so no
            // state change is missed.
            if (vpnListener == null) {
                vpnListener = VpnStateListener(this)
                VpnManager.addListener(vpnListener!!)
            }
            VpnManager.startVpn(1)
        }
        // The chosen line joins the card's recent lines, as the app mode records its lines.
        configEntranceFragment.selectedLine?.let { CoroutineLauncher.launchOn(GlobalScope, RecordRecentGlobalMode(it.id, null)) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppForegroundStateChangedEvent(event: ToggleEvent) {
        // A false flag cancels the timer job; onResume relaunches it if the VPN is still
        // connected.
        if (!event.flag) {
            monitorJob?.cancel(null)
            monitorJob = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoostClickEvent(event: SwitchEvent) {
        val isAutoConnect = event.flag
        run {
            // The offline check applies only when not connected, so a user can still disconnect
            // without network.
            if (!VpnManager.isConnectedFor(1) && !NetworkUtils.isNetworkAvailable(binding.root.getContext())) {
                val msg = getString(2131886588)
                ToastHelper.displayErrorToast(null, "BOOST", msg)
                return@run
            }
            val connectState = VpnManager.connectState
            // States 6 and above ignore the press; only the analytics after the block still run.
            if (connectState >= 6) {
                return@run
            }
            // With no line chosen, the button gives haptic feedback and plays an animator on the
            // container holding the line picker instead of connecting.
            if (configEntranceFragment.selectedLine == null) {
                val hapticFeedbackType = if (Build.VERSION.SDK_INT >= 30) {
                    17
                } else {
                    0
                }
                binding.lottieView.performHapticFeedback(hapticFeedbackType)
                val iconAnimator = AnimatorInflater.loadAnimator(
                    binding.lottieView.getContext(),
                    2130837515
                )
                iconAnimator.setTarget(binding.fragmentContainer)
                iconAnimator.start()
                return@run
            }
            binding.lottieView.performHapticFeedback(6)
            // A press during states 1 to 4 cancels the attempt; for example, state 3 goes straight
            // to stopVpn with no dialog.
            if (VpnManager.connectState in 1..4) {
                VpnManager.stopVpn(null)
                return@run
            }
            connectStartTime = SystemClock.elapsedRealtime()
            // When connected, the stop goes through the confirm dialog, whose positive answer
            // calls stopVpn.
            if (VpnManager.isConnectedFor(1)) {
                val dialog = stopVpnDialog.getOrCreateDialog()
                dialog.showSafely(childFragmentManager, "stop_vpn_dialog")
            } else {
                val line = configEntranceFragment.selectedLine
                // The short name and the full name are separate values; both go into the event,
                // and empty strings stand in when no line is selected.
                val selectedLineStr = line?.let { ProxyLine.getShortName(it) } ?: ""
                val line2 = configEntranceFragment.selectedLine
                val selectedLineStr2 = line2?.name ?: ""
                // Copied into an ArrayList of display names so the event gets its own list.
                val bypassList = ArrayList(configEntranceFragment.bypassList.map { it.displayName })
                EventLogger.setProperties(
                    "first_connect_mode" to "global_mode",
                    "first_connect_location" to selectedLineStr2
                )
                EventLogger.trackEvent(
                    GameModeEvent(
                        "global_mode",
                        selectedLineStr,
                        selectedLineStr2,
                        bypassList,
                        null,
                        false,
                        isAutoConnect
                    )
                )
                // Analytics are recorded before startVpn, so they are sent even if the permission
                // prompt fails.
                startVpn()
            }
        }
        // Every click on the start button is recorded, whatever it did
        if (AttributionTracker.enabled) {
            GlobalScope.launch { AppsFlyerLogEventJob("start_button_click_app", null).run() }
        }
        AnalyticsLogger.logEvent("start_button_click_app", null)
        AppLogger.Logger.info("AD", "record event:" + "start_button_click_app")
        EventBus.getDefault().post(MobileVpnBoostClickEvent(1))
    }

    fun updateTrafficStats(uploadSpeed: Long, downloadSpeed: Long) {
        // formatBandwidth returns a value and unit pair; upload and download are formatted on
        // their own, so they may show different units.
        val bandwidthUnit = BandwidthFormatter.formatBandwidth(uploadSpeed)
        val uploadValue = bandwidthUnit.first
        val uploadUnit = bandwidthUnit.second
        val downloadBandwidth = BandwidthFormatter.formatBandwidth(downloadSpeed)
        val downloadValue = downloadBandwidth.first
        val downloadUnit = downloadBandwidth.second
        binding.lottieView.setSpeedTexts(
            uploadValue,
            uploadUnit,
            downloadValue,
            downloadUnit
        )
    }

    /**
     * Resets the button to INIT, hides the divider and stops the timer, then logs a non-successful
     * global-mode result. A null error logs null code and message. If connectStartTime was never
     * set, the duration is the whole elapsedRealtime.
     */
    fun setBoostState(error: VpnError?) {
        binding.lottieView.setState(BoostLottieView.State.INIT)
        binding.divider.setVisibility(8)
        monitorJob?.cancel(null)
        monitorJob = null
        val code = error?.code
        val msg = error?.msg
        val line = configEntranceFragment.selectedLine
        val selectedLineStr = line?.let { ProxyLine.getShortName(it) } ?: ""
        val line2 = configEntranceFragment.selectedLine
        val selectedLineStr2 = line2?.name ?: ""
        val bypassList = ArrayList(configEntranceFragment.bypassList.map { it.displayName })
        EventLogger.trackEvent(
            HomeConnectResultEvent.Factory.forGlobal(
                false,
                code,
                msg,
                false,
                selectedLineStr,
                selectedLineStr2,
                bypassList,
                SystemClock.elapsedRealtime() - connectStartTime
            )
        )
    }


    companion object {
        @JvmStatic
        fun resetState(fragment: BoostFragment) {
            // Performs the same view and timer reset as setBoostState but logs no result event.
            fragment.binding.lottieView.setState(BoostLottieView.State.INIT)
            fragment.binding.divider.setVisibility(8)
            fragment.monitorJob?.cancel(null)
            fragment.monitorJob = null
        }
    }

    class VpnErrorHelpListener(private val fragment: BoostFragment, private val error: VpnError) : ClickListener() {
        /**
         * Logs the error result and resets the button before opening the help page, so the screen
         * is already in INIT when the user returns.
         */
        override fun onViewClick(view: View) {
            fragment.setBoostState(error)
            WebViewActivity.WebViewLauncher.launch(
                view.getContext(),
                "https://www.vendor.example/help/vpn-configuration-issue.html"
            )
        }

    }

    class VpnErrorRetryListener(private val fragment: BoostFragment, private val error: VpnError) : ClickListener() {
        override fun onViewClick(view: View) {
            // Only resets the button and logs the error result; it starts no new connection.
            fragment.setBoostState(error)
        }

    }
}
