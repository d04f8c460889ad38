/*
 * Drives a panel for a list of selected apps: it checks and binds the inflated layout, builds an
 * app list adapter whose capacity comes from the stored VPN config, and wires click handlers that
 * log events and open other screens. The binding and adapter are created in onCreateView and
 * onViewCreated, and everything else reads them, so the EventBus subscription starts only after
 * both exist and ends in onDestroyView. A tip under the limited-free-time row is shown from
 * onResume and after fission results, hidden five seconds later, and cancelled on stop or logout.
 * For a logged-in user, a signed fission info request is queued whose callback refreshes that row
 * and the tip.
 */
package com.jalvevio.fragment

import kotlinx.coroutines.Dispatchers
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.serialization2.PositiveAction
import app.games.list.AppListAdapter
import app.subscription.ActionRouter
import app.subscription.AppConfig
import app.subscription.UiCallbackDispatcher
import app.base.BaseFragment
import android.content.Intent
import app.analytics.HomeButtonClickEvent
import app.analytics.countCustomDomains
import app.analytics.whiteListStr
import app.analytics2.EventLogger
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.MultipathTunnelingActivity
import app.ui.StringCallback
import app.ui.UiCallbackHandler
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.widget.CustomClipConstraintLayout
import com.jalvevio.widget.FixedLinearLayoutManager
import androidx.lifecycle.lifecycleScope
import app.vpn.VpnManager
import app.subscription2.ProxyLineCheckCoroutine
import com.jalvevio.network.response.CheckVpnConfigResponse
import app.network2.AppContext
import app.network2.AppPreferences
import app.host.HostConfig
import app.network2.FissionHelper
import app.network2.FissionInfoCallback
import app.network2.MmkvStore
import app.ui.binding.MainScreenBinding
import app.ui.callbacks.InfoDialogRequest
import app.ui.callbacks.MultiActionFunction
import app.event2.ConnectedEvent
import app.event2.MobileVpnBoostClickEvent
import app.holder.MultiActionHandler
import http.RequestQueue
import kotlin.jvm.internal.FunctionAdapter
import app.subscription2.AppModeGestureListener
import app.subscription2.AppModeScrollListener
import app.subscription2.AppModeTouchListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.bootstrap.SelectedAppRepository
import app.network.SignedRequest
import subscription.UserSession
import app.ui.text.CoroutineLauncher
import app.ui.text.setOnClickHandler

class AppModeConfigEntranceFragment : BaseFragment() {
    
    /**
     * Set in onCreateView; any member that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MainScreenBinding
    /**
     * Created in onViewCreated; getSelectedApps and the EventBus handlers read it, so they need
     * the view to have been created first.
     */
    lateinit var adapter: AppListAdapter

    /**
     * True between the run of TIPS_HANDLE that shows textTwo and the delayed run that hides it;
     * the runnable branches on it.
     */
    @JvmField
    var tipsShowing = false

    /**
     * Built lazily by showTipsIfEligible and posted on headerLayout; cancelTipsHide clears it, so
     * the next call builds a new one.
     */
    @JvmField
    var TIPS_HANDLE: Runnable? = null

    /**
     * Writes the opt-out to storage only while the flag is still true, so repeated calls make no
     * extra writes; hiding and forgetting tipsView happen on every call and are harmless when
     * tipsView is already null.
     */
    fun hideCustomizeTips() {
        if (showCustomizeListTips) {
            showCustomizeListTips = false
            val storage = MmkvStore.group("safeshell_ui_group")
            storage.putBoolean("show_customize_list_tips", false)
        }
        tipsView?.visibility = View.GONE
        tipsView = null
    }

    /**
     * Held only until hideCustomizeTips hides it and drops the reference.
     */
    @JvmField
    var tipsView: TextView? = null

    /** Whether the customize-list tips show now; set with each update of the app list. */
    var tipsVisible = false

