/*
 * Shows a banner at the top of the page that holds either a limited-time subscription discount
 * with a live countdown or a scrolling marquee message, and handles the event-bus messages that
 * ask for either. A discount request goes to the server's discount endpoint. Any error, any answer
 * that fails hasAllIds, or a trigger type of zero falls back to fetchMarquees, and so do an ended
 * countdown and a completed purchase. Fetched marquees are held in pendingMarquees until the
 * first-connection flag is stored, then handed with this fragment to MarqueeCheckJob. The binding
 * is built in onCreateView and must exist before any of these paths run, and bus delivery lasts
 * from onViewCreated to onDestroyView.
 */
package com.jalvevio.fragment

import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import http.RequestQueue
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.boost.core2.MainDispatcher
import app.model.Marquee
import app.model.PageSource
import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import kotlinx.coroutines.Dispatchers
import app.net.api.MarqueeRequest
import app.subscription.SubscriptionRepository
import app.subscription.CallbackRouter
import app.http.RequestParam
import app.model.ProductConfig
import app.net.api.SubsDiscountRequest
import app.scheme2.UrlSchemeHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.network2.AppPreferences
import app.network2.AppState
import app.network2.DownloadState
import app.network2.LocalStore
import app.network2.MmkvStore
import app.network2.SubsDiscountHelper
import app.network2.UploadExceptionJob
import app.vpn.VpnManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.jalvenex.util.ContextUtil
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.network.response.MarqueeResponse
import com.jalvevio.network.response.SubsDiscountResponse
import subscription.UserSession
import app.host.HostConfig
import app.bootstrap.SelectedAppRepository
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.Pair
import org.greenrobot.eventbus.ThreadMode
import com.android.volley.VolleyError
import app.ui.binding.NoticeBannerBinding
import app.event2.FetchSubsDiscountEvent
import app.event2.FirstConnectedEvent
import app.event2.MessageEvent
import app.event2.NoticePopupManager
import app.event2.UpdateSubsButtonEvent
import app.ui.text.CoroutineLauncher
import app.ui.text.setOnClickHandler
import app.ui.text.toggleHeightAnimated
import app.feedback.Logger
import app.subscription2.MarqueeCheckJob

class NoticeBannerFragment : BaseFragment() {

    /**
     * Its pendingTask is the delayed non-VIP app mode check that onViewCreated cancels and posts
     * again.
     */
    val bannerManager = BannerManager(CallbackRouter(6, this))

    /**
     * Set by handleMarquee and cleared when the marquee is closed or the countdown ends.
     */
    var currentMarquee: Marquee? = null
    /**
     * Stamped on the elapsed-realtime clock by each discount fetch with a non-zero trigger type.
     */
    var lastFetchTime = 0L

    /**
     * True while one of the three intro marquees is current. While it is set, arriving marquee
     * lists are not passed to MarqueeCheckJob.
     */
    var isIntroMarquee = false
    /**
     * Holds a fetched list until FirstConnectedEvent consumes it, and is cleared once the
     * first-connection flag is present.
     */
    var pendingMarquees: List<Marquee>? = null
    /**
     * Kept on the SystemClock.elapsedRealtime clock, so wall-clock changes don't move the
     * countdown; the wall-clock copy lives in the key-value store.
     */
    var countdownEndTime = 0L
    /**
     * A single instance, so removeCallbacks can cancel exactly the runnable that was posted.
     */
    val countdownRunnable = CountdownTask()

    /**
     * Cleared in onDestroy, after which the safe call in exposeOfferPage launches nothing.
     */
    var contractLauncher: ActivityResultLauncher<SubscriptionActivity.ContractInput>? = null
    /**
     * Set to true when onResume runs the discount check and to false when a restored state runs
     * it.
     */
    var isFirstResume = true
    /**
     * Reset to false by every fetchMarquees; while it is true, marquee lists are not checked.
     */
    var isLoading = false
    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: NoticeBannerBinding

