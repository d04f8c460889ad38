/*
 * Game-mode boost screen: it inflates the boost layout, observes the shared boost state held by
 * AppStateHolder, and starts boosts through RomSdkKit with a listener that turns the outcome into
 * toasts, a subscription prompt and a connect-result analytics event. While the lottie view
 * reports CONNECTED, a one-second self-rescheduling Runnable refreshes the elapsed boost time read
 * from LocalStore. Boost stops arrive as EventBus VpnCloseEvents and are logged as stop events.
 * onViewCreated wires the observers, the subscription launcher and the EventBus registration,
 * which onDestroyView undoes, so the binding from onCreateView must exist before any of it runs.
 */
package app.subscription2

import kotlinx.coroutines.Dispatchers
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import subscription.UserSession
import app.analytics.HomeConnectResultEvent
import app.analytics.HomeVpnStopEvent
import app.analytics2.EventLogger
import app.base.BaseFragment
import app.network2.AutoSelectTracker
import app.boost.BoostStatus
import app.boost.displayZone
import app.boost.regionCode
import app.boost.regionName
import app.boost.core.ActionLogger
import app.boost.core.StartBoostCallback
import app.boost.core2.AppContext
import app.boost.core2.NetworkUtils
import app.boost.event.VpnCloseEvent
import result.BaseError
import result.BaseResult2
import listeners.BoostListener
import result.ErrorWithDetail
import app.boost5.AppStateHolder
import app.feedback.Logger
import app.feedback4.AppLogger
import app.host.HostConfig
import app.network.ErrorApiResponse
import app.network.SimpleResponseTypeToken
import app.network2.LocalStore
import app.network2.ScoreDialogHelper
import app.network2.DateUtils
import galbevo.DialogHolder
import galbevo.registerFragment
import app.config2.ResultCode
import api.ErrorCode
import config.ConfigSerializer
import app.subscription.CallbackRouter
import app.subscription.UiCallbackDispatcher
import app.ui.UiCallbackHandler
import app.ui.binding.BoostFragmentBinding
import databinding.BoostLottieBinding
import app.ui.callbacks.ToastHelper
import app.ui.callbacks.MultiActionFunction
import app.ui.text.CoroutineLauncher
import app.ui.text.JsonUtils2
import app.ui.text.setOnClickHandler
import com.jalvevio.activity.MainActivity
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.internal.activity.TranslucentActivity
import com.quameza.romsdk.model.Game
import com.jalvevio.R
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.fragment.GameModeConfigEntranceFragment
import com.jalvevio.widget.BoostLottieView
import com.jalvevio.widget.CustomClipConstraintLayout
import com.jalvevio.widget.GradientTextView
import com.jalvevio.BuildConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameBoostFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: BoostFragmentBinding

    /** When the boost button was last tapped (elapsedRealtime). */
    var lastBoostClickTime = 0L
    /**
     * Reference point in elapsedRealtime milliseconds, subtracted from the current time to give
     * the durations sent in connect-result and stop events.
     */
    var startTime = 0L
    /**
     * Assigned in onViewCreated and launched from startBoost's failure path; launching it before
     * assignment throws.
     */
    lateinit var subscriptionLauncher: ActivityResultLauncher<SubscriptionActivity.ContractInput>
    /**
     * Found by tag in onViewCreated.
     */
    lateinit var configEntranceFragment: GameModeConfigEntranceFragment

    /**
     * Holds a confirm dialog built from string resources with no negative button; a result of 1
     * stops the boost with code 10017, the code onStopBoostEvent below reports as the user action
     * vpnbutton_click.
     */
    val viewModel: DialogHolder<ConfirmDialogFragment> = registerFragment({
        ConfirmDialogFragment.create(
            title = getString(2131886211),
            content = getString(2131886293),
            positive = getString(2131886294),
            negation = null,
        )
    }) { if (it == 1) AppStateHolder.stopBoost(10017, null) }
    /**
     * One shared instance, so updateDuration can remove any pending copy before posting the next.
     */
    val durationTicker = Runnable { updateDuration() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.boost_fragment, container, false)

        // Every child view must exist; a missing one fails with its resource name
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        val barrier = requireChild<Barrier>(R.id.barrier)
        val lottieView = requireChild<BoostLottieView>(R.id.boost_anim)
        val titleText = requireChild<GradientTextView>(R.id.title_text)
        val editConfigContainer = requireChild<CustomClipConstraintLayout>(R.id.clip_layout)
        val chooseGameText = requireChild<GradientTextView>(R.id.choose_game_text)
        val descLearnMore = requireChild<TextView>(R.id.desc_learn_more)
        val modeText = requireChild<GradientTextView>(R.id.mode_text)
        val modeDotsView = requireChild<TextView>(R.id.mode_dots)
        val serverText = requireChild<GradientTextView>(R.id.server_text)
        val disableMask = requireChild<View>(R.id.disable_mask)
        val configFragmentContainer = requireChild<FragmentContainerView>(R.id.config_fragment_container)
        val fragmentContainer = requireChild<FrameLayout>(R.id.fragment_container)
        // Every child is looked up before the binding is built, so a layout lacking any listed id
        // fails here; the root must also be a ConstraintLayout or this cast throws.
        val layout = rootView as ConstraintLayout
        binding = BoostFragmentBinding(
            disableMask,
            descLearnMore,
            layout,
            configFragmentContainer,
            lottieView
        )
        return layout
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    fun startBoost(game: Game, reloading: Boolean) {
        val actionLogger: ActionLogger = AppStateHolder.boostState
        val listener: BoostListener = object : BoostListener() {
            // Never asks the SDK to interrupt the boost, whatever the force flag.
            override fun shouldInterrupt(force: Boolean): Boolean {
                return false
            }

            override fun forwardCallback(callback: BoostListener.VpnPermissionRequest) {
                Logger.log("BOOST", "Show Vpn authorization dialog")

                // The SDK's permission intent travels as an extra to TranslucentActivity, and the
                // callback's state listener is handed over through a static field set before
                // startActivity.
                val context: Context = AppContext.getContext2()
                TranslucentActivity.vpnStateListener = callback.stateListener
                val intent: Intent = Intent(context, TranslucentActivity::class.java)
                intent.putExtra("intent", callback.intent)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

            override fun onResult(result: BaseResult2) {
                // Clears the stored boost start time for every result, success included.
                LocalStore.setBoostedStartTime(0L)

                val code: ResultCode = result.config
                val success: Boolean = code === ResultCode.SUCCESS
                var reason: ErrorApiResponse<*>? = null
                // Only failures are examined: the detail is parsed only when it starts with '{',
                // and a parse error is logged and leaves reason null, so the generic handling
                // below applies instead.
                if (!success) {
                    val error: ErrorWithDetail? = result as? ErrorWithDetail
                    val detail: String? = error?.detail
                    if (detail != null && detail.startsWith("{")) {
                        try {
                            reason = JsonUtils2.fromJson(
                                ConfigSerializer(),
                                detail,
                                SimpleResponseTypeToken().type
                            ) as ErrorApiResponse<*>?
                        } catch (e: Throwable) {
                            AppLogger.Logger.info("DATA", "parseResponse:$detail $e")
                        }
                    }
                }


                // UI feedback needs an attached fragment for getString and the launcher; a
                // detached fragment still sends the analytics event below.
                if (!success && isAdded && !isDetached) {
                    if (reason != null) {
                        val reasonCode: Int = reason.code
                        // 10011: not logged in, 10020: membership required; both open the subscription page
                        if (reasonCode == 10011 || reasonCode == 10020) {
                            if (reasonCode == 10011) {
                                AppLogger.Logger.info("VPN", "ROM_SDK ConnectStateChange failed: not login")
                            } else {
                                AppLogger.Logger.info("VPN", "ROM_SDK ConnectStateChange failed: membership require")
                            }
                            subscriptionLauncher.launch(SubscriptionActivity.ContractInput(from = 108), null)
                        } else {
                            // Any other server code, 11002 included, shows an error toast given
                            // the code, the VPN check URL and the generic network message.
                            if (reasonCode == 11002) {
                                AppLogger.Logger.info("VPN", "ROM_SDK ConnectStateChange failed: country not support")
                            }
                            ToastHelper.displayErrorToast(
                                reason.code,
                                "https://" + HostConfig.current.host + "/a/v1/vpn/check",
                                getString(R.string.om_error_network)
                            )
                        }
                    } else {
                        // With no parsed reason: no network gives the network toast, a BaseError
                        // result gives the try-another-region toast, and any other failure shows
                        // nothing.
                        if (!NetworkUtils.isNetworkAvailable(binding.root.context)) {
                            ToastHelper.displayErrorToast(null, "BOOST", getString(R.string.om_error_network))
                        } else if (result is BaseError) {
                            ToastHelper.displayErrorToast(null, "GAME", getString(R.string.connect_fail_plz_try_another_gameregion))
                        }
                    }
                }

                // Analytics fields: a parsed reason gives code 102099 and a message such as
                // "[11002]text"; otherwise an SDK error code becomes "0101" plus its code, so code
                // 23 gives "010123" and 10123 after toInt; with neither, code and message stay
                // null, and the code is never sent on success.
                val success2: Boolean = code === ResultCode.SUCCESS
                val durationMs: Long = SystemClock.elapsedRealtime() - startTime
                val romErrorCode: ErrorCode? = RomSdkKit.toErrorCode(code)
                var errorCode: Int? = null
                val errorMsg: String?
                if (reason != null) {
                    errorCode = 102099
                    errorMsg = "[" + reason.code + "]" + reason.message
                } else if (romErrorCode != null) {
                    errorCode = ("0101" + romErrorCode.code).toInt()
                    errorMsg = romErrorCode.message
                } else {
                    errorMsg = null
                }
                val connectResultEvent: HomeConnectResultEvent = HomeConnectResultEvent(
                    success2,
                    if (success2) null else errorCode,
                    errorMsg,
                    reloading,
                    "game_mode",
                    null,
                    null,
                    null,
                    null,
                    durationMs,
                    HomeConnectResultEvent.Factory.hasNoRestriction(),
                    false,
                    null,
                    game.displayZone ?: "",
                    RomSdkKit.isDualChannelEnabled(),
                    game.regionCode,
                    game.regionName
                )
                EventLogger.trackEvent(connectResultEvent)
            }
        }
        AppLogger.Logger.info("ROM_SDK", "startBoost gid=" + game.gid + "," + game.displayZone)
        // VpnReloading when restarting an existing boost, VpnPreparing otherwise; the status is
        // reported before RomSdkKit.startBoost is called.
        AppStateHolder.reportStatus(if (reloading) BoostStatus.VpnReloading else BoostStatus.VpnPreparing, game)
        RomSdkKit.startBoost(
            game,
            StartBoostCallback(game, true, actionLogger, listener, reloading)
        )
    }

    fun updateDuration() {
        // Removing the pending tick first keeps at most one tick chain running, however often this
        // method is called.
        binding.lottieView.removeCallbacks(durationTicker)
        val state: BoostLottieView.State? = binding.lottieView.state
        // When not CONNECTED or not attached, nothing is reposted, so the chain ends until the
        // next call.
        val shouldTick: Boolean = state === BoostLottieView.State.CONNECTED && isAdded && !isDetached
        if (shouldTick) {
            val now: Long = SystemClock.elapsedRealtime()
            val startedAt: Long = LocalStore.getBoostedStartTime()
            // Elapsed milliseconds since the start time LocalStore holds, both on the
            // elapsedRealtime clock.
            val duration: Long = now - startedAt

            val text: String = DateUtils.formatDuration(duration)
            binding.lottieView.setDurationText(text)
            // Reschedules this same method one second later.
            binding.lottieView.postDelayed(durationTicker, 1000L)
            // Every two minutes of boost time the account limit is checked, except on
            // Android TV
            if (duration / 1000 % 120 == 0L) {
                if (BuildConfig.SYSTEM_TYPE != "Android TV") {
                    val main = activity as? MainActivity
                    if (main != null) {
                        // The check runs on an IO coroutine and only when the host activity is
                        // MainActivity.
                        CoroutineLauncher.launch(Dispatchers.IO) { main.startAccountLimitCheck() }
                    }
                }
            }
        }
    }

    fun resetBoost() {
        // Setting INIT also stops the duration ticker at its next run, because it only reposts
        // while CONNECTED.
        binding.lottieView.setState(BoostLottieView.State.INIT)
        binding.divider.setVisibility(View.GONE)

        LocalStore.setBoostedStartTime(0L)
    }

    override fun onResume() {
        super.onResume()
        val activity: FragmentActivity? = getActivity()
        if (null != activity) {
            // A score dialog is offered on each resume while the fragment has an activity.
            ScoreDialogHelper.showScoreDialog(activity)
        }

        // Restarts the one-second duration ticker when a boost is running, for example after
        // returning to this screen.
        if (AppStateHolder.isBoosting()) {
            updateDuration()
        }
    }

    /**
     * Delivered on the main thread, and only between the register call in onViewCreated and the
     * unregister in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopBoostEvent(event: VpnCloseEvent) {
        val now: Long = SystemClock.elapsedRealtime()
        val elapsedMs: Long = now - startTime
        val stopCode: Int = event.code
        // Codes 10017, 10005, 10015 and 10016 count as user actions and map to the action names
        // below; any other code is logged as "other", and failReason reads like "code=10005".
        val isUserAction: Boolean =
            (stopCode == 10017
                    || stopCode == 10005
                    || stopCode == 10015
                    || stopCode == 10016)
        val action: String
        when (stopCode) {
            10017 -> action = "vpnbutton_click"
            10005 -> action = "mode_switch"
            10015 -> action = "game_switch"
            10016 -> action = "gameserver_switch"
            else -> action = "other"
        }
        val failReason: String = "code=" + stopCode
        val game: Game = event.game
        // The game's gid and display zone fall back to empty strings when null.
        val stopEvent: HomeVpnStopEvent = HomeVpnStopEvent(
            "game_mode",
            null,
            null,
            null,
            null,
            isUserAction,
            elapsedMs,
            action,
            failReason,
            false,
            game.gid ?: "",
            game.displayZone ?: "",
            RomSdkKit.isDualChannelEnabled(),
            game.regionCode,
            game.regionName
        )
        EventLogger.trackEvent(stopEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if no child fragment carries the tag config_entrance at this point.
        configEntranceFragment =
            childFragmentManager.findFragmentByTag("config_entrance") as GameModeConfigEntranceFragment
        // Game mode shows the duration only: no protected label, no traffic speeds.
        val sidePanel: BoostLottieBinding = binding.lottieView.binding
        // INVISIBLE keeps the label's space in the layout while GONE removes the speed container
        // entirely.
        sidePanel.protectedLabel.visibility = View.INVISIBLE
        sidePanel.duration.visibility = View.VISIBLE
        sidePanel.speedContainer.setVisibility(View.GONE)

        // Clicks and LiveData values are forwarded, together with this fragment, to shared handler
        // classes picked by an integer selector.
        binding.lottieView.setOnBoostClickListener { UiCallbackHandler(9, this)(it) }
        // The game-mode help page the app config names, if any.
        binding.titleText.setOnClickHandler { AutoSelectTracker.open(it.context, "game_mode") }

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // do not reach an old binding.
        AppStateHolder.boostState.vpnStatus.observe(viewLifecycleOwner, Observer { CallbackRouter(4, this)(it) })
        AppStateHolder.boostState.events.observe(
            viewLifecycleOwner,
            Observer { MultiActionFunction(8, this)(it) }
        )
        AppStateHolder.boostState.currentGame.observe(
            viewLifecycleOwner,
            Observer { UiCallbackDispatcher(10, this)(it) }
        )
        // Registered here, before the fragment reaches STARTED, as registerForActivityResult
        // requires.
        subscriptionLauncher = registerForActivityResult(
            SubscriptionActivity.SubscriptionResultContract(),
            // A VIP user coming back from the subscription page gets the boost started again.
            { result ->
                if (result.resultCode == android.app.Activity.RESULT_OK && UserSession.getInstance().isVip()) {
                    // Restarts with the game currently held in the boost state; nothing happens
                    // when none is set.
                    AppStateHolder.boostState.currentGame.value?.let { startBoost(it, false) }
                }
            }
        )
        // Registered last, after the binding-dependent setup, and undone in onDestroyView.
        EventBus.getDefault().register(this)
    }
}
