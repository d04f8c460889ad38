package app.ui.callbacks

import android.view.View
import androidx.lifecycle.lifecycleScope
import subscription.UserSession
import app.analytics.GdprAuthEvent
import app.analytics.HomeButtonClickEvent
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.boost.ConnectionEvent as BoostDelays
import com.jalvevio.network.response.VpnConfigAppResponse
import app.multipath.ui.ActionRunner
import app.multipath.ui.ShowLoadingCoroutine
import app.network.Resource
import app.network2.AppPreferences
import app.boost5.AppStateHolder
import app.subscription.ActionRouter
import app.subscription2.GameBoostFragment
import app.subscription2.NavBoostFragment
import app.subscription2.SearchTargetAppFragment
import app.subscription2.SubscriptionFragment
import app.ui.text.CoroutineLauncher
import app.ui.text.setFormattedDuration
import app.vpn.VpnManager
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.model.Game
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.activity.SelectGameServerActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.fragment.AppModeConfigEntranceFragment

/**
 * Dispatches on action. The value passed to invoke must have the type that branch casts to, or a
 * ClassCastException is thrown. target must also match the branch's expected type.
 */
class MultiActionFunction(
    val action: Int,
    val target: Any
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (action) {
            1 -> {
                this.onSignOutClicked(value as View)
            }
            3 -> {
                this.onAppListStatusChanged(value as Resource<*>)
            }
            4 -> {
                this.onGameClicked(value as Game)
            }
            7 -> {
                this.onNavigateToCustomizeList(value as View)
            }
            8 -> {
                this.onBoostTimesLoaded(value as BoostDelays?)
            }
            10 -> {
                this.onNavigateToSubscription(value as View)
            }
            11 -> {
                this.onBackClicked(value as Unit)
            }
            else -> {
                // Every action other than 0 to 11 falls through to here, so an unknown code is
                // treated as an order-status update.
                this.onOrderStatusChanged(value as Resource<*>)
            }
        }
    }

    // Show the sign-out dialog and track the sign-out click with the account e-mail.
    private fun onSignOutClicked(view: View) {
        val dialog = (target as AccountCenterActivity).accountViewModel.getOrCreateDialog()
        dialog.show(target.supportFragmentManager, "sign_out_dialog")
        // Track sign out event
        val email = UserSession.getInstance().getUserInfo()?.userName.orEmpty()
        app.analytics2.EventLogger.trackEvent(app.analytics.GdprAuthEvent("sign_out", email))
    }

    // Store the app list status and start the loading coroutine for the first status constant.
    private fun onAppListStatusChanged(status: Resource<*>) {
        with(target as SelectAppActivity) {
            @Suppress("UNCHECKED_CAST")
            vpnConfigAppSource = status as Resource<VpnConfigAppResponse>
            // Ordinal 0 is the first ConnectionStatus constant. Reordering that enum changes which
            // status starts the loading coroutine.
            if (status.status.ordinal == 0) {
                CoroutineLauncher.launchInScope(lifecycleScope) { ShowLoadingCoroutine(this@with)() }
            }
        }
    }

    // Handle game click from the game list: ask before switching game if boosting, otherwise return result directly.
    private fun onGameClicked(game: Game): Boolean {
        (target as SelectGameServerActivity).apply {
            if (AppStateHolder.isBoosting()) {
                // Reselecting the game that is already boosting returns it directly without the
                // switch prompt. A null selected game counts as different.
                if (game.gid != RomSdkKit.getBoostingGame()?.gid) {
                    selectedGame = game
                    dialogLauncher.getOrCreateDialog().showSafely(supportFragmentManager, "switch_game_vpn_dialog")
                } else {
                    returnSelectedGame(game)
                }
            } else {
                returnSelectedGame(game)
            }
        }
        return true
    }

    // Forward the click to the customize-list entry and track it.
    private fun onNavigateToCustomizeList(view: View) {
        with(target as AppModeConfigEntranceFragment) {
            binding.contentLayout.performClick()
            EventLogger.trackEvent(Breadcrumb("appmode_customizelist_click_app", arrayOf(), true, false))
        }
    }

    // Handle boost times loaded: update the before/after delay texts, "--" when missing.
    private fun onBoostTimesLoaded(response: BoostDelays?) {
        with(target as GameBoostFragment) {
            binding.apply {
                val beforeTimeSeconds = response?.ping ?: -1L
                val afterTimeSeconds = response?.speed ?: -1L
                lottieView.binding.apply {
                    downloadValue.setFormattedDuration(beforeTimeSeconds, "--")
                    uploadValue.setFormattedDuration(afterTimeSeconds, "--")
                }
            }
        }
    }

    // ========================================================================
    // Subscription Navigation
    // ========================================================================

    /**
     * Handle "Subscribe Now" button click.
     * Tracks the click, picks the request code from the last VPN mode and opens [SubscriptionActivity].
     *
     * @param view The clicked view (unused)
     */
    private fun onNavigateToSubscription(view: View) {
        // Track click BEFORE launching subscription activity
        val isConnected = VpnManager.isConnected()
        app.analytics2.EventLogger.trackEvent(
            app.analytics.HomeButtonClickEvent("subscription_button", isConnected)
        )
        // Determine VPN mode from last connected state
        val vpnMode = AppPreferences.resolveLastVpnMode(null)
        // Maps the last VPN mode to the request code given to SubscriptionActivity. Any other
        // mode, including no recorded mode, uses 80.
        val requestCode = when (vpnMode) {
            1 -> 249
            2 -> 248
            3 -> 247
            else -> 80
        }
        // Returns without navigating when the fragment is detached. The click has already been
        // tracked by then.
        val activity = (target as NavBoostFragment).activity ?: return
        SubscriptionActivity.SubscriptionLauncher.launch(activity, requestCode, null)
    }

    private fun onBackClicked(unit: Unit) {
        (target as SearchTargetAppFragment).dispatchSelection(
            99,
            null
        )
    }

    // Handle order status change: close any previous loading state and fetch user info when success.
    private fun onOrderStatusChanged(status: Resource<*>) {
        with(target as SubscriptionFragment) {
            // While loading, only the checked flag is set. Loading UI and the result handling wait
            // for a final status.
            if (status.isLoading) {
                purchaseInProgress = true
                return
            }
            // Reached only for a non-loading status. It resets the flag and hides loading before
            // branching on success.
            purchaseInProgress = false
            setLoading(false)
            if (status.status == Resource.ConnectionStatus.SUCCESS) {
                // On success, user info is refreshed with ActionRouter(9) and ActionRunner(3) as
                // the callbacks bound to this fragment.
                UserSession.getInstance().syncUserInfo(
                    { ActionRouter(9, target)(it) },
                    { ActionRunner(3, target)() }
                )
            } else {
                onSubscriptionFailed(status.message, status.code ?: 0)
            }
        }
    }
}