    /**
     * Ticks once a second by posting itself again on the root view. When the end time has passed,
     * it hides both banner parts, clears the marquee state and falls back to marquees.
     */
    inner class CountdownTask : Runnable {
        override fun run() {
            if (countdownEndTime > SystemClock.elapsedRealtime()) {
                // Two digits with English symbols keep ASCII digits in any locale. For example,
                // 125 s left gives "02" and "05". Minutes are not capped, so 3700 s gives "61" and
                // "40".
                val numberFormat: NumberFormat = DecimalFormat("00", DecimalFormatSymbols(Locale.ENGLISH))
                // Integer division truncates, so 1999 ms left counts as 1 s.
                val seconds = (countdownEndTime - SystemClock.elapsedRealtime()) / 1000
                val vLow = numberFormat.format(seconds / 60)
                binding.tvCountdownMinutes.text = vLow
                val ss = numberFormat.format(seconds % 60)
                binding.tvCountdownSeconds.text = ss
                // The loop ends only when the end time passes or when removeCallbacks is called,
                // as after a purchase.
                binding.root.postDelayed(this, 1000)
            } else {
                binding.clMarqueeSubsDiscount.visibility = View.GONE
                binding.marqueeBannerContainer.visibility = View.GONE
                currentMarquee = null
                isIntroMarquee = false
                fetchMarquees()
            }
        }
    }

    /**
     * Hides the discount block and the container, styles the close icon, the background and the
     * tint, then grows the container's height from 0 to 62 with an animation.
     */
    fun showMarqueeBanner(marquee: Marquee) {
        binding.clMarqueeSubsDiscount.visibility = View.GONE
        binding.marqueeBannerContainer.visibility = View.GONE
        binding.lavAnim.visibility = View.VISIBLE
        binding.tvMarqueeContent.run {
            visibility = View.VISIBLE
        }
        binding.ivMarqueeClose.run {
            setImageResource(2131165629)
            binding.marqueeBannerContainer.setBackgroundResource(2131165474)
            val color = ContextCompat.getColor(binding.root.context, 2131035187)
            this.imageTintList = ColorStateList.valueOf(color)
        }
        binding.tvMarqueeContent.text = marquee.text
        // A TextView scrolls its marquee text only while it is selected.
        binding.tvMarqueeContent.isSelected = true
        // Stores the wall-clock close time and clears the marquee state, so a later fetch may show
        // another marquee.
        binding.ivMarqueeClose.setOnClickHandler {
            AppPreferences.getMmkv().putLong("last_close_marquee_time", System.currentTimeMillis())
            binding.marqueeBannerContainer.visibility = View.GONE
            currentMarquee = null
            isIntroMarquee = false
        }
        binding.marqueeBannerContainer.toggleHeightAnimated(0, 62)
    }

    /**
     * Resets isLoading and posts UpdateSubsButtonEvent before the visibility check, so both happen
     * even when nothing is fetched. The early return keeps a visible marquee from being replaced.
     */
    fun fetchMarquees() {
        isLoading = false
        EventBus.getDefault().post(UpdateSubsButtonEvent())
        if (binding.marqueeBannerContainer.visibility == View.VISIBLE &&
            binding.tvMarqueeContent.visibility == View.VISIBLE) {
            return
        }
        val volleyQueue = RequestQueue.getInstance(ContextUtil.getContext())
        val callback = object : SessionCallback<MarqueeResponse>() {
            override fun handleErrorResponse(errorApiResponse: ErrorApiResponse<MarqueeResponse>): Boolean {
                return false
            }

            override fun onFailure(volleyError: VolleyError) {
                volleyError.printStackTrace()
            }

            override fun onSuccess(jsonData: MarqueeResponse) {
                val marquees = jsonData.getMarquees()
                // Before the first-connection flag is stored, the list waits for
                // FirstConnectedEvent. After that, the check starts at once unless
                // DownloadState.ready is set, an intro marquee shows, or isLoading is true.
                if (!MmkvStore.get("safeshell_vpn_group")
                        .getBoolean("first_success_connected", false)
                ) {
                    pendingMarquees = marquees
                } else {
                    // Clears any held list so FirstConnectedEvent can't check an older one.
                    pendingMarquees = null
                    if (!DownloadState.ready && !isIntroMarquee) {
                        if (!isLoading) {
                            CoroutineLauncher.launchIn(this@NoticeBannerFragment.lifecycleScope) { MarqueeCheckJob(marquees, this@NoticeBannerFragment).run() }
                        }
                    }
                }
            }
        }
        val url = "https://" + HostConfig.currentHost.host + "/a/v1/marquee"
        val request = MarqueeRequest(0, url, null, null, callback, true)
        volleyQueue.add(request)
    }

