package app.ui.callbacks

import android.animation.AnimatorInflater
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.analytics.GameModeClickEvent
import app.analytics.GeneralPolicyClickEvent
import app.analytics.PurchaseResultEvent
import app.analytics.SignPageClickEvent
import app.analytics2.EventLogger
import app.boost5.AppStateHolder
import app.event2.SwitchEvent
import app.games.list.MultiTypeAdapter
import app.model.BillingErrorCode
import app.multipath.ui.FetchVpnConfigJob
import app.multipath.ui.LoadingStateJob
import app.network.Resource
import app.subscription2.BoostFragment
import app.subscription2.SubscriptionDiscountFragment
import app.subscription2.SubscriptionFragment
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher
import com.sybetro.process.ProcessController
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.AddWebsiteActivity
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SearchGameActivity
import com.jalvevio.activity.SelectGameServerActivity
import com.jalvevio.activity.SignInActivity
import com.jalvevio.fragment.GameModeConfigEntranceFragment
import com.jalvevio.network.response.VpnConfigAppResponse
import com.jalvevio.web.WebViewActivity
import mapper.TypeIdMapper
import network.NetworkType2
import subscription.UserInfo2
import Y8.A0_2

// 按 kind 分派的单参数回调
class ClickAction(
    val kind: Int,
    val captured: Any?
) : Function1<Any?, Any?> {
    /**
     * Each kind fixes the types of captured and arg, and a wrong pairing throws ClassCastException
     * at the cast. Any kind not listed, including negatives and values above 12, falls to the last
     * branch.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val view = arg as View
                (captured as Function1<View, Unit>?)?.invoke(view)
                Unit
            }
            1 -> {
                val index = arg as Int
                val descriptor = captured as A0_2
                // Builds "name: value" from entry index of e and i(index).a(), so index must lie
                // within e.
                descriptor.e[index] + ": " + descriptor.i(index).a()
            }
            2 -> {
                var result = false
                val type = arg as NetworkType2
                // The mapper result only has to be a Number, and it is truncated to Int.
                val id = ((captured as TypeIdMapper).invoke(type) as Number).toInt()
                val controller = ProcessController.getInstance()
                // A missing boost service or any exception reports the type as not enabled.
                try {
                    val service = controller.getBoostService()
                    if (service != null) {
                        result = service.isTypeEnabled(id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result
            }
            3 -> {
                val shouldOpen = arg as Boolean
                if (shouldOpen) {
                    val activity = captured as AccountCenterActivity
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.putExtra("open_page", 25)
                    intent.putExtra("link_url", null as String?)
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top through
                    // onNewIntent instead of creating a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    // The action is the current time in milliseconds, so intents built here do not
                    // compare equal under Intent.filterEquals.
                    intent.action = System.currentTimeMillis().toString()
                    ActivityLauncher.start(activity, intent)
                }
                Unit
            }
            4 -> {
                arg as View
                (captured as AddWebsiteActivity).onAddClick()
                Unit
            }
            5 -> {
                val resource = arg as Resource<*>
                val activity = captured as MultipathTunnelingActivity
                activity.lastResource = resource
                // Status ordinal 0 resets the view and shows loading. Ordinal 1 stores the apps
                // from the data. Every other ordinal stops loading and starts a new fetch, so
                // reordering the status enum changes this mapping.
                val ordinal = resource.status.ordinal
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        CoroutineLauncher.launch(activity.lifecycleScope) { LoadingStateJob(false, activity) }
                        CoroutineLauncher.launch(activity.lifecycleScope) { FetchVpnConfigJob(activity).run() }
                    } else {
                        activity.binding.statusView.reset()
                        // If data or its config is null, configApps keeps its previous value.
                        val response = resource.data as VpnConfigAppResponse?
                        if (response != null) {
                            val config = response.config
                            if (config != null) {
                                activity.configApps = config.apps
                            }
                        }
                    }
                } else {
                    activity.binding.statusView.reset()
                    CoroutineLauncher.launch(activity.lifecycleScope) { LoadingStateJob(true, activity) }
                }
                Unit
            }
            6 -> {
                arg as View
                val value = (captured as SearchGameActivity).viewModel.clickEvent
                value.k(Unit)
                Unit
            }
            7 -> {
                arg as View
                val activity = captured as SignInActivity
                activity.startSignIn(false, null)
                EventLogger.trackEvent(SignPageClickEvent(activity.fromPage, "signin_google", activity.fromSource))
                Unit
            }
            8 -> {
                arg as View
                (captured as Function0<*>).invoke()
                Unit
            }
            9 -> {
                arg as View
                val listener = (captured as MultiTypeAdapter).clickListener
                listener?.invoke()
                Unit
            }
            10 -> {
                arg as View
                val fragment = captured as GameModeConfigEntranceFragment
                // pendingSelect is cleared first, so it stays false even when no game can be
                // opened.
                fragment.pendingSelect = false
                EventLogger.trackEvent(GameModeClickEvent("select_server"))
                // The selected game takes priority and the last game is only the fallback. With
                // neither, no screen opens and only the animation plays.
                val game = AppStateHolder.getInstance().selectedGame.d()
                if (game == null) {
                    val lastGame = AppStateHolder.getInstance().lastGame.d()
                    if (lastGame != null) {
                        fragment.selectGameServerLauncher.a(SelectGameServerActivity.ContractInput(36, lastGame), null)
                    } else {
                        // 没有可选游戏时，在根布局上播放提示动画
                        val root = fragment.binding.root
                        val animator = AnimatorInflater.loadAnimator(root.context, 2130837515)
                        animator.setTarget(root)
                        animator.start()
                    }
                } else {
                    fragment.selectGameServerLauncher.a(SelectGameServerActivity.ContractInput(36, game), null)
                }
                Unit
            }
            11 -> {
                arg as View
                (captured as BoostFragment).onBoostClickEvent(SwitchEvent(false))
                Unit
            }
            12 -> {
                val userInfo = arg as UserInfo2?
                val fragment = captured as SubscriptionDiscountFragment
                // A null user info counts as a failed sync, the same as a non-VIP user. In the
                // message, both states then print as "null".
                if (userInfo != null && userInfo.isVip()) {
                    val source = fragment.source
                    val productId = userInfo.productId ?: ""
                    val purchaseTime = userInfo.purchaseTime
                    // This is a duration only if startTime came from
                    // SystemClock.elapsedRealtime(). For example, 12000 at start and 15500 now
                    // gives 3500 ms.
                    val elapsed = SystemClock.elapsedRealtime() - fragment.startTime
                    EventLogger.trackEvent(PurchaseResultEvent(source, true, null, null, productId, purchaseTime, elapsed))
                    ToastHelper.showToast(fragment.getString(2131886635))
                    // If the fragment is already detached, only the event and the toast happen.
                    val activity = fragment.activity
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                } else {
                    val reason = BillingErrorCode.QueryPurchaseNull
                    fragment.onSyncFailed(
                        2013,
                        "sync user info failed, reason: current user is not vip, vipState:${userInfo?.vipState} subscriptionState:${userInfo?.subscriptionState}"
                    )
                }
                Unit
            }
            else -> {
                val view = arg as View
                val binding = (captured as SubscriptionFragment).binding
                val text = binding.termsText.text.toString()
                EventLogger.trackEvent(
                    GeneralPolicyClickEvent(20, text, "https://www.shieldnet.example/license/Subscription-Terms.html")
                )
                WebViewActivity.start(view.context, "https://www.shieldnet.example/license/Subscription-Terms.html")
                Unit
            }
        }
    }
}
