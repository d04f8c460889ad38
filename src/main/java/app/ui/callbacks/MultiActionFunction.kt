package app.ui.callbacks

import android.view.View
import androidx.lifecycle.lifecycleScope
import subscription.UserSession
import app.analytics.GdprAuthEvent
import app.analytics.HomeButtonClickEvent
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.boost.BoostDelays
import app.games.list.ClickAction
import app.host.HostConfig
import app.log.LogUtil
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
import com.quameza.romsdk.model.Game
import com.jalvevio.R
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.activity.SelectGameServerActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment
import com.jalvevio.model.BypassInfo
import com.jalvevio.widget.BoostLottieView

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
            0 -> {
                val isStart = value as Boolean
                this.onAnimationStartOrEnd(isStart)
            }
            1 -> {
                this.onSignOutClicked(value as View)
            }
            2 -> {
                this.onUserInfoStatusChanged(value as Resource<*>)
            }
            3 -> {
                this.onAppListStatusChanged(value as Resource<*>)
            }
            4 -> {
                this.onGameClicked(value as Game)
            }
            5 -> {
                this.onBackPressed(value as View)
            }
            6 -> {
                this.onActionClicked(value as View)
            }
            7 -> {
                this.onNavigateToCustomizeList(value as View)
            }
            8 -> {
                this.onBoostTimesLoaded(value as BoostDelays?)
            }
            9 -> {
                this.onBypassListStatusChanged(value as List<*>)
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

    // Scale the ring view according to the lottie view's current state and the given flag.
    private fun onAnimationStartOrEnd(isEnd: Boolean) {
        with(target as BoostLottieView) {
            val ringView = binding.ringView
            if (state == BoostLottieView.State.INIT) {
                if (isEnd) {
                    ringView.animate().scaleX(0.55f).scaleY(0.55f).setUpdateListener(scaleListener).start()
                } else {
                    ringView.animate().scaleX(1f).scaleY(1f).setUpdateListener(scaleListener).start()
                }
            } else if (state == BoostLottieView.State.CONNECTED) {
                if (isEnd) {
                    ringView.animate().scaleX(0.495f).scaleY(0.495f).setUpdateListener(scaleListener).start()
                } else {
                    ringView.animate().scaleX(0.55f).scaleY(0.55f).setUpdateListener(scaleListener).start()
                }
            }
        }
    }

    // Show the sign-out dialog and track the sign-out click with the account e-mail.
    private fun onSignOutClicked(view: View) {
        val dialog = (target as AccountCenterActivity).accountViewModel.value
        dialog.show(target.supportFragmentManager, "sign_out_dialog")
        // Track sign out event
        val email = UserSession.getInstance().userInfo?.userName.orEmpty()
        app.analytics2.EventLogger.trackEvent(app.analytics.GdprAuthEvent("sign_out", email))
    }

    // On a failed or errored config request, notify with the config URL.
    private fun onUserInfoStatusChanged(status: Resource<*>) {
        with(target as MainActivity) {
            if (status.status == Resource.ConnectionStatus.FAILED ||
                status.status == Resource.ConnectionStatus.ERROR) {
                Notifier.notify(status.message, "https://${HostConfig.currentHost.domain}/a/v1/vpn/config/android", getString(R.string.check_now))
            }
        }
    }

    // Store the app list status and start the loading coroutine for the first status constant.
    private fun onAppListStatusChanged(status: Resource<*>) {
        with(target as SelectAppActivity) {
            lazyAppList = status
            // Ordinal 0 is the first ConnectionStatus constant. Reordering that enum changes which
            // status starts the loading coroutine.
            if (status.status.ordinal == 0) {
                CoroutineLauncher.launchInScope(lifecycleScope, ShowLoadingCoroutine(this, null))
            }
        }
    }

    // Handle game click from the game list: ask before switching game if boosting, otherwise return result directly.
    private fun onGameClicked(game: Game): Boolean {
        (target as SelectGameServerActivity).apply {
            if (AppStateHolder.isGameBoostActive()) {
                // Reselecting the game that is already boosting returns it directly without the
                // switch prompt. A null selected game counts as different.
                if (game.gid != AppStateHolder.instance().selectedGame.value?.gid) {
                    selectedGame = game
                    dialogLauncher.value.showSafely(supportFragmentManager, "switch_game_vpn_dialog")
                } else {
                    returnSelectedGame(game)
                }
            } else {
                returnSelectedGame(game)
            }
        }
        return true
    }

    // Forward the back button click to the activity's back-press dispatcher.
    private fun onBackPressed(view: View) {
        (target as SafeShellActivity).onBackPressedDispatcher.onBackPressed()
    }

    // Run the click action held as target.
    private fun onActionClicked(view: View) {
        (target as ClickAction).invoke()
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
                val beforeTimeSeconds = response?.beforeMs ?: -1L
                val afterTimeSeconds = response?.afterMs ?: -1L
                lottieView.binding.apply {
                    beforeDelay.setFormattedDuration(beforeTimeSeconds, "--")
                    afterDelay.setFormattedDuration(afterTimeSeconds, "--")
                }
            }
        }
    }

    // Handle bypass list change: reload the global-mode VPN if the list differs, then update the UI and adapter.
    private fun onBypassListStatusChanged(data: List<*>) {
        with(target as GlobalModeConfigEntranceFragment) {
            if (GlobalModeConfigEntranceFragment.isGlobalModeActive()) {
                // Counts as the same set when sizes match and every entry with non-null appInfo
                // matches a connected bypass by package name and uid. An entry without appInfo
                // makes the lists differ. Duplicates are not counted, so [A, A] matches a
                // connected [A, B].
                val isListSame = VpnManager.connectedBypass.size.let { size ->
                    if (size == data.size) {
                        (data as List<BypassInfo>).all { bypassInfo ->
                            val appInfo = bypassInfo.appInfo
                            appInfo != null && VpnManager.connectedBypass.any { item ->
                                appInfo.packageName == item.packageName && appInfo.uid == item.uid
                            }
                        }
                    } else {
                        false
                    }
                }
                if (!isListSame) {
                    LogUtil.Holder.Default.i("VPN", "Global-Mode reload vpn due to bypass list changed")
                    VpnManager.reloadConfig(1, false)
                }
            }
            if (data.isEmpty()) {
                binding.apply {
                    subTitle.text = getString(R.string.no_customized_list)
                    configBottomOptional.visibility = View.VISIBLE
                    configBottomStack.visibility = View.GONE
                }
            } else {
                binding.apply {
                    subTitle.text = getString(R.string.customize_list)
                    configBottomOptional.visibility = View.GONE
                    configBottomStack.visibility = View.VISIBLE
                }
            }

            val adapter = this.adapter
            val apps = adapter.apps
            // Order-sensitive element comparison. An unchanged list returns early and skips
            // notifyDataSetChanged and a full rebind.
            val isListEqual = apps.size == data.size && data.withIndex().all { it.value == apps[it.index] }

            if (isListEqual) return

            // Clears and refills the adapter's own list in place, so the adapter keeps the same
            // list instance.
            apps.clear()
            apps.addAll(data as List<BypassInfo>)
            adapter.notifyDataSetChanged()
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
            app.analytics.HomeButtonClickEvent(
                button_name = "subscription_button",
                is_connect = isConnected,
                null
            )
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
        SubscriptionActivity.start(activity, requestCode, null)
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
                subscriptionChecked = true
                return
            }
            // Reached only for a non-loading status. It resets the flag and hides loading before
            // branching on success.
            subscriptionChecked = false
            setLoading(false)
            if (status.status == Resource.ConnectionStatus.SUCCESS) {
                // On success, user info is refreshed with ActionRouter(9) and ActionRunner(3) as
                // the callbacks bound to this fragment.
                UserSession.getInstance().fetch(
                    ActionRouter(9, target),
                    ActionRunner(3, target)
                )
            } else {
                showPaymentFailure(status.message, status.code)
            }
        }
    }
}
