/*
 * Builds the Me tab by binding its layout, setting entry visibility and click handlers once the
 * view exists, and refreshing login and subscription state on every resume. Visibility comes from
 * the cached remote config, the user session, a cached region-restrict response, the build type
 * and an MMKV flag. Tapping the share entry stores the red point's dismissal in that flag, and
 * updateShareAppRedPoint reads it back. A coroutine started at view creation may then hide the
 * login button.
 */
package app.subscription2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.feedback4.FeedbackHelper
import app.network2.AppPreferences
import app.network2.MmkvStore
import config.ConfigSerializer
import app.ui.binding.DetailScrollBinding
import app.ui.text.CoroutineLauncher
import app.ui.text.JsonUtils2
import app.ui.text.setOnClickHandler
import com.jalvevio.R
import com.jalvevio.network.response.AppRegionRestrictResponse
import com.jalvevio.BuildConfig
import subscription.UserSession
import android.content.Intent
import app.subscription.SubscriptionRepository
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.AboutUsActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.web.WebViewActivity
import app.analytics.FeedbackEvent
import app.analytics2.EventLogger

class MeTabFragment : BaseFragment() {
    lateinit var binding: DetailScrollBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_me_tab, container, false)
        binding = DetailScrollBinding.bind(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The label and title are reset on every resume, so coming back from login or logout shows
        // the current session.
        if (UserSession.BillingHolder.getInstance().isLoggedIn()) {
            binding.actionButton.text = getString(R.string.logout)
            binding.titleText.text = UserSession.BillingHolder.getInstance().getUserInfo()?.userName ?: ""
        } else {
            binding.actionButton.text = getString(R.string.login)
            binding.titleText.text = getString(R.string.not_login)
        }
        updateShareAppRedPoint()

        // 免费额度开关打开时隐藏订阅入口
        val isFreeEnable = AppPreferences.getConfig()?.switches?.isLimitFreeEnable() == true
        val user = UserSession.BillingHolder.getInstance().getMembership()
        // Free quota on always hides the button. Otherwise, with a member it hides only for a VIP,
        // and with no member it hides only when the subscription feature is unsupported. For
        // example, no member with the feature supported gives false, so the button shows.
        if (isFreeEnable || if (user != null || !SubscriptionRepository.isFeatureSupported()) {user == null || user.isVip()} else {false}) {
            binding.subscribeBtn.setVisibility(View.GONE)
        } else {
            binding.subscribeBtn.setVisibility(View.VISIBLE)
        }
    }

    fun updateShareAppRedPoint() {
        val mmkv = MmkvStore.getStore("safeshell_ui_group")
        // The red point shows only while it is undismissed and a share URL is set; a missing
        // config counts as an empty URL.
        val isReddot = !mmkv.getBoolean("share_app_red_point_dismissed", false)
                && !AppPreferences.getConfig()?.shareWithFriendsUrl.isNullOrEmpty()
        binding.closeIcon.visibility = if (isReddot) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing host response counts as not a test environment, so the redeem entry may still
        // show.
        val isTestEnv = AppPreferences.getHostResponse()?.isTestEnv() ?: false
        // 检查是否显示领取兑换码入口，如果返回的兑换码链接非空，就显示领取兑换码地址，兑换码链接在region restrict接口中返回
        val responseString = AppPreferences.getMmkv().getString("region_restrict_response", null)
        val redeemUrl = if (!responseString.isNullOrEmpty()) {
            JsonUtils2.fromJson(ConfigSerializer(), responseString, AppRegionRestrictResponse::class.java)?.redeemUrl
        } else {
            null
        }
        val shareUrl = AppPreferences.getConfig()?.shareWithFriendsUrl
        binding.textFive.visibility =
            if (!isTestEnv && !redeemUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.frameLayout.visibility =
            if (!shareUrl.isNullOrEmpty()) View.VISIBLE else View.GONE

        binding.subscribeBtn.setOnClickHandler { SubscriptionActivity.SubscriptionLauncher.launch(it.context, 80) }
        // This uses the URL read at view creation, so a later cache update is not seen until the
        // view is created again.
        binding.textFive.setOnClickHandler { redeemUrl?.let { url -> WebViewActivity.WebViewLauncher.launch(it.context, url, showHtmlTitle = true) } }
        binding.textSix.setOnClickHandler {
            EventLogger.trackEvent(FeedbackEvent("share_with_friends"))
            // The dismissal is stored before the red point hides, so it stays gone on the next
            // launch.
            MmkvStore.getGroup("safeshell_ui_group").putBoolean("share_app_red_point_dismissed", true)
            binding.closeIcon.visibility = View.GONE
            // The share URL is read again from config at tap time; if none is set, only the event
            // and the dismissal happen.
            AppPreferences.getConfig()?.shareWithFriendsUrl?.let { url ->
                WebViewActivity.WebViewLauncher.launch(it.context, url, showHtmlTitle = true, from = 96)
            }
        }
        binding.textThree.setOnClickHandler { MoreToolsClickListener().onClick(it) }
        binding.textFour.setOnClickHandler { ActivityLauncher.launch(it.context, Intent(it.context, AboutUsActivity::class.java)) }
        binding.textOne.setOnClickHandler { FeedbackClickListener().onViewClick(it) }
        // The debug entry is visible on every build type except release.
        binding.textTwo.visibility =
            if (BuildConfig.BUILD_TYPE == "release") View.GONE else View.VISIBLE
        binding.textTwo.setOnClickHandler(OpenDebugClickHandler())
        binding.actionButton.setOnClickHandler { ToggleLogin(it).onClick() }

        // This may hide the action button when the config turns account login off.
        CoroutineLauncher.launch(lifecycleScope) {
            NavMyMeButtonCoroutine(this@MeTabFragment).run()
        }
    }
}
