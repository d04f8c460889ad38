package app.subscription

import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.GlobalScope

import android.view.View
import app.analytics.AppModeGuideClickCoroutine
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
import app.subscription2.ProxyLineCheckCoroutine2
import app.subscription2.RecoverPurchaseCoroutine
import app.subscription2.SearchBypassFragment
import app.subscription2.SearchTargetAppFragment
import app.subscription2.SubscriptionDiscountFragment
import app.util.ActivityUtils
import app.ui.text.CoroutineLauncher
import app.vpn.VpnStateEvent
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
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement

// Shared callback; `kind` selects which handler runs against `owner`.
class UiCallbackDispatcher(@JvmField val kind: Int, @JvmField val owner: Any?) : Function1<Any?, Any?> {
    override fun invoke(result: Any?): Any? {
        return when (kind) {
            0 -> {
                val list = result as List<com.android.billingclient.api.ProductDetails>
                // Clear before adding so the cached product details always match the latest query
                // exactly, with no leftovers from an earlier result.
                SubscriptionRepository.getProductDetails().clear()
                SubscriptionRepository.getProductDetails().addAll(list)
                val liveData = owner as androidx.lifecycle.MutableLiveData<Resource<List<com.android.billingclient.api.ProductDetails>>>
                if (liveData.value != null) {
                    val current = liveData.value
                    if (current != null && current.isLoading) {
                        // Push the fresh list only when the holder is empty or still loading, so
                        // an existing success or error is never overwritten.
                        liveData.postValue(Resource.ResourceFactory.success(list))
                    }
                } else {
                    liveData.postValue(Resource.ResourceFactory.success(list))
                }
                Unit
            }
            1 -> {
                val builder = result as ClassSerialDescriptorBuilder
                builder.annotations = (owner as Y8.s0_2).b
                Unit
            }
            2 -> {
                val element = result as JsonElement
                val encoder = owner as a9.e_2
                // The element goes under the last entry in `a`, so that entry must be the current
                // tag when this runs.
                encoder.T(encoder.a.last(), element)
                Unit
            }
            3 -> {
                val activity = owner as AboutUsActivity
                activity.resultLauncher.launch(22, null)
                Unit
            }
            4 -> {
                val pings = result as HashMap<*, *>
                val activity = owner as SelectGameServerActivity
                // Ping results can arrive after the activity is finishing; the adapter is touched
                // only while the activity is alive.
                if (ActivityUtils.isAlive(activity)) {
                    activity.groupAdapter.updatePing(pings)
                }
                Unit
            }
            5 -> {
                (owner as SafeShellActivity).onBackPressedDispatcher.c()
                Unit
            }
            6 -> {
                (owner as androidx.lifecycle.O_2?)?.invoke()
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
                FeedbackHelper.updateErrorCode(null)
                Unit
            }
            9 -> {
                CoroutineLauncher.launchIo(GlobalScope, AppModeGuideClickCoroutine(16, null))
                val context = (owner as AppModeConfigEntranceFragment).binding.root.context
                WebViewActivity.start(
                    context,
                    "https://www.appvendor.example/help/what-is-app-mode-and-how-do-I-use-it.html"
                )
                Unit
            }
            10 -> {
                val game = result as Game?
                if (game != null) {
                    val boostingGame = RomSdkKit.getBoostingGame()
                    if (boostingGame != null && game.id != boostingGame.id) {
                        val fragment = owner as GameBoostFragment
                        val entrance = fragment.configEntranceFragment
                        // The action code depends on whether the config entrance is active, 10015
                        // if so and 10016 otherwise.
                        AppStateHolder.requestAction(
                            if (entrance.isActive) 10015 else 10016,
                            GameSelectAction(fragment, game)
                        )
                    }
                }
                Unit
            }
            11 -> {
                val response = result as CheckVpnConfigResponse
                val fragment = owner as GlobalModeConfigEntranceFragment
                // Line checks are skipped entirely while the fragment reports busy, so no warning
                // can stack on a running operation.
                if (!GlobalModeConfigEntranceFragment.isBusy()) {
                    // Warn only when the selected line is reported as unavailable.
                    val unavailable = response.lineChecks.firstOrNull { check ->
                        check.lineId == fragment.selectedLine?.id && !check.isAvailable
                    }
                    if (unavailable != null) {
                        CoroutineLauncher.launchMain(GlobalScope, ProxyLineCheckCoroutine2(fragment, response, null))
                    }
                }
                Unit
            }
            12 -> {
                val ordinal = (result as VpnStateEvent).state.ordinal
                val fragment = owner as NavBoostFragment
                // The mask stays visible until the VPN reports started or stopped.
                if (ordinal != 0 && ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal == 3 || ordinal == 4) {
                            AppLogger.Logger.info("UI", "VPN onVpnStopped")
                            fragment.binding.divider.visibility = View.GONE
                        }
                    } else {
                        AppLogger.Logger.info("UI", "VPN onVpnStarted")
                        fragment.binding.divider.visibility = View.GONE
                        val prefs = MmkvStore.of("safeshell_vpn_group")
                        // The flag is set before the event is posted, so the first-connection
                        // event fires at most once per stored preference group.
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
                (owner as SearchBypassFragment).viewModel.searchMode.k(false)
                Unit
            }
            14 -> {
                (owner as SearchTargetAppFragment).loadItems(100, null)
                Unit
            }
            else -> {
                // Only the first purchase is recovered; an empty list passes null on to the
                // coroutine.
                val purchase = (result as List<Purchase>).firstOrNull()
                val fragment = owner as SubscriptionDiscountFragment
                // Launched in the fragment's lifecycle scope, so recovery stops when the fragment
                // is destroyed.
                CoroutineLauncher.launchSafe(
                    androidx.lifecycle.x_2.a(fragment),
                    RecoverPurchaseCoroutine(fragment, purchase, null)
                )
                Unit
            }
        }
    }
}
