/*
 * Drives a VPN connect screen for an app-based mode, taking a tap on the animated boost view
 * through checks, the system VPN permission prompt and a start or stop request to VpnManager.
 * Touch and activity-result handlers are wired in onViewCreated, and the layout is sized for large
 * or normal screens. startConnect gates the tap and either asks to disconnect or calls prepareVpn.
 * The shared state is the start timestamp, a VpnManager listener registered at most once, and a
 * timer coroutine. onResume restores the connected state, while resetBoostUi, onDestroyView and
 * the background event tear the timer down.
 */
package app.subscription2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.animation.AnimatorInflater
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.analytics.AnnouncementClickEvent
import app.analytics.GameModeEvent
import app.analytics.HomeConnectResultEvent
import app.analytics.countCustomDomains
import app.analytics.isDefaultWhiteList
import app.analytics.whiteListStr
import app.analytics2.EventLogger
import app.boost.core2.DeviceUtils
import app.boost.core2.MainDispatcher
import app.boost2.ActionHandler
import app.event2.ToggleEvent
import app.feedback2.ActivityResultHandler
import app.feedback4.AppLogger
import app.login.callbacks.ServiceFactory
import app.multipath.ui.ResultCallback
import app.util2.IntentLauncher
import app.network2.FissionHelper
import app.network2.ScoreDialogHelper
import app.ui.binding.LottieFragmentBinding
import app.ui.callbacks.ToastHelper
import app.ui.text.CoroutineLauncher
import app.vpn.VpnRecentManager
import app.vpn.recordRecentAppMode
import com.jalvevio.dialog.ConfirmDialogFragment
import app.vpn.VpnManager
import com.jalvenex.model.VpnError
import com.jalvenex.util.BandwidthFormatter
import com.jalvevio.R
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import com.jalvevio.web.WebViewActivity
import com.jalvevio.widget.BoostLottieView
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import app.base.BaseFragment
import listener.ClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import galbevo.registerFragment
import app.serialization2.PositiveAction

class VpnConnectFragment : BaseFragment() {

    /**
     * Set in onCreateView, so it is valid from then until the view is destroyed.
     */
    lateinit var binding: LottieFragmentBinding
    /**
     * Looked up by tag as a non-null cast, so a child fragment tagged "config_entrance" must
     * already exist when onViewCreated runs.
     */
    lateinit var configEntranceFragment: AppModeConfigEntranceFragment
    /**
     * Runs BoostTimerJob in lifecycleScope. It is started only by onResume while connected and
     * cancelled by resetBoostUi, onDestroyView or a background event.
     */
    var stateJob: Job? = null
    /**
     * Guarded by a null check in both prepareVpn and onResume, so VpnManager receives one listener
     * per view. onDestroyView removes it and clears it.
     */
    var stateListener: AppModeVpnListener? = null
    /**
     * elapsedRealtime stamp. For example, a stamp of 10000 and an error at 13500 makes onVpnError
     * report a 3500 ms attempt.
     */
    var connectStartTime = 0L
    lateinit var subscriptionLauncher: ActivityResultLauncher<SubscriptionActivity.ContractInput>

    /**
     * The first lambda builds the confirmation dialog on demand. The second receives the dialog's
     * result.
     */
    val stopVpnDialogProvider = registerFragment(
        {
            ConfirmDialogFragment.create(
                title = getString(2131886211),
                content = getString(R.string.disconnect_vpn_content),
                positive = getString(R.string.disconnect_vpn_confirm),
                negation = null,
            )
        },
        // The VPN is stopped only when the dialog returns 1.
        { if (it == 1) VpnManager.stopVpn(null) },
    )
    /**
     * Stays at -1 until prepareVpn actually launches the system permission screen.
     */
    var vpnPermissionRequestTime = -1L

    lateinit var vpnPrepareLauncher: ActivityResultLauncher<Intent>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configEntranceFragment =
            childFragmentManager.findFragmentByTag("config_entrance") as AppModeConfigEntranceFragment

        // Both launchers are registered here, before any tap can call prepareVpn and use
        // vpnPrepareLauncher.
        subscriptionLauncher = registerForActivityResult(
            SubscriptionActivity.SubscriptionResultContract(),
            { ResultCallback(1, this).onActivityResult(it) },
        )

        vpnPrepareLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                { ActivityResultHandler<Any?>(3, this).onActivityResult(it) },
            )
        binding.lottieView.setOnBoostClickListener { PositiveAction(5, this)(it) }
        binding.lottieView.setOnProtectLabelClickListener { ActionHandler(2)(it) }
        binding.lottieView.setOnRestartThirdPartyAppListener {
            WebViewActivity.launch(
                binding.root.context,
                "https://www.product-site.example/help/why-restart-streaming-apps-after-vpn-connect.html?channel=mobile",
                from = 508
            )
            IntentLauncher.reportRestartAppEntryClick(true)
        }
        binding.lottieView.setOnBoostedListener(ServiceFactory(13))

        // Large screens get an 80.5 dp bottom padding and a 478 by 468 dp cap on the animation.
        // Other screens get 46 dp and 368 by 344 dp.
        if (DeviceUtils.isLargeScreen(binding.root.context)) {
            binding.lottieView.setPadding(
                0,
                0,
                0,
                DeviceUtils.dpToPx(binding.lottieView.context, 80.5f),
            )
            (binding.lottieView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = DeviceUtils.dpToPx(requireContext(), 478f)
                it.matchConstraintMaxHeight = DeviceUtils.dpToPx(requireContext(), 468f)
            }
        } else {
            binding.lottieView.setPadding(
                0,
                0,
                0,
                DeviceUtils.dpToPx(binding.lottieView.context, 46f),
            )
            (binding.lottieView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = DeviceUtils.dpToPx(requireContext(), 368f)
                it.matchConstraintMaxHeight = DeviceUtils.dpToPx(requireContext(), 344f)
            }
        }

        // Hands the title view to the entrance fragment and shows it at once if that fragment
        // already wants its tips visible.
        configEntranceFragment.tipsView = binding.titleText
        if (configEntranceFragment.tipsVisible) binding.titleText.visibility = View.VISIBLE

        // Needed for onAppForegroundStateChangedEvent and paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this)
    }

    /**
     * Reports the stored error through onVpnError, which resets the animation to its initial state
     * and logs a failed connect.
     */
    class VpnErrorRetryListener(
        private val fragment: VpnConnectFragment,
        private val error: VpnError,
    ) : ClickListener() {

        override fun onViewClick(v: View) {
            fragment.onVpnError(error)
        }
    }

    /**
     * Does the same reset and logging as the retry listener, then opens a help page.
     */
    class VpnErrorHelpListener(
        private val fragment: VpnConnectFragment,
        private val error: VpnError,
    ) : ClickListener() {
        override fun onViewClick(v: View) {
            fragment.onVpnError(error)
            WebViewActivity.launch(
                v.context,
                "https://www.vpn-provider.example/help/vpn-configuration-issue.html",
            )
        }
    }

    /**
     * The checks run in order: a state of 6 or above is ignored, an empty app selection is
     * rejected, and a fission dialog takes priority. Only then does the tap stop, confirm or
     * start.
     */
    fun startConnect() {
        val connectApps = configEntranceFragment.getSelectedApps()
        if (VpnManager.connectState >= 6) {
            return
        }
        if (connectApps.isEmpty()) {
            // REJECT exists only from API 30 (R), so older devices fall back to LONG_PRESS.
            binding.lottieView.performHapticFeedback(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    HapticFeedbackConstants.REJECT
                } else {
                    HapticFeedbackConstants.LONG_PRESS
                },
            )
            // Shakes the fragment container as feedback that no app is selected.
            AnimatorInflater.loadAnimator(
                binding.lottieView.context,
                R.animator.shake,
            ).apply {
                setTarget(binding.fragmentContainer)
            }.start()
            return
        }
        if (FissionHelper.tryShowFissionDialog(requireActivity())) {
            return
        }
        binding.lottieView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
        val state = VpnManager.connectState
        // A tap while connecting stops the VPN.
        if (state in 1 until 5) {
            VpnManager.stopVpn(null)
            return
        }
        // The stamp is taken again in prepareVpn, so the duration is measured from the later call.
        connectStartTime = SystemClock.elapsedRealtime()
        // When already connected the tap only opens the confirmation dialog. Otherwise the
        // selection is logged and a connect begins.
        if (VpnManager.isConnectedFor(2)) {
            stopVpnDialogProvider.getOrCreateDialog().showSafely(
                childFragmentManager,
                "stop_vpn_dialog",
            )
        } else {
            // Records the app keys and each app's line name, using an empty string when proxyLine
            // is null. As the name says, it is meant to store only the first connect.
            EventLogger.setUserProfileOnce(
                Pair("first_connect_mode", "app_mode"),
                Pair("first_connect_apps_list", connectApps.joinToString(",") { it.key }),
                Pair("first_connect_apps_locations", connectApps.joinToString(",") { it.proxyLine?.name.orEmpty() }),
            )
            EventLogger.trackEvent(
                GameModeEvent(
                    mode = "app_mode",
                    countrySelection = null,
                    lineSelection = null,
                    blackList = null,
                    whiteList = connectApps.whiteListStr,
                    isDefaultAppModeList = isDefaultWhiteList(connectApps),
                    isClickRecent = null,
                    domainCount = countCustomDomains(connectApps),
                ),
            )
            prepareVpn()
        }
    }

    /**
     * VpnService.prepare returns an Intent when the user still has to grant VPN permission and
     * null when it is already granted. Only the null branch starts the VPN here. The permission
     * branch hands off to the launcher's result handler.
     */
    fun prepareVpn() {
        connectStartTime = SystemClock.elapsedRealtime()
        VpnService.prepare(requireActivity())?.let {
            try {
                AppLogger.Logger.info("VPN", "start display system vpn permission dialog")
                vpnPermissionRequestTime = SystemClock.elapsedRealtime()
                vpnPrepareLauncher.launch(it, null)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                ToastHelper.displayErrorToast(
                    null,
                    "VPN",
                    getString(R.string.authorization_dialog_no_vpn),
                )
                onVpnError(VpnError(10009, "vpn module absent in this device"))
            }
            // Logged after the launch attempt, whether or not the launch succeeded.
            EventLogger.trackEvent(AnnouncementClickEvent(81))
        } ?: run {
            if (stateListener == null) {
                stateListener = AppModeVpnListener(this)
                VpnManager.addListener(stateListener!!)
            }
            // Switches the animation to LOADING after requesting the start. Connected or error
            // states arrive later through the listener.
            VpnManager.startVpn(2)
            val entrance = configEntranceFragment
            if (entrance.binding.frameBottom.visibility == View.VISIBLE) {
                // With the VPN permission granted the customize-list tips have done their job.
                MainDispatcher.mainHandler.post { entrance.hideCustomizeTips() }
            }
            binding.lottieView.setState(BoostLottieView.State.LOADING)
        }
        // Runs on both branches in GlobalScope, so it is not cancelled when this fragment goes
        // away.
        CoroutineLauncher.launchOn(GlobalScope) { VpnRecentManager.recordRecentAppMode() }
    }

    fun showTrafficStats(uploadBytes: Long, downBytes: Long) {
        // Each formatted result is a Pair. The upload pair's first and second are passed, followed
        // by the download pair's.
        val upStats = BandwidthFormatter.formatBandwidth(uploadBytes)
        val downStats = BandwidthFormatter.formatBandwidth(downBytes)
        binding.lottieView.setSpeedTexts(
            upStats.first,
            upStats.second,
            downStats.first,
            downStats.second,
        )
    }

    /**
     * A null error logs null code and message. Either way the UI is reset before the failure event
     * is sent.
     */
    fun onVpnError(error: VpnError?) {
        resetBoostUi()
        val code = error?.code
        val msg = error?.msg
        EventLogger.trackEvent(
            HomeConnectResultEvent.forWhitelist(
                false,
                code,
                msg,
                false,
                configEntranceFragment.getSelectedApps(),
                SystemClock.elapsedRealtime() - connectStartTime,
            ),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        LottieFragmentBinding.inflate(inflater, container, false).also {
            binding = it
        }.root

    /**
     * Re-attaches after the screen returns while the VPN is connected, as the view may have been
     * recreated or the timer stopped in the background.
     */
    override fun onResume() {
        super.onResume()
        if (VpnManager.isConnectedFor(2)) {
            if (stateListener == null) {
                stateListener = AppModeVpnListener(this)
                VpnManager.addListener(stateListener!!)
            }
            // The != true check restarts the timer both when stateJob is null and when the job has
            // finished or been cancelled.
            if (stateJob?.isActive != true) {
                stateJob = BoostTimerJob(this).let { task -> CoroutineLauncher.launch(lifecycleScope) { task.run() } }
            }
            if (binding.lottieView.state != BoostLottieView.State.CONNECTED) {
                binding.lottieView.setState(BoostLottieView.State.CONNECTED)
            }
        }
        // Offers the score dialog on every resume, connected or not.
        activity?.let { ScoreDialogHelper.showScoreDialog(it) }
    }

    /**
     * Clearing stateJob after cancel lets the next onResume start a fresh timer.
     */
    fun resetBoostUi() {
        binding.lottieView.setState(BoostLottieView.State.INIT)
        binding.divider.visibility = View.GONE
        stateJob?.cancel()
        stateJob = null
    }

    /**
     * Unregisters and removes the listener before super, so no callback reaches this fragment
     * after its binding is gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        stateListener?.let {
            VpnManager.removeListener(it)
        }
        stateListener = null
        stateJob?.cancel()
        stateJob = null
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppForegroundStateChangedEvent(event: ToggleEvent) {
        // A false flag stops the timer. onResume starts it again if the VPN is still connected.
        if (!event.flag) {
            stateJob?.cancel()
            stateJob = null
        }
    }

}