    /**
     * A type of 0 means no discount trigger and goes straight to marquees. A non-zero type stamps
     * lastFetchTime and logs the request.
     */
    fun fetchSubsDiscount(type: Int) {
        if (type != 0) {
            lastFetchTime = SystemClock.elapsedRealtime()
            Logger.log("SUBS_DISCOUNT", "fetch fromType:$type")
            // With the plan groups loaded, the server is asked which discount to offer for this
            // trigger type; SubsDiscountCallback shows it or falls back to the marquees.
            val onNext: (List<ProductConfig>) -> Unit = {
                val url = "https://" + HostConfig.currentHost.host + "/a/v1/pay/subs_discount"
                val params = arrayOf(RequestParam("type", type.toString()))
                RequestQueue.getInstance(ContextUtil.getContext())
                    .add(SubsDiscountRequest(0, url, params, null, SubsDiscountCallback(this, type), true))
            }
            // Use the cached products when present, otherwise fetch the plan groups first
            if (!SubscriptionRepository.getSubscriptions().isEmpty()) {
                onNext.invoke(SubscriptionRepository.getSubscriptions().toList())
                return
            }
            // The plan groups' answer continues with onNext; without them only marquees show.
            SubscriptionRepository.fetchSubscriptions().observe(this) { result ->
                if (result.isSuccess()) onNext.invoke(result.data.orEmpty()) else if (!result.isLoading) fetchMarquees()
            }
        } else {
            fetchMarquees()
        }
    }

    /**
     * Every failure path falls back to fetchMarquees, and so does an answer without discount ids,
     * so the banner area can still get a marquee.
     */
    class SubsDiscountCallback(
        val fragment: NoticeBannerFragment,
        val fromType: Int
    ) : SessionCallback<SubsDiscountResponse>() {
        override fun handleErrorResponse(error: ErrorApiResponse<SubsDiscountResponse>): Boolean {
            Logger.log("PAY", "get subs discount failed:${error.message}(${error.code})")
            fragment.fetchMarquees()
            return false
        }

        override fun onFailure(volleyError: VolleyError) {
            Logger.log("PAY", "get subs discount error:$volleyError")
            fragment.fetchMarquees()
        }

        override fun onSuccess(data: SubsDiscountResponse) {
            val response = data
            // Only a response that passes hasAllIds reaches showSubsDiscount, which dereferences
            // the group, product and offer ids with !!.
            if (response.hasAllIds()) {
                var newDiscount = false
                // With remainTime 0, a stored end time is reused if it is still ahead; otherwise a
                // new window of totalTime seconds starts and is saved, and only then is
                // newDiscount true.
                if (response.remainTime == 0) {
                    // Reuse a stored end time while it is still ahead of now
                    val storedTime = LocalStore.getKvStore().getLong("subs_discount_end_show_time", 0L)
                    val millis = storedTime - System.currentTimeMillis()
                    // More than 1 s means at least 2 whole seconds. A stored end 90000 ms ahead is
                    // reused for a 90 s countdown. One 1500 ms ahead gives 1, so a new window
                    // starts: a totalTime of 600 becomes 600000 ms.
                    if (millis / 1000 > 1) {
                        fragment.countdownEndTime = SystemClock.elapsedRealtime() + millis
                    } else {
                        fragment.countdownEndTime =
                            SystemClock.elapsedRealtime() + response.totalTime * 1000
                        LocalStore.getKvStore().putLong(
                            "subs_discount_end_show_time",
                            System.currentTimeMillis() + response.totalTime * 1000
                        ).apply()
                        newDiscount = true
                    }
                    // Holds the elapsed-realtime end point, not a remaining span.
                    response.localRemainTm = fragment.countdownEndTime
                    showSubsDiscount(fromType, fragment, response, newDiscount)
                } else {
                    // Here now is the server-given end in wall-clock seconds. At 1000 s with
                    // remainTime 300, it is 1300. A stored 1200000 ms reads as 1200 s, and 1300 >
                    // 1200 makes it a new discount.
                    val now = System.currentTimeMillis() / 1000 + response.remainTime
                    val prevNow = LocalStore.getKvStore().getLong("subs_discount_end_show_time", 0L) / 1000
                    newDiscount = now > prevNow
                    fragment.countdownEndTime =
                        SystemClock.elapsedRealtime() + response.remainTime * 1000
                    response.localRemainTm = fragment.countdownEndTime
                    showSubsDiscount(fromType, fragment, response, newDiscount)
                    // Stored in milliseconds to match what the remainTime-0 branch reads. It is
                    // written after the comparison, so newDiscount is judged against the previous
                    // end.
                    LocalStore.getKvStore().putLong("subs_discount_end_show_time", now * 1000).apply()
                }
            } else {
                Logger.log("PAY", "no subs discount info")
                fragment.fetchMarquees()
            }
        }
    }

