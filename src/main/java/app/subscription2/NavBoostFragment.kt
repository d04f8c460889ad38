/*
 * Hosts the mode tab bar and its pager on the boost screen, letting the user pick a VPN mode and
 * keeping the subscribe button in step with account and config. The mode list is built from the
 * config at construction. onCreateView fills the binding, and onViewCreated builds one tab per
 * mode, moves the pager to the remembered mode and registers the VPN listener, LiveData observer
 * and EventBus subscriber, which onDestroyView and the view lifecycle remove again. Mode changes
 * from a CountEvent go through switchMode, which asks for confirmation first while a connection or
 * boost for another mode is active.
 */
package app.subscription2

import android.animation.AnimatorInflater
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import subscription.UserSession
import app.analytics.HomeVpnStopEvent
import app.analytics2.EventLogger
import app.base.BaseFragment
import app.event2.ConnectedEvent
import app.event2.CountEvent
import app.event2.UpdateSubsButtonEvent
import app.network2.AppPreferences
import app.network2.MmkvStore
import app.network2.VpnProtocolUtils
import app.boost5.AppStateHolder
import app.subscription.UiCallbackDispatcher
import app.ui.binding.TabPagerBinding
import app.ui.callbacks.MultiActionFunction
import app.ui.text.dpToPx
import app.ui.text.setOnClickHandler
import app.vpn.VpnManager
import com.google.android.material.tabs.TabLayout
import com.jalvevio.R
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.extensions.safenet.AdblockStatus
import com.jalvevio.fragment.NoticeBannerFragment
import kotlin.jvm.internal.FunctionAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import galbevo.DialogHolder
import galbevo.registerFragment

class NavBoostFragment : BaseFragment() {
    /**
     * Set in onCreateView from the inflated views; it is lateinit, so it must not be read before
     * the first view is made.
     */
    lateinit var binding: TabPagerBinding
    /**
     * Held so onDestroyView can remove this same instance from VpnManager; null while no view
     * exists.
     */
    var vpnListener: VpnStateListener2? = null
    /**
     * True only until the first onResume has logged its exposure event.
     */
    var isLandingPage = true
    /**
     * Mode numbers in tab order; tab index i shows vpnModes[i], so the list and the tabs must
     * change together.
     */
    val vpnModes: ArrayList<Int>
    /**
     * Set by switchMode just before the confirm dialog is shown.
     */
    var selectedMode = 2
    val switchDialog: DialogHolder<ConfirmDialogFragment>

    init {
        vpnModes = modesFromConfig()
        // Built during construction; the lambda makes the confirm dialog, and each result is
        // handed to ModeSwitchCallback with this fragment.
        switchDialog = registerFragment({
            ConfirmDialogFragment.create(
                title = getString(2131886211),
                content = getString(2131886927),
                positive = getString(2131886928),
                negation = null,
            )
        }) { ModeSwitchCallback(this@NavBoostFragment)(this, it) }
    }

    /**
     * Tab order from the config: mode 3 only appears when the feature flag is on, and
     * accModeFirstTab == 1 puts mode 2 first instead of mode 1, e.g. flag on with
     * accModeFirstTab 1 gives tabs 2, 3, 1.
     */
    private fun modesFromConfig(): ArrayList<Int> {
        return if (AppPreferences.isFeatureEnabled()) {
            val pull = AppPreferences.getConfig()
            // A missing config takes the default order, with mode 1 first.
            if (pull == null || pull.accModeFirstTab != 1) {
                arrayListOf(1, 3, 2)
            } else {
                arrayListOf(2, 3, 1)
            }
        } else {
            val pull2 = AppPreferences.getConfig()
            if (pull2 == null || pull2.accModeFirstTab != 1) {
                arrayListOf(1, 2)
            } else {
                arrayListOf(2, 1)
            }
        }
    }

    /** After a config refresh: rebuilds the tabs when the config now gives other modes. */
    fun reloadTabs() {
        val modes = modesFromConfig()
        // ArrayList equality compares elements in order, so only a different set or order of modes
        // goes on.
        if (modes == vpnModes) return
        // Filled in place because vpnModes is a val that the tab code indexes.
        vpnModes.clear()
        vpnModes.addAll(modes)
        // Fragment transactions after the state is saved would throw; with no view, onViewCreated
        // reads the new list when the view is next made.
        if (view != null && !parentFragmentManager.isStateSaved) {
            // Detach and attach make the view again, with tabs and pages for the new modes.
            parentFragmentManager.beginTransaction().detach(this).commitNow()
            parentFragmentManager.beginTransaction().attach(this).commitNow()
        }
    }

