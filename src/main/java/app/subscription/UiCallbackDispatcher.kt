/*
 * Routes asynchronous results to UI code through one Function1 class. Each kind casts owner, and
 * often result, to the type its branch expects, then acts on it: caching billing product details,
 * refreshing an adapter, closing a dialog, stopping a boost, warning about an unavailable proxy
 * line, toggling a VPN mask or handling a purchase. Every branch returns Unit. A kind paired with
 * the wrong owner or result type fails at its cast.
 */
package app.subscription

import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.GlobalScope

import android.view.View
import app.analytics.saveAppModeGuideClickLog
import app.dialog.SingleButtonDialog
import app.event2.FirstConnectedEvent
import app.feedback4.AppLogger
import app.feedback4.FeedbackHelper
import app.network.Resource
import app.boost5.AppStateHolder
import app.network2.MmkvStore
import app.subscription2.GameBoostFragment
import app.subscription2.GameSelectAction
import app.subscription2.NavBoostFragment
import app.subscription2.processPurchase
import androidx.lifecycle.lifecycleScope
import app.subscription2.SearchBypassFragment
import app.subscription2.SearchTargetAppFragment
import app.subscription2.SearchKeywordCoroutine
import com.jalvevio.activity.SearchAppActivity
import app.subscription2.SubscriptionDiscountFragment
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher
import app.boost.GameStatusHolder
import app.vpn.VpnManager
import app.subscription2.checkProxyLineValid
import com.android.billingclient.api.Purchase
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.model.Game
import com.jalvevio.activity.AboutUsActivity
import com.jalvevio.activity.SelectGameServerActivity
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment
import com.jalvevio.network.response.CheckVpnConfigResponse
import com.jalvevio.web.WebViewActivity