    /**
     * The three intro ids are flagged in the UI store. The IntroModeCheckEvent handler reads the
     * app-mode VIP and game-mode flags and so won't offer those intros again.
     */
    fun handleMarquee(marquee: Marquee) {
        currentMarquee = marquee
        isIntroMarquee = marquee.id == "intro_appmode_vip" ||
                marquee.id == "intro_gamemode" || marquee.id == "intro_appmode_nonvip"
        if (isIntroMarquee) {
            MmkvStore.get("safeshell_ui_group").putBoolean(marquee.id, true)
        }
        // A "none" marquee shows without a click action, and "schema" opens jumpUrl on a container
        // click. Any other type is not shown and is reported on the IO dispatcher, though
        // currentMarquee stays set.
        when (marquee.jumpType) {
            "none" -> {
                showMarqueeBanner(marquee)
            }

            "schema" -> {
                showMarqueeBanner(marquee)
                binding.marqueeBannerContainer.setOnClickHandler { UrlSchemeHandler.open(it.context, marquee.jumpUrl) }
            }

            else -> {
                val exception = RuntimeException("UnKnown marquee type:" + marquee.jumpType)
                CoroutineLauncher.launch(Dispatchers.IO, UploadExceptionJob(exception, null))
            }
        }
        // Logged for every marquee passed in, including those of unknown type.
        EventLogger.trackEvent(
            Breadcrumb("home_marquee_expose_app",
                arrayOf(
                    Pair("marquee_id", marquee.id),
                    Pair("text", marquee.text)),
                true, false))
    }

    /**
     * The launch comes first, so null product or offer ids throw only after the subscription
     * screen has been asked to open.
     */
    fun exposeOfferPage(type: Int, it: SubsDiscountResponse) {
        contractLauncher?.launch(SubscriptionActivity.ContractInput(from = type, discount = true), null)
        val totalTime = it.totalTime
        val productId = it.productId!!
        val offerId = it.offerId!!
        EventLogger.trackEvent(
            Breadcrumb("offer_page_expose_app",
                arrayOf(
                    Pair("previous_source", PageSource.getPageName(type)),
                    Pair("offer_type", "limited_offer"),
                    Pair("limited_time", totalTime),
                    Pair("product_id", productId),
                    Pair("discount_id", offerId),
                    Pair("offer_user_type", SubsDiscountHelper.getSubscriptionState())),
                true, true))
    }