    /**
     * Read once from the UI storage group when the fragment is constructed, defaulting to false
     * when nothing is stored; hideCustomizeTips writes false back.
     */
    @JvmField
    var showCustomizeListTips = MmkvStore.group("safeshell_ui_group")
        .getBoolean("show_customize_list_tips", false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoostClicked(event: MobileVpnBoostClickEvent) {
        // Only mode 2 hides the customize tips; any other mode leaves them as they are.
        val targetMode = event.mode == 2
        if (targetMode) {
            hideCustomizeTips()
        }
    }


    /**
     * Acts only while the header row is visible and the fragment is attached; for a logged-out
     * user it cancels any pending hide instead of showing anything.
     */
    fun showTipsIfEligible() {

        if (binding.headerLayout.visibility != View.VISIBLE) return


        if (!isAdded || isDetached) return

        if (!UserSession.getInstance().isLoggedIn()) {
            cancelTipsHide()
            return
        }

        // The runnable is created once and reused, so removeCallbacks and postDelayed refer to the
        // same instance.
        if (TIPS_HANDLE == null) {
            TIPS_HANDLE = Runnable {
                // Shows the tip under the limited-free-time row (once per view) and, posted again,
                // hides it five seconds later.
                if (tipsShowing) {
                    tipsShowing = false
                    binding.textTwo.visibility = View.GONE
                } else if (!AppConfig.tipsShown) {
                    tipsShowing = true
                    AppConfig.tipsShown = true
                    binding.textTwo.visibility = View.VISIBLE
                    binding.headerLayout.postDelayed(TIPS_HANDLE, 5000L)
                }
            }
        }


        // The pending hide is dropped before running, so the runnable acts on the current state at
        // once: with tipsShown false it shows the tip and posts the hide for 5000 ms; during those
        // five seconds a call hides it immediately; once tipsShown is true and the tip is hidden,
        // a call does nothing.
        binding.headerLayout.removeCallbacks(TIPS_HANDLE)
        TIPS_HANDLE?.run()
    }

    fun cancelTipsHide() {
        // Stops only the pending post and discards the runnable; tipsShowing and textTwo
        // visibility keep whatever values they had.
        val runnable = TIPS_HANDLE ?: return
        binding.headerLayout.removeCallbacks(runnable)
        TIPS_HANDLE = null
    }

    /**
     * Chooses between two background drawables for the content row: the first when highlighted,
     * the second otherwise.
     */
    fun updateConfigAddBackground(highlighted: Boolean) {
        if (highlighted) {
            binding.contentLayout.setBackgroundResource(2131165450)
            return
        }
        binding.contentLayout.setBackgroundResource(2131165449)
    }


    /**
     * 根据用户是否为 VIP 设置标题文案。
     */
    fun updateFreeTimeLabel() {
        binding.titleText.setText(
            if (UserSession.getInstance().isVip()) {
                2131886156
            } else {
                2131886157
            }
        )
    }

    public fun getSelectedApps(): List<SelectedAppInfo> {
        // Returns the adapter's current list as it is; valid only after onViewCreated has created
        // the adapter.
        return adapter.currentList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131492950, container, false)
        // 依次查找必需的子视图，缺少任一视图时抛出异常
        var id = 2131296446
        // id is reassigned before each lookup, so when a lookup fails the exception at the end
        // names exactly that missing view.
        val clConfigAddRect = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
        if (clConfigAddRect != null) {
            id = 2131296454
            val clLimitedFreeTime = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
            if (clLimitedFreeTime != null) {
                id = 2131296465
                // Presence-only check: this view must exist but is not passed to the binding; the
                // same holds for two later lookups whose results are not stored.
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, id) != null) {
                    id = 2131296487
                    val configAdd = ViewBindings.findChildViewById<FrameLayout>(view, id)
                    if (configAdd != null) {
                        id = 2131296488
                        val titleText = ViewBindings.findChildViewById<TextView>(view, id)
                        if (titleText != null) {
                            id = 2131296494
                            val clipLayout = ViewBindings.findChildViewById<CustomClipConstraintLayout>(view, id)
                            if (clipLayout != null) {
                                id = 2131296496
                                val configEdit = ViewBindings.findChildViewById<TextView>(view, id)
                                if (configEdit != null) {
                                    id = 2131296504
                                    if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                        id = 2131296636
                                        val flAddCustomize = ViewBindings.findChildViewById<FrameLayout>(view, id)
                                        if (flAddCustomize != null) {
                                            id = 2131296687
                                            val iconLearnMore = ViewBindings.findChildViewById<TextView>(view, id)
                                            if (iconLearnMore != null) {
                                                id = 2131296761
                                                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                                if (recyclerView != null) {
                                                    id = 2131297177
                                                    if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                                        id = 2131297214
                                                        val infoText = ViewBindings.findChildViewById<TextView>(view, id)
                                                        if (infoText != null) {
                                                            id = 2131297215
                                                            val infoSubText = ViewBindings.findChildViewById<TextView>(view, id)
                                                            if (infoSubText != null) {
                                                                id = 2131297300
                                                                val dividerView = ViewBindings.findChildViewById<View>(view, id)
                                                                if (dividerView != null) {
                                                                    // The root is cast to ConstraintLayout, so a root of
                                                                    // another type fails here with ClassCastException
                                                                    // rather than with the NullPointerException below.
                                                                    binding = MainScreenBinding(
                                                                        view as ConstraintLayout,
                                                                        clConfigAddRect, clLimitedFreeTime, configAdd,
                                                                        titleText, clipLayout, configEdit,
                                                                        flAddCustomize, iconLearnMore, recyclerView,
                                                                        infoText, infoSubText, dividerView
                                                                    )
                                                                    return binding.root
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the stored id into its
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {

        // Matches the register in onViewCreated, so the main-thread handlers stop touching binding
        // and adapter once the view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the tip each time the fragment returns to the foreground.
        showTipsIfEligible()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onResume so that no hide stays posted on headerLayout while the fragment is
        // stopped.
        cancelTipsHide()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangedEvent(event: ConnectedEvent) {
        // maxCount follows the config's limit, and the whole list is redrawn only when the value
        // changes; with no stored config the old value stays.
        AppPreferences.getVpnConfig()?.let { cfg ->
            val limit = cfg.getMultipathTunnelingLimit()
            if (adapter.maxCount != limit) {
                adapter.maxCount = limit
                adapter.notifyDataSetChanged()
            }
        }
        // When the flag is set, the list is resubmitted as a new ArrayList with the same items, so
        // the adapter receives a different list instance.
        if (event.flag) {
            val currentApps = adapter.currentList
            adapter.submitList(ArrayList(currentApps))
        }

        // A logged-out user loses the header row and its tip; the label is refreshed in every
        // case.
        if (!UserSession.getInstance().isLoggedIn()) {
            cancelTipsHide()
            binding.headerLayout.visibility = View.GONE
        }
        updateFreeTimeLabel()
    }





    /**
     * Shares its name with the handler above; EventBus tells the two apart by the event's
     * parameter type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangedEvent(result: FissionHelper.FissionResult) {
        // The dialog appears only when limited time was awarded and the config carries non-empty
        // fission tip text; the tip check runs after every result.
        if (result.limitedTimeAwarded) {
            val cfg = AppPreferences.getConfig()
            val str = cfg?.fissionTip?.text
            if (!str.isNullOrEmpty()) {
                val context = AppContext.getContextOrFallback()
                CoroutineLauncher.launch(Dispatchers.Main, InfoDialogRequest(context, str, true, false, null))
            }
        }
        showTipsIfEligible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BaseFragment>.onViewCreated(view, savedInstanceState)
        // 初始化应用列表与手势监听
        val gestureDetector =
            GestureDetector(requireContext(), AppModeGestureListener(this@AppModeConfigEntranceFragment))
        // With long press off, the detector reports no long-press gestures to
        // AppModeGestureListener.
        gestureDetector.setIsLongpressEnabled(false)
        // Falls back to a limit of 4 when no VPN config is stored.
        val limit = AppPreferences.getVpnConfig()?.getMultipathTunnelingLimit()
            ?: 4
        // The touch listener is given the gesture detector, so touches on list items reach
        // AppModeGestureListener through it.
        adapter = (AppListAdapter(
            limit,
            AppModeTouchListener(this@AppModeConfigEntranceFragment,
                gestureDetector
            )
        ))
        binding.recyclerView.apply {
            adapter = this@AppModeConfigEntranceFragment.adapter
            layoutManager =
                FixedLinearLayoutManager(context)
            addOnScrollListener(AppModeScrollListener(
                this@AppModeConfigEntranceFragment
            ))
        }

        // 更新标签
        updateFreeTimeLabel()

        // Set up click listeners
        binding.contentLayout.setOnClickHandler { view ->
            hideCustomizeTips()
            // The event records whether the mode-2 connection is up, the selected list as a
            // white-list string and its custom domain count; only then does
            // MultipathTunnelingActivity open.
            val vpn = VpnManager.isConnectedFor(2)
            val lines = adapter.currentList
            EventLogger.trackEvent(
                HomeButtonClickEvent("white_list", vpn,
                    whiteList = lines.whiteListStr,
                    domainCount = countCustomDomains(lines)))
            val ctx = view.context
            ActivityLauncher.start(ctx, Intent(ctx, MultipathTunnelingActivity::class.java))
        }
        binding.frameTop.setOnClickHandler { UiCallbackHandler(8, this).invoke(it) }
        binding.subtitleText.setOnClickHandler { StringCallback(7, this).invoke(it) }
        binding.frameBottom.setOnClickHandler { MultiActionFunction(7, this).invoke(it) }
        binding.labelText.setOnClickHandler { UiCallbackDispatcher(9, this).invoke(it) }
        binding.headerLayout.setOnClickHandler { MultiActionHandler(4).invoke(it) }

        // Reset on each view creation, so the header tip can show once per view.
        AppConfig.tipsShown = false
        // These observers are bound to viewLifecycleOwner and stop when the view is destroyed.
        SelectedAppRepository.selectedAppsLiveData.observe(viewLifecycleOwner, FunctionObserver(ActionRouter(5, this)))

        AppConfig.vpnConfigLive.observe(
            viewLifecycleOwner, FunctionObserver(PositiveAction(4, this))
        )
        AppConfig.checkConfigResult
            .observe(viewLifecycleOwner) { response: CheckVpnConfigResponse ->
                val lines = response.lines
                if (lines.isNotEmpty()) {
                    // A check coroutine is started in lifecycleScope only when at least one line
                    // is invalid and the mode-2 connection is not up; an empty line list skips it.
                    val first = lines.firstOrNull { !it.isLineValid() }
                    if (first != null && !VpnManager.isConnectedFor(2)) {
                        CoroutineLauncher.launch(lifecycleScope) { ProxyLineCheckCoroutine(response).run() }
                    }
                }
            }

        // Registered only after binding and adapter exist, because the handlers use both.
        EventBus.getDefault().register(this)

        // 已登录时请求 fission 信息
        if (UserSession.getInstance().isLoggedIn()) {
            // The free-time row follows the expiry just stored (ActionRouter kind 5), then its tips.
            val onSuccess = { SelectedAppRepository.selectedAppsLiveData.value?.let { ActionRouter(5, this).invoke(it) }; showTipsIfEligible() }

            // Check if fission feature is enabled
            val config = AppPreferences.getConfig()
            // A missing config or missing switches count as enabled.
            val isFissionEnabled = config?.switches?.fissionEnable ?: true

            if (isFissionEnabled) {
                val stringRequest = FissionInfoCallback(onSuccess)

                // The URL uses whatever host HostConfig.current holds at this moment.
                val fissionInfoUrl = "https://" + HostConfig.current.host + "/a/v1/fission/info"
                val apiRequest =
                    SignedRequest(
                        0,
                        fissionInfoUrl,
                        null,
                        null,
                        stringRequest,
                        true
                    )
                apiRequest.setTag(this@AppModeConfigEntranceFragment)

                val requestQueue = RequestQueue.getInstance(requireContext())
                requestQueue.add(apiRequest)
            }
        }
    }

    /**
     * Wraps a plain function as a LiveData Observer; equals and hashCode both follow the wrapped
     * function, so two wrappers of the same function compare equal and hash alike.
     */
    class FunctionObserver(@JvmField val function: (Any?) -> Any?) : Observer<Any?>,
        FunctionAdapter {
        override fun getFunctionDelegate(): (Any?) -> Any? = function

        override fun onChanged(value: Any?) {
            // Passes each value through as it is and discards the function's result.
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            if (other !is Observer<*>) return false
            if (other !is FunctionAdapter) return false
            return this.function == other.getFunctionDelegate()
        }

        override fun hashCode(): Int = function.hashCode()

    }


}