// Shared callback; `kind` selects which handler runs against `owner`.
class UiCallbackDispatcher(@JvmField val kind: Int, @JvmField val owner: Any?) : Function1<Any?, Any?> {
    /**
     * Callers choose the kind when they build the dispatcher; the casts are unchecked, so kind,
     * owner and result must match the branch that runs.
     */
    override fun invoke(result: Any?): Any? {
        return when (kind) {
            0 -> {
                val list = result as List<com.android.billingclient.api.ProductDetails>
                // The repository cache is cleared and then refilled, so it mirrors the latest
                // query result, even an empty list.
                SubscriptionRepository.getProductDetails().clear()
                SubscriptionRepository.getProductDetails().addAll(list)
                val liveData = owner as androidx.lifecycle.MutableLiveData<Resource<List<com.android.billingclient.api.ProductDetails>>>
                // Success is posted only if nothing is set yet or the current value is still
                // loading; an existing success or failure is kept. Example: value null gives
                // success, loading gives success, failed stays failed. postValue, unlike setValue,
                // may be called from a background thread.
                if (liveData.value != null) {
                    val current = liveData.value
                    if (current != null && current.isLoading) {
                        liveData.postValue(Resource.ResourceFactory.success(list))
                    }
                } else {
                    liveData.postValue(Resource.ResourceFactory.success(list))
                }
                Unit
            }
            3 -> {
                val activity = owner as AboutUsActivity
                // Kind 3 ignores result and calls the activity's result launcher with 22 and null.
                activity.resultLauncher.launch(22, null)
                Unit
            }
            4 -> {
                val pings = result as HashMap<*, *>
                val activity = owner as SelectGameServerActivity
                // The adapter is touched only while the activity is still alive, and the whole
                // list is redrawn because any row's ping may have changed.
                if (ActivityLauncher.isAlive(activity)) {
                    @Suppress("UNCHECKED_CAST")
                    activity.groupAdapter.pings = pings as HashMap<String, Long>
                    activity.groupAdapter.notifyDataSetChanged()
                }
                Unit
            }
            5 -> {
                (owner as SafeShellActivity).onBackPressedDispatcher.onBackPressed()
                Unit
            }
            6 -> {
                (owner as (() -> Any?)?)?.invoke()
                Unit
            }
            7 -> {
                (owner as SingleButtonDialog).dismiss()
                Unit
            }
            8 -> {
                val code = result as String
                AppLogger.Logger.info("DATA", "error code upload success: $code")
                (owner as Function1<Boolean, *>?)?.invoke(true)
                Unit
            }
            9 -> {
                // The click log runs on an IO coroutine in GlobalScope, so it is not cancelled
                // along with the fragment.
                CoroutineLauncher.launchIo(GlobalScope) { saveAppModeGuideClickLog(16) }
                val context = (owner as AppModeConfigEntranceFragment).binding.root.context
                WebViewActivity.launch(
                    context,
                    "https://www.appvendor.example/help/what-is-app-mode-and-how-do-I-use-it.html"
                )
                Unit
            }
            10 -> {
                val game = result as Game?
                if (game != null) {
                    // Nothing happens for a null game, when no game is boosting, or when the
                    // chosen game is already the one boosting.
                    val boostingGame = RomSdkKit.getBoostingGame()
                    if (boostingGame != null && game.gid != boostingGame.gid) {
                        val fragment = owner as GameBoostFragment
                        val entrance = fragment.configEntranceFragment
                        // The running boost is stopped with a code chosen by whether the entrance
                        // fragment is resumed, and GameSelectAction carries the fragment and the
                        // newly chosen game.
                        AppStateHolder.stopBoost(
                            if (entrance.isResumed) 10015 else 10016,
                            GameSelectAction(fragment, game)
                        )
                    }
                }
                Unit
            }
            11 -> {
                val response = result as CheckVpnConfigResponse
                val fragment = owner as GlobalModeConfigEntranceFragment
                // Line checks are skipped entirely while a VPN connection is in progress, so no warning
                // can stack on a running operation.
                if (VpnManager.connectState !in 1 until 5) {
                    // Warn only when the selected line is reported as unavailable.
                    val unavailable = response.lines.firstOrNull { check ->
                        check.getLineId() == fragment.selectedLine?.id && !check.isLineValid()
                    }
                    // The warning receives the whole response on the main dispatcher, launched in
                    // GlobalScope rather than in the fragment's lifecycle scope.
                    if (unavailable != null) {
                        CoroutineLauncher.launchMain(GlobalScope) { fragment.checkProxyLineValid(response) }
                    }
                }
                Unit
            }
            12 -> {
                // A stop first clears the status (null); the close result that follows sets the mask
                val ordinal = (result as GameStatusHolder? ?: return Unit).status.ordinal
                val fragment = owner as NavBoostFragment
                // The mask stays visible until the VPN reports started or stopped.
                if (ordinal != 0 && ordinal != 1) {
                    // Ordinals 0 and 1 show the mask. Ordinal 2 hides it and may post the
                    // first-connection event, and 3 and 4 hide it. Any higher ordinal leaves the
                    // visibility as it is.
                    if (ordinal != 2) {
                        if (ordinal == 3 || ordinal == 4) {
                            AppLogger.Logger.info("UI", "VPN onVpnStopped")
                            fragment.binding.divider.visibility = View.GONE
                        }
                    } else {
                        AppLogger.Logger.info("UI", "VPN onVpnStarted")
                        fragment.binding.divider.visibility = View.GONE
                        val prefs = MmkvStore.of("safeshell_vpn_group")
                        // The flag is stored before the event is posted, so FirstConnectedEvent is
                        // posted only for a started status seen while the stored flag is still
                        // false.
                        if (!prefs.getBoolean("first_success_connected", false)) {
                            prefs.putBoolean("first_success_connected", true)
                            EventBus.getDefault().post(FirstConnectedEvent())
                        }
                    }
                } else {
                    fragment.binding.divider.visibility = View.VISIBLE
                }
                Unit
            }
            13 -> {
                // A tap on the empty list leaves search input mode.
                ((owner as SearchBypassFragment).activity as? SearchAppActivity)?.setKeyboardVisible(false)
                Unit
            }
            14 -> {
                // The list is searched again with the current keyword.
                SearchKeywordCoroutine(owner as SearchTargetAppFragment).run()
                Unit
            }
            else -> {
                // Any kind not matched above, such as 1 or 2, lands here. An empty purchase list
                // yields null, which processPurchase receives as is, on the main dispatcher within
                // the fragment's lifecycleScope.
                val purchase = (result as List<Purchase>).firstOrNull()
                val fragment = owner as SubscriptionDiscountFragment
                CoroutineLauncher.launchMain(fragment.lifecycleScope) {
                    fragment.processPurchase(purchase)
                }
                Unit
            }
        }
    }
}