    /**
     * Inflates the layout, then looks up each required child in turn. missingId moves ahead before
     * each lookup, so the thrown message names the first child missing. The first and last ids
     * checked must exist but are not passed to the binding, and the root must be a
     * ConstraintLayout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = layoutInflater.inflate(2131492965, null, false)
        var missingId = 2131296447
        if ((ViewBindings.findChildViewById<ConstraintLayout>(root, 2131296447)) != null) {
            missingId = 2131296456
            val subsDiscountLayout = ViewBindings.findChildViewById<ConstraintLayout>(root, 2131296456)
            if (subsDiscountLayout != null) {
                missingId = 2131296731
                val marqueeClose = ViewBindings.findChildViewById<AppCompatImageView>(root, 2131296731)
                if (marqueeClose != null) {
                    missingId = 2131296748
                    val lavAnim = ViewBindings.findChildViewById<View>(root, 2131296748)
                    if (lavAnim != null) {
                        missingId = 2131296798
                        val marqueeBannerContainer = ViewBindings.findChildViewById<LinearLayout>(root, 2131296798)
                        if (marqueeBannerContainer != null) {
                            missingId = 2131297227
                            val marqueeContent = ViewBindings.findChildViewById<TextView>(root, 2131297227)
                            if (marqueeContent != null) {
                                missingId = 2131297260
                                val countdownMinutes = ViewBindings.findChildViewById<TextView>(root, 2131297260)
                                if (countdownMinutes != null) {
                                    missingId = 2131297261
                                    val countdownSeconds = ViewBindings.findChildViewById<TextView>(root, 2131297261)
                                    if (countdownSeconds != null) {
                                        missingId = 2131297262
                                        val subsDiscountText = ViewBindings.findChildViewById<TextView>(root, 2131297262)
                                        if (subsDiscountText != null) {
                                            missingId = 2131297306
                                            if (ViewBindings.findChildViewById<View>(root, 2131297306) != null) {
                                                val layout = root as ConstraintLayout
                                                binding = NoticeBannerBinding(layout, subsDiscountLayout, marqueeClose, lavAnim,
                                                    marqueeBannerContainer, marqueeContent, countdownMinutes, countdownSeconds, subsDiscountText)
                                                return layout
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
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        contractLauncher = null
    }

    override fun onDestroyView() {
        // Unregisters before super, pairing with the register in onViewCreated, so events stop
        // once the view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The flag is used once: it is reset to false after it triggers the discount check.
        if (AppState.enabledFlag) {
            isFirstResume = true
            maybeShowDiscount()
            AppState.enabledFlag = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // AndroidX needs registerForActivityResult to run before the fragment starts, and
        // onViewCreated runs before that. A result code of -1 is Activity.RESULT_OK.
        contractLauncher = registerForActivityResult(
            SubscriptionActivity.SubscriptionResultContract()) { result ->
            if (result.resultCode == -1) {
                // The countdown is stopped first, so a pending tick can't show the discount views
                // again.
                binding.root.removeCallbacks(countdownRunnable)
                binding.clMarqueeSubsDiscount.visibility = View.GONE
                binding.marqueeBannerContainer.visibility = View.GONE
                Logger.log("PAY", "user buy discount subs completed")
                fetchMarquees()
            }
        }
        // A restored fragment runs the discount check here, since onResume runs it only when
        // AppState.enabledFlag is set.
        if (savedInstanceState != null) {
            isFirstResume = false
            maybeShowDiscount()
        }
        val manager = bannerManager
        // Any pending check is cancelled and posted again 180000 ms (3 minutes) later. Reusing one
        // pendingTask instance lets removeCallbacks find it.
        if (BannerManager.isEligible()) {
            // Restart the delayed non-VIP app mode check
            val task = manager.pendingTask
            if (task != null) {
                MainDispatcher.mainHandler.removeCallbacks(task)
            }
            if (manager.pendingTask == null) {
                manager.pendingTask = NonVipAppModeCheckEvent()
            }
            MainDispatcher.postDelayed(manager.pendingTask!!, 180000L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(event: FirstConnectedEvent) {
        val marquees = pendingMarquees
        if (marquees != null) {
            pendingMarquees = null
            if (!DownloadState.ready && !isIntroMarquee && !isLoading) {
                MarqueeCheckJob(marquees, this).let { task -> CoroutineLauncher.launchIn(this.lifecycleScope) { task.run() } }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(@Suppress("UNUSED_PARAMETER") event: IntroModeCheckEvent) {
        val context = context ?: return
        if (!MmkvStore.get("safeshell_ui_group").getBoolean("intro_appmode_vip", false)) {
            if (SelectedAppRepository.getConfigLiveData().value?.switches?.marqueeAppmodePromotionEnable != false &&
                UserSession.getInstance().isVip() &&
                MmkvStore.get("safeshell_vpn_group").getInt("game_mode_success_connected_count", 0) >= 2 &&
                MmkvStore.get("safeshell_vpn_group").getInt("app_mode_success_connected_count", 0) == 0
            ) {
                bannerManager.show("intro_appmode_vip",
                    context.getString(2131886484), "safeshell-mobile://app_mode_tab")
                return
            }
        }

        // The game-mode intro needs the feature flag, VIP status, at least 2 app-mode plus
        // global-mode connections, and no game-mode connection. For example, 1 + 1 with 0
        // game-mode connections shows it.
        if (AppPreferences.isFeatureEnabled()) {
            if (!MmkvStore.get("safeshell_ui_group").getBoolean("intro_gamemode", false)) {
                if (SelectedAppRepository.getConfigLiveData().value?.switches?.marqueeGamemodePromotionEnable != false &&
                    UserSession.getInstance().isVip()) {
                    var totalCount = MmkvStore.get("safeshell_vpn_group").getInt("app_mode_success_connected_count", 0)
                    totalCount += MmkvStore.get("safeshell_vpn_group").getInt("global_mode_success_connected_count", 0)

                    if (totalCount >= 2 &&
                        MmkvStore.get("safeshell_vpn_group").getInt("game_mode_success_connected_count", 0) == 0) {
                        bannerManager.show("intro_gamemode",
                            context.getString(2131886485), "safeshell-mobile://game_mode_tab")
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(@Suppress("UNUSED_PARAMETER") event: NonVipAppModeCheckEvent) {
        val context = context ?: return
        if (BannerManager.isEligible()) {
            val text = context.getString(2131886483)
            bannerManager.show("intro_appmode_nonvip",
                text, "safeshell-mobile://app_mode_tab")
        }
    }

    // Sticky: the start's popup answer may come before this banner is laid out and registered.
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun on(event: NoticePopupManager) {
        // Returning before removeStickyEvent keeps the event sticky while no activity is attached,
        // so it is handled once an activity is present.
        val activity = activity ?: return
        EventBus.getDefault().removeStickyEvent(event)
        event.showNext(activity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(event: MessageEvent) {
        val activity = activity ?: return
        UrlSchemeHandler.open(activity, event.value)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(it: FetchSubsDiscountEvent) {
        fetchSubsDiscount(it.fromType)
    }

    companion object {
        /**
         * Any null among the three ids throws here. The callback passed on is the
         * app.subscription2 class of the same simple name, not the nested one above.
         */
        fun showSubsDiscount(fromType: Int, fragment: NoticeBannerFragment, it: SubsDiscountResponse, newDiscount: Boolean) {
            SubscriptionRepository.queryDiscountInfo(it.groupId!!,
                it.productId!!, it.offerId!!,
                app.subscription2.SubsDiscountCallback(fromType, fragment, it, newDiscount))
        }
    }

    /**
     * Returns when the container and the discount block are both visible. The discount is
     * requested only while the VPN is not connected; otherwise nothing is fetched.
     */
    fun maybeShowDiscount() {
        if (binding.marqueeBannerContainer.isVisible && binding.clMarqueeSubsDiscount.isVisible) {
            return
        }
        if (!VpnManager.isConnected()) {
            fetchSubsDiscount(SubsDiscountHelper.getDiscountShowType())
        }
    }
}
