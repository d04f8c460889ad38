/*
 * Runs the subscription screen. onViewCreated reads the arguments, loads billing state (cached
 * plans, or a Play readiness check followed by purchases and then plans), and wires up clicks, a
 * looping banner pager and a back-press handler. launchBillingFlow builds a BillingFlow whose
 * BillingFlowListener reports back through setLoading, subscriptionCancelled and the recovery
 * coroutine; purchaseInProgress blocks a second launch until setLoading(false) clears it. On back
 * press, the handler picks pending notices, a discount event, the save-subscription dialog or
 * plain exit, and a stored timestamp keeps that dialog to once per calendar day. The fragment
 * registers with EventBus at the end of onViewCreated and unregisters in onDestroyView.
 */
package app.subscription2

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import subscription.UserSession
import app.analytics.AnnouncementExposeEvent
import app.analytics.SubscriptionLoadEvent
import app.analytics2.EventLogger
import app.base.BaseFragment
import app.billing2.BillingFlow
import app.subscription3.IntentTask
import app.bootstrap.SelectedAppRepository
import app.dialog.MessageDialog
import app.dialog.BaseDialog
import app.dialog.InfoDialog
import app.event2.ConnectedEvent
import app.event2.FetchSubsDiscountEvent
import app.event2.NoticePopupManager
import app.feedback4.AppLogger
import app.games.list.ProductAdapter
import app.layout.LayoutChangeHandler
import app.multipath.ui.PagerFragmentAdapter
import app.network2.AppPreferences
import app.network2.LocalStore
import app.network2.NoticeManager
import app.network2.SubsDiscountHelper
import app.network2.DateUtils
import app.analytics.AnnouncementClickEvent
import app.subscription.SubscriptionRepository
import app.subscription.SearchFieldHandler
import app.model.PlanSelection
import app.model.ProductConfig
import app.ui.callbacks.ClickAction
import app.ui.callbacks.ToastHelper
import app.serialization2.PositiveAction
import app.feedback2.ActionDispatcher
import app.ui.binding.LoadingTabBinding
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher
import app.ui.text.setOnClickHandler
import app.boost.core2.NetworkUtils
import app.vpn.bridge.UiActionTask
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.jalvevio.R
import com.jalvevio.activity.SignInActivity
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.web.WebViewActivity
import com.jalvevio.BuildConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Date

/**
 * Subscription page: shows the subscription plans and drives the Google Play purchase flow.
 */
class SubscriptionFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; every view access below goes through it.
     */
    lateinit var binding: LoadingTabBinding

    /**
     * Assigned in onViewCreated; shouldShowSaveSubscription reads its item count.
     */
    lateinit var subscriptionAdapter: ProductAdapter
    /**
     * Read by launchBillingFlow, which refuses to start without it, and by
     * BillingFlowListener.verify to find the bought offer.
     */
    var productDetails: ProductDetails? = null
    /**
     * Set just before a billing flow launches, and cleared only by setLoading(false).
     */
    var purchaseInProgress = false

    /** Entry source tracking */
    var subscriptionPanelShown = false
    var isStarted = false
    /** True while the page is scrolled away from the top (the title is faded out). */
    var isDismissed = false
    /**
     * Defaults to 80 until onViewCreated reads arg_from; a bundle without that key gives 0.
     */
    var fromSource: Int = 80
    var lastFromSource: Int = 80
    var pendingLinkUrl: String? = null
    /**
     * Initialised from pendingLinkUrl, which is still null at construction, so it starts as null.
     */
    var linkUrl = pendingLinkUrl

    /** Timing */
    var pageStartTime = SystemClock.elapsedRealtime()
    /**
     * Reset in launchBillingFlow; BillingFlowListener subtracts it to log how long a failed flow
     * took.
     */
    var billingStartTime = SystemClock.elapsedRealtime()
    /**
     * Never reset here, so onPurchaseError measures from fragment construction.
     */
    var viewStartTime = SystemClock.elapsedRealtime()

    /**
     * Set by BillingFlowListener, saved in onSaveInstanceState and restored in onViewCreated.
     */
    var subscriptionCancelled = false
    /**
     * Invoked with false by onPurchaseError.
     */
    var resultCallback: ((Boolean) -> Unit)? = null

    private var bannerJob: Job? = null
    /**
     * The tab index the carousel expects to see selected next; a mismatch means the user changed
     * tabs.
     */
    private var carouselPosition = 1

    /**
     * Created on first use with requireContext, so the first setLoading call must come while the
     * fragment is attached.
     */
    private val loadingDialog: BaseDialog by lazy { BaseDialog(requireContext()) }
    /**
     * When true, the back handler skips the limited-discount check.
     */
    private var firstOpen = false

    /**
     * Every condition must hold: a cancelled purchase, a cached notice, at least one plan, a
     * non-VIP user, and a last-shown day different from today.
     */
    fun shouldShowSaveSubscription(): Boolean {
        return subscriptionCancelled && NoticeManager.notice != null && subscriptionAdapter.itemCount > 0 &&
                !UserSession.getInstance().isVip()
                && run {
            // A missing stamp reads as 0, which falls on a different day, so the first check
            // passes.
            val lastShowTime = LocalStore.kvStore.getLong("last_show_save_subscription_time", 0)
            val nowCal = Calendar.getInstance().apply { time = Date() }
            val lastCal = Calendar.getInstance().apply { time = Date(lastShowTime) }

            // Year and day of year are compared, so 23:50 one day and 00:10 the next count as
            // different days.
            lastCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR) ||
                    lastCal.get(Calendar.DAY_OF_YEAR) != nowCal.get(Calendar.DAY_OF_YEAR)
        }
    }

    /**
     * Shows or hides the blocking dialog; hiding it clears purchaseInProgress (showing it leaves the
     * flag alone, so the recover confirmation's check still sees whether a purchase is running).
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            loadingDialog.show()
        } else {
            loadingDialog.dismiss()
        }

        if (!isLoading) purchaseInProgress = false
    }

    fun showSaveSubscriptionDialog() {
        // Without a cached notice, nothing is shown and nothing is stamped.
        val notice = NoticeManager.notice ?: return

        // The stamp and the cleared flag make shouldShowSaveSubscription false afterwards, so the
        // next back press leaves the page.
        LocalStore.kvStore.edit()
            .putLong("last_show_save_subscription_time", System.currentTimeMillis()).apply()
        subscriptionCancelled = false

        activity?.run {
            val dialog = InfoDialog(this)
            // The close button is made INVISIBLE, not GONE, so it keeps its place in the layout.
            dialog.binding.close.visibility = View.INVISIBLE
            dialog.setTitleText(notice.title)
            // The image URL is resized to the screen width through the DateUtils extension; a
            // notice without an image passes null.
            dialog.loadImage(notice.image?.let {
                with(DateUtils) { it.withImageSize(this@SubscriptionFragment.resources.displayMetrics.widthPixels) }
            })
            notice.buttons.forEach { btn ->
                if (btn.isPrimary) {
                    dialog.addPrimaryButton(
                        btn.text,
                        {
                            // The primary button buys the selected plan; the click is logged
                            // whether or not a plan is selected.
                            subscriptionAdapter.getSelectedProduct()?.let { launchBillingFlow(it) }
                            EventLogger.trackEvent(
                                AnnouncementClickEvent(NoticeManager.noticeSource ?: "", btn.text, btn.jumpUrl)
                            )
                        }
                    )
                } else {
                    // Non-primary buttons are handed to UiActionTask with the button itself.
                    dialog.addSecondaryButton(
                        btn.text,
                        UiActionTask(this, 2, btn)
                    )
                }
            }

            // Any other content type leaves the dialog without body content.
            when (notice.contentType) {
                "plain" -> dialog.setContentText(notice.content)
                "html" -> dialog.setContentHtml(notice.content)
            }
            dialog.show()

            val noticeSource = NoticeManager.noticeSource
            // The exposure is logged after the dialog is shown.
            EventLogger.trackEvent(AnnouncementExposeEvent(noticeSource ?: ""))
        }
    }

    fun startBannerCarousel() {
        // A running loop is never doubled, even though onResume and setSubscriptionVisible both
        // call this.
        if (bannerJob != null) return
        bannerJob?.cancel()
        bannerJob = lifecycleScope.launch {
            // Read once per loop; onViewCreated has added three tabs before any caller runs.
            val tabCount = binding.tabLayout.tabCount
            // For example, with tab 2 selected, the expected next tab is (2 + 1) % 3 = 0.
            carouselPosition =
                (binding.tabLayout.selectedTabPosition + 1) % tabCount

            while (true) {
                delay(3000)
                val nextTab = (binding.tabLayout.selectedTabPosition + 1) % tabCount
                // If tab 2 is still selected after 3 seconds, the next tab is 0 and matches, so
                // the pager advances and the expectation becomes 1; if the user picked tab 1
                // meanwhile, the next tab is 2, so the loop only resyncs and waits another tick.
                if (nextTab == carouselPosition) {
                    // The page index wraps by the adapter's item count; a move from page 3 to page
                    // 4 is then turned back into page 1 by the idle handler below.
                    binding.viewPager.setCurrentItem(
                        (binding.viewPager.currentItem + 1) % (binding.viewPager.adapter?.itemCount
                            ?: 0)
                    )
                    carouselPosition = (carouselPosition + 1) % tabCount
                } else {
                    // user select item
                    carouselPosition =
                        (binding.tabLayout.selectedTabPosition + 1) % tabCount
                }
            }
        }
    }

    fun startSignInOrClose() {
        // Without an activity, nothing happens.
        val activity = activity ?: return
        val session = UserSession.getInstance()
        // A logged-in user ends the page with RESULT_OK, but only while the fragment is visible.
        if (session.isLoggedIn()) {
            if (isVisible) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            return
        }

        // The config is read on the IO dispatcher, and the activity is changed back on the main
        // thread.
        CoroutineLauncher.launchIo(activity.lifecycleScope) {
            val accountLoginEnable = AppPreferences.getConfig()?.switches?.isAccountLoginEnable()
            CoroutineLauncher.withMain {
                // A null switch counts as enabled; only an explicit false skips sign-in, and the
                // activity finishes either way.
                if (accountLoginEnable != false) {
                    SignInActivity.SignInLauncher.start(activity, 243)
                }

                activity.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LoadingTabBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Pairs with the register call at the end of onViewCreated.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The visibility is refreshed on every resume, since VIP and login state can change while
        // the user is away from the page.
        val vipShow = !UserSession.getInstance().isVip()
        val signInShow = !UserSession.getInstance().isLoggedIn()
        binding.llRecoverSubscription.visibility = if (vipShow) View.VISIBLE else View.GONE
        binding.llRecoverFreetrial.visibility = if (vipShow) View.VISIBLE else View.GONE
        binding.freetrialSignIn.visibility = if (signInShow) View.VISIBLE else View.GONE
        binding.subscriptionSignIn.visibility = if (signInShow) View.VISIBLE else View.GONE

        // Only restarts the carousel if the subscription section is showing, because onStop
        // cancelled it.
        SubscriptionRepository.queryPurchases()
        if (binding.clSubscription.visibility == View.VISIBLE) {
            startBannerCarousel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("arg_subscription_cancelled", subscriptionCancelled)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        // The job is cleared along with the cancel, so the guard in startBannerCarousel lets a
        // later call start a new loop.
        bannerJob?.cancel()
        bannerJob = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangedEvent(event: ConnectedEvent) {
        // Only the recovery rows follow VIP state here; the sign-in rows are refreshed in
        // onResume.
        binding.llRecoverSubscription.visibility =
            if (!UserSession.getInstance().isVip()) View.VISIBLE else View.GONE
        binding.llRecoverFreetrial.visibility =
            if (!UserSession.getInstance().isVip()) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVersionUpgradeEvent(event: FetchSubsDiscountEvent) {
        // Ignored unless the fragment is resumed.
        if (!isResumed) return
        binding.loadingView.isEnabled = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize from source tracking
        arguments?.let {
            // A bundle without arg_from gives 0 here, overwriting the default 80.
            fromSource = it.getInt("arg_from")
            lastFromSource = fromSource
        }

        arguments?.getString("arg_link_url")?.let {
            linkUrl = it
            pendingLinkUrl = it
        }

        arguments?.let {
            firstOpen = it.getBoolean("arg_first_open")
        }
        // A link URL is kept only for source 240; for any other source it is dropped, even when
        // the argument was given.
        if (fromSource != 240) {
            pendingLinkUrl = null
            linkUrl = null
        }

        if (savedInstanceState != null) {
            subscriptionCancelled = savedInstanceState.getBoolean("arg_subscription_cancelled")
        }

        // The retry button of the error view reruns the same load.
        binding.loadingView.setRetryListener(true) {
            loadBillingState()
        }

        loadBillingState()

        // Both recovery rows run the same recovery with true and differ only in the source they
        // log.
        binding.llRecoverSubscription.setOnClickHandler {
            EventLogger.trackEvent(AnnouncementClickEvent("subscription_page"))
            RecoverSubscriptionCoroutine(this, true).run()
        }
        binding.llRecoverFreetrial.setOnClickHandler {
            EventLogger.trackEvent(AnnouncementClickEvent("freetrial_milestone"))
            RecoverSubscriptionCoroutine(this, true).run()
        }

        binding.recyclerView.apply {
            // The DefaultItemAnimator set here is replaced by null a few lines below, so the list
            // runs without item animations.
            // The page scrolls in its NestedScrollView, so the plan list itself never scrolls.
            layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
                override fun canScrollVertically(): Boolean = false
            }
            // LinearLayoutManager.VERTICAL is reached unqualified because this is an anonymous
            // subclass.
            itemAnimator = DefaultItemAnimator()
            // The adapter's click handler is a SubscriptionResultHandler tied to this fragment.
            val productAdapter = ProductAdapter(SubscriptionResultHandler(this@SubscriptionFragment, 1))
            itemAnimator = null
            subscriptionAdapter = productAdapter
            adapter = productAdapter
        }

        binding.subTerms.addOnLayoutChangeListener(
            SubscriptionLayoutListener(this)
        )

        binding.tvSubTerms.setOnClickHandler { SearchFieldHandler(11, this)(it) }
        binding.tvSubTerms1.setOnClickHandler { ClickAction(13, this)(it) }

        binding.tvStartSubscription.setOnClickHandler { ActionDispatcher(6, this)(it) }

        binding.cardLayout.addOnLayoutChangeListener(
            LayoutChangeHandler(3, this)
        )
        binding.tvFreeTrailStart.setOnClickHandler { PositiveAction(8, this)(it) }
        (activity as? SafeShellActivity)?.let {
            // A navigation action is set only when the host activity is a SafeShellActivity.
            it.setNavigationAction(IntentTask(this, 2, it))
        }
        binding.freetrialSignIn.setOnClickHandler { SignInActivity.SignInLauncher.start(it.context, 20) }
        binding.subscriptionSignIn.setOnClickHandler { SignInClickListener()(it) }
        binding.scrollView.setOnScrollChangeListener(
            SubscriptionScrollListener(this)
        )

        binding.tabLayout.apply {
            // Three tabs, one per real banner page; the pager has two extra edge pages.
            repeat(3) {
                addTab(newTab())
            }
            // Tab i shows page i + 1; pages 0 and 4 repeat pages 3 and 1 for the endless loop.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // With the pager on page 1 or 4, (p + 2) % 3 is 0, so picking tab 0 does not
                    // move it; picking tab 2 from page 1 moves to page 3.
                    if ((binding.viewPager.currentItem + 2) % 3 != tab.position) {
                        binding.viewPager.currentItem = tab.position + 1
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }

        binding.viewPager.apply {
            // Keeps one page loaded on each side, so the repeated edge pages are ready when swiped
            // to.
            offscreenPageLimit = 1
            adapter = PagerFragmentAdapter(this@SubscriptionFragment)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Maps page to tab: 0 to 2, 1 to 0, 2 to 1, 3 to 2, 4 to 0.
                    binding.tabLayout.selectTab(binding.tabLayout.getTabAt((position + 2) % 3))
                }

                // Once settled on a repeated edge page, jumps to the page it repeats.
                override fun onPageScrollStateChanged(state: Int) {
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        when (binding.viewPager.currentItem) {
                            0 -> binding.viewPager.setCurrentItem(3, false)
                            4 -> binding.viewPager.setCurrentItem(1, false)
                        }
                    }
                }
            })
            // Starts on page 1, which is tab 0, without animation.
            setCurrentItem(1, false)
        }

        // Captured by the back handler below, which checks whether this manager still holds
        // pending notices.
        val noticeManager = NoticePopupManager()
        noticeManager.fetchAndShow(activity, null)

        activity?.onBackPressedDispatcher?.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 0 means nothing to show on leaving; 3 is passed on as is with the discount
                // event.
                var showStatus = 0

                if (!firstOpen) {
                    // True when the stored end time is already past, or was never stored and reads
                    // as 0.
                    val discountPopupEnded =
                        AppPreferences.getPreferences().getLong("subs_discount_end_show_time", 0) -
                                System.currentTimeMillis() < 0

                    if (discountPopupEnded) {
                        if (!UserSession.getInstance().isVip()) {
                            SelectedAppRepository.getConfigLiveData().value?.run {
                                limitedDiscount?.let { discount ->
                                    if (SubsDiscountHelper.shouldShowDiscount(
                                            discount,
                                            false
                                        )
                                    ) {
                                        showStatus = 3
                                    }
                                }
                            }
                        }
                    }
                }

                // Pending notices take priority; a discount status then rides along as the notice
                // manager's onDismiss action.
                if (!noticeManager.pendingNotices.isNullOrEmpty()) {
                    if (showStatus != 0) {
                        noticeManager.onDismiss = PostEventRunnable(showStatus)
                    }

                    EventBus.getDefault().post(noticeManager)
                    // The handler disables itself and dispatches back again, so the next handler
                    // or the activity performs the real back.
                    isEnabled = false
                    activity?.onBackPressedDispatcher?.onBackPressed()
                } else if (showStatus != 0) {
                    EventBus.getDefault().post(
                        FetchSubsDiscountEvent(showStatus)
                    )
                    isEnabled = false
                    activity?.onBackPressedDispatcher?.onBackPressed()
                } else {
                    // The save dialog clears its own conditions when shown, so the next back press
                    // falls through to exit.
                    if (!shouldShowSaveSubscription()) {
                        isEnabled = false
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    } else {
                        showSaveSubscriptionDialog()
                    }
                }
            }
        })
        //prefetch notices
        if (NoticeManager.notice == null) {
            // The notice id is null when the config or its subscription section is missing.
            NoticeManager.fetchNotice(
                AppPreferences.getConfig()?.subscription?.saveNoticeId
            )
        }

        // Registered last, after the views the subscriber methods touch have been set up.
        EventBus.getDefault().register(this)

        // Records that the subscription page has been opened at least once.
        AppPreferences.getPreferences().edit()
            .putBoolean("already_opened_subscription", true).apply()
    }

    fun loadBillingState() {
        pageStartTime = SystemClock.elapsedRealtime()
        // The cached path needs both product details and subscriptions; it skips the Play
        // readiness check and marks the cache consumed.
        if (SubscriptionRepository.getProductDetails()
                .isNotEmpty() && SubscriptionRepository.getSubscriptions().isNotEmpty()
        ) {
            observeProducts(SubscriptionRepository.getSubscriptions().toList())
            SubscriptionRepository.markCacheConsumed()
            return
        }
        CoroutineLauncher.launchIo(lifecycleScope) {
            // Billing counts as ready only when the feature is supported and the data source
            // reports ready; both checks run on IO.
            val billingReady = SubscriptionRepository.isFeatureSupported() &&
                    SubscriptionRepository.billingDataSource.isBillingReady()

            CoroutineLauncher.withMain {
                if (billingReady) {
                    // The loading view is hidden before any data arrives.
                    binding.loadingView.hideAll()

                    val purchases = MutableLiveData<List<Purchase>>()
                    SubscriptionRepository.purchasesRequested = true
                    // A failed query posts an empty list, so the plan fetch below still runs.
                    SubscriptionRepository.billingDataSource.queryPurchases({ purchases.postValue(it) }) {
                        purchases.postValue(emptyList())
                    }
                    // The user's purchases are recorded first, then the plans are fetched.
                    purchases.observe(
                        viewLifecycleOwner,
                        FunctionObserver { list ->
                            SubscriptionRepository.recordPurchaseOrder(list)
                            // Each purchases emission starts a new observation of
                            // fetchSubscriptions.
                            SubscriptionRepository.fetchSubscriptions().observe(
                                viewLifecycleOwner,
                                FunctionObserver(SubscriptionResultHandler(this@SubscriptionFragment, 0))
                            )
                        }
                    )
                } else {
                    // 2008 marks this readiness failure; onSubscriptionFailed handles it like 4001
                    // when choosing the external payment page.
                    onSubscriptionFailed(
                        "billing product detail supported: " + SubscriptionRepository.isFeatureSupported()
                                + ", connect ready state: " + SubscriptionRepository.billingDataSource
                            .isBillingReady(), 2008
                    )

                    AppLogger.Logger.info(
                        "PAY",
                        "billing product detail supported:" + SubscriptionRepository.isFeatureSupported()
                                + ", connect ready state: " + SubscriptionRepository.billingDataSource
                            .isBillingReady()
                    )
                }
            }
        }
    }

    fun setSubscriptionVisible(visible: Boolean) {
        // Showing the section starts the carousel, and hiding it stops the carousel and clears the
        // job.
        binding.clSubscription.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            startBannerCarousel()
        } else {
            bannerJob?.cancel(null)
            bannerJob = null
        }
    }

    fun observeProducts(configs: List<ProductConfig>) {
        // Only the product ids are sent for details; the handler receives the full configs to
        // match them up.
        SubscriptionRepository.getSubscriptionDetails(ArrayList(configs.map { it.productId }))
            .observe(
                viewLifecycleOwner, FunctionObserver(SubscriptionProductsHandler(configs, this))
            )
    }

    fun onPurchaseError(failCode: Int, detail: String?) {
        // Logs fromSource when the page is not visible; otherwise it logs 20 when the panel was
        // shown while clSubscription is hidden, and 19 in every other case.
        val sourcePage = when {
            !isVisible -> fromSource
            subscriptionPanelShown -> if (binding.clSubscription.visibility != View.VISIBLE) 20 else 19
            else -> 19
        }
        EventLogger.trackEvent(
            AnnouncementExposeEvent(
                sourcePage, false, failCode, detail, null, null,
                SystemClock.elapsedRealtime() - viewStartTime
            )
        )

        AppLogger.Logger.info("PAY", "failCode: $failCode, reason: $detail")

        activity?.let {
            MessageDialog(it).apply {
                setTitle(R.string.payment_error)
                setMessage(R.string.pay_again)
                // Closing the dialog clears the loading state and purchaseInProgress.
                dismissAction = { setLoading(false) }
                setPositive(R.string.close, null, true)
            }.show()
        }

        // The callback is told false after the dialog is shown.
        resultCallback?.invoke(false)
    }

    fun launchBillingFlow(offerDetails: ProductDetails.SubscriptionOfferDetails) {
        // A running purchase makes every further tap a no-op.
        if (purchaseInProgress) return

        // A VIP user tapping the plan they already hold gets recovery instead of a second
        // purchase.
        if (UserSession.getInstance().isVip() && UserSession.getInstance().getMembership()
                ?.subscriptionProductId == offerDetails.basePlanId
        ) {
            CoroutineLauncher.launchMain(lifecycleScope) {
                RecoverSubscriptionCoroutine(this@SubscriptionFragment, false).run()
            }
        } else {
            // Without product details, only a toast is shown and purchaseInProgress stays false.
            val pd = productDetails ?: run {
                ToastHelper.displayErrorToast(
                    null, "SUBS_LAUNCH",
                    getString(R.string.failed_connect_service)
                )
                return
            }

            billingStartTime = SystemClock.elapsedRealtime()

            // Keeps the loading dialog in step with the billing flow state
            val billingStateListener: (Boolean) -> Unit = { loading ->
                CoroutineLauncher.viewScope(this)?.let { scope ->
                    CoroutineLauncher.launchMain(scope) {
                        ShowLoadingCoroutine(this@SubscriptionFragment, loading).run()
                    }
                }
            }

            val flow = BillingFlow(
                pd, offerDetails.offerToken, billingStateListener, OrderIdGenerator(),
                BillingFlowListener(pd, offerDetails, this)
            )

            // Set before launching, so a quick second tap returns at the guard above.
            purchaseInProgress = true
            activity?.let {
                SubscriptionRepository.launchBillingFlow(it, flow)
            }
        }
    }

    fun onSubscriptionFailed(reason: String?, errorCode: Int) {
        var launchExternal = false
        var errorShown = false

        activity?.let { activity ->
            if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                ToastHelper.displayErrorToast(
                    null, "SUBS_FAIL",
                    getString(R.string.failed_connect_service)
                )

                binding.loadingView.setHint(
                    getString(
                        R.string.failed_connect_service
                    ), null, null, null
                )
                binding.loadingView.showError()
                errorShown = true
            } else {
                // The external page is tried only for codes 4001 and 2008, only on the
                // officialwebsite channel, and only with a non-empty stored URL; launchExternal is
                // true only when ActivityLauncher.launch returns true.
                if (errorCode == 4001 || errorCode == 2008) {
                    if ("officialwebsite" == BuildConfig.EMBEDDED_CHANNEL) {
                        launchExternal = AppPreferences.getPreferences()
                            .getString("external_payment_url", null)?.takeIf { it.isNotEmpty() }
                            ?.let { url ->
                                context?.let { ctx ->
                                    ActivityLauncher.launch(
                                        ctx, WebViewActivity
                                            .createIntent(ctx, url, fromSource)
                                    )
                                }
                            } == true
                    }
                }

                if (launchExternal) {
                    // After the external page opens, the activity is finished; otherwise the error
                    // code is shown in a toast.
                    activity.finish()
                } else {
                    ToastHelper.displayErrorToast(
                        errorCode,
                        "SUBS_FAIL",
                        getString(R.string.failed_connect_service)
                    )
                }
            }
        }

        // Opening the external page hides the loading view, the offline error view stays shown,
        // and every other path shows the content again.
        if (launchExternal) {
            binding.loadingView.hideAll()
        } else if (!errorShown) {
            binding.loadingView.hideAll()
        }

        val session = UserSession.getInstance()
        // Load failures are logged only for users who are not VIP.
        if (!session.isVip()) {
            EventLogger.trackEvent(
                SubscriptionLoadEvent(
                    sourcePage = fromSource,
                    pageSource = lastFromSource,
                    fromSource = fromSource,
                    isSuccess = false,
                    errorCode = errorCode,
                    errorMessage = reason ?: "",
                    fetchDuration = SystemClock.elapsedRealtime() - pageStartTime,
                    linkUrl = linkUrl
                )
            )
        }
    }

    companion object {
        /** Selects the first plan and clears the selection of all others. */
        fun selectFirstOnly(all: List<PlanSelection>) {
            all.forEach { it.isSelected = false }
            all.firstOrNull()?.isSelected = true
        }
    }
}