    override fun onFragmentVisible() {
        // Finish a pending page scroll so the pager matches the selected tab
        if (binding.viewPager.scrollState == ViewPager2.SCROLL_STATE_SETTLING) {
            binding.viewPager.setCurrentItem(binding.tabLayout.selectedTabPosition, false)
        }
        updateSubscribeVisibility()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.bb, container, false)
        // missingId follows the view being looked up, so the exception names the first one not
        // found; e.g. with no R.id.z2 in the layout, the message gives the resource name of z2.
        var missingId = R.id.lr
        val divider = inflate.findViewById<View?>(R.id.lr)
        if (divider != null) {
            missingId = R.id.t2
            val fragmentContainer =
                inflate.findViewById<FragmentContainerView?>(R.id.t2)
            if (fragmentContainer != null) {
                missingId = R.id.z2
                val viewPager = inflate.findViewById<ViewPager2?>(R.id.z2)
                if (viewPager != null) {
                    missingId = R.id.cd
                    val contentLayout = inflate.findViewById<ConstraintLayout?>(R.id.cd)
                    if (contentLayout != null) {
                        missingId = R.id.dh
                        val tabLayout = inflate.findViewById<TabLayout?>(R.id.dh)
                        if (tabLayout != null) {
                            missingId = R.id.subscribe_btn
                            val subscribeBtn = inflate.findViewById<Button?>(R.id.subscribe_btn)
                            if (subscribeBtn != null) {
                                // The root is cast to ConstraintLayout, so the layout's top view
                                // must be one.
                                binding = TabPagerBinding(inflate as ConstraintLayout, divider, fragmentContainer, viewPager, contentLayout, tabLayout, subscribeBtn)
                                return inflate
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + inflate.getResources().getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener stops VPN callbacks, which write to binding, once the view is
        // gone.
        val listener = vpnListener
        if (listener != null) {
            VpnManager.removeListener(listener)
        }
        vpnListener = null
        // Pairs with the register at the end of onViewCreated, so the subscriptions last only as
        // long as the view.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Logs the page exposure with the current connection mode, landing-page flag, safenet
        // switch state and protocol name.
        EventLogger.logEvent(
            HomeVpnStopEvent("boost_page_expose_app", arrayOf(Pair("connection_mode", VpnManager.getTunnelMode()), Pair("is_landing_page", isLandingPage), Pair("safenet_mode", AdblockStatus.getSwitchState()), Pair("selected_protocol", VpnProtocolUtils.getProtocolName())), true, false))
        isLandingPage = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchTab(event: CountEvent) {
        // The event's value is taken as a mode number and passes through the same checks as any
        // other mode switch.
        switchMode(event.value)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSubsButtonEvent(event: UpdateSubsButtonEvent) {
        updateSubscribeVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangedEvent(event: ConnectedEvent) {
        updateSubscribeVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.subscribeBtn.setOnClickHandler { MultiActionFunction(10, this).invoke(it) }
        // Swiping is off, so pages change only through code such as setCurrentItem.
        binding.viewPager.setUserInputEnabled(false)
        binding.viewPager.setOffscreenPageLimit(1)
        binding.viewPager.setAdapter(TabPagerAdapter(this))
        // Game mode starts from mode 3, otherwise from the first tab; resolveLastVpnMode then
        // picks the mode to show from this default.
        val defaultMode = if (AppPreferences.isGameMode()) 3 else vpnModes.first()
        val vpnMode = AppPreferences.resolveLastVpnMode(defaultMode)
        var index = 0

        for (value in vpnModes) {
            val index2 = index + 1
            val num = value
            // Label by mode: modes 1 and 3 have their own strings, and any other value, here 2,
            // uses R.string.g5.
            val tabText = binding.tabLayout.newTab().setText(
                ((if (num != 1) (if (num != 3) R.string.g5 else R.string.zr) else R.string.zw))
            )
            val view = tabText.view
            // Each tab gets its own detector bound to its mode, with long press turned off so a
            // held finger is not reported as one.
            val detector = GestureDetector(
                view.getContext(),
                ModeTabGestureListener(view, this, vpnModes[index])
            )
            detector.setIsLongpressEnabled(false)
            view.setOnTouchListener(GestureTouchListener(detector))
            view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(view.getContext(), R.animator.n))
            // A tab is added selected only when its mode equals vpnMode; e.g. vpnMode 3 with tabs
            // 1, 3, 2 selects index 1.
            binding.tabLayout.addTab(
                tabText,
                index,
                vpnMode == vpnModes.get(index)
            )
            index = index2
        }

        binding.tabLayout.setHorizontalFadingEdgeEnabled(true)
        binding.tabLayout.setFadingEdgeLength(dpToPx(44))
        binding.tabLayout.addOnTabSelectedListener(TabSelectedListener2(this))
        val tabCount = binding.tabLayout.tabCount
        // Replaces each tab's label with a TextView that follows the tab's pressed and selected
        // state through duplicateParentState.
        for (position in 0 until tabCount) {
            val tab = binding.tabLayout.getTabAt(position)
            if (tab != null) {
                val appCompatTextView = AppCompatTextView(binding.root.getContext(), null)
                appCompatTextView.setTextAppearance(R.style.gf)
                appCompatTextView.setText(tab.text)
                appCompatTextView.setDuplicateParentStateEnabled(true)
                val text = tab.text
                // A one-line label is centred in a 46 dp bar; a label with a line break is
                // start-aligned at 20 sp with tighter lines, and the bar wraps its content. The
                // bar height is set for each tab in turn, so the last tab's label decides it.
                if (text == null || !text.contains("\n")) {
                    appCompatTextView.setGravity(17)
                    binding.tabLayout.layoutParams.height = dpToPx(46)
                } else {
                    appCompatTextView.setGravity(8388611)
                    binding.tabLayout.layoutParams.height = -2
                    appCompatTextView.setTextSize(2, 20.0f)
                    appCompatTextView.setLineSpacing(0.0f, 0.7f)
                }
                tab.setCustomView(appCompatTextView)
            }
        }
        // Moves the pager to the selected tab without animation, so the first page shown matches
        // the tab.
        binding.viewPager.setCurrentItem(binding.tabLayout.getSelectedTabPosition(), false)
        // Records that the mode 2 tab has been seen when it is the default first tab; the flag is
        // only ever set to true.
        if (defaultMode == 2) {
            val uiStore = MmkvStore.of("safeshell_ui_group")
            if (!uiStore.getBoolean("showed_appmode_tab", false)) {
                uiStore.putBoolean("showed_appmode_tab", true)
            }
        }
        // The null check keeps a repeated onViewCreated from adding a second listener.
        if (vpnListener == null) {
            val listener = VpnStateListener2(this)
            vpnListener = listener
            VpnManager.addListener(listener)
        }
        // Observed with the view's lifecycle owner, so LiveData drops the observer when the view
        // is destroyed.
        AppStateHolder.boostState.vpnStatus.observe(
            viewLifecycleOwner,
            FunctionObserver(UiCallbackDispatcher(12, this))
        )
        EventBus.getDefault().register(this)
    }

    /**
     * Wraps the dispatcher as a LiveData Observer; equals and hashCode go by the wrapped function,
     * so two wrappers around equal functions count as the same observer.
     */
    private class FunctionObserver(var function: UiCallbackDispatcher) :
        Observer<Any?>,
        FunctionAdapter {
        override fun onChanged(t: Any?) {
            function.invoke(t)
        }

        override fun equals(other: Any?): Boolean {
            return if (other is Observer<*> && other is FunctionAdapter) function.equals(
                other.getFunctionDelegate()
            ) else false
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }
    }

    /**
     * With a connection or boost active on another mode, the mode is remembered and the confirm
     * dialog shown, and the tab stays as it is for now.
     */
    fun switchMode(mode: Int) {
        if ((VpnManager.isConnected() || AppStateHolder.isBoosting()) && !VpnManager.isConnectedFor(
                mode
            )
        ) {
            selectedMode = mode
            switchDialog.getOrCreateDialog().showSafely(getChildFragmentManager(), "switch_tab_dialog")
            return
        }
        // A mode outside 1..3 or missing from vpnModes changes nothing; e.g. mode 3 when the
        // feature flag left it out gives index -1.
        if (mode in 1..3) {
            val validIndex = vpnModes.indexOf(mode)
            if (validIndex >= 0) {
                val validTab = binding.tabLayout.getTabAt(validIndex)
                if (validTab != null) {
                    binding.tabLayout.selectTab(validTab, true)
                }
                AppPreferences.getPreferences().putInt("last_main_select_vpn_mode", mode).commit()
                // The mode 2 tab counts as seen once it is chosen.
                if (mode == 2) {
                    val uiStore = MmkvStore.of("safeshell_ui_group")
                    if (!uiStore.getBoolean("showed_appmode_tab", false)) {
                        uiStore.putBoolean("showed_appmode_tab", true)
                    }
                }
            }
        }
    }

    fun updateSubscribeVisibility() {
        val switches = AppPreferences.getConfig()?.switches
        val limitFreeEnable: Boolean = switches?.isLimitFreeEnable() ?: false
        val userInfo = UserSession.getInstance().getUserInfo()
        val view: View = binding.subscribeBtn

        // Hidden while limited-free mode is on or a notice banner is showing
        val showSubscribe = if (!limitFreeEnable) {
            // Any fragment in the container other than a NoticeBannerFragment counts as no banner.
            val isFragCreated = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId())
            val noticeFragment = isFragCreated as? NoticeBannerFragment
            if (noticeFragment == null || !noticeFragment.isLoading) {
                // Shown for a user who is not VIP, or with no user once the session is ready;
                // hidden for a VIP, or while the session is not ready and no user exists.
                !((userInfo != null || !UserSession.getInstance().ready) && (userInfo == null || userInfo.membership?.isVip() == true))
            } else {
                false
            }
        } else {
            false
        }

        view.setVisibility(if (showSubscribe) View.VISIBLE else View.GONE)
    }
}
