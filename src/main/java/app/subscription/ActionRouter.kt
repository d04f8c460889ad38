/*
 * Runs one of several UI and billing reactions, chosen by the integer kind fixed at construction,
 * behind a single one-argument function. invoke casts both the argument and the target to the
 * types that kind expects, runs that branch and returns Unit, so a kind paired with the wrong
 * argument or target fails with a ClassCastException at the cast. The branches do these jobs:
 * forward billing results, dismiss dialogs on a click, redraw the app-mode entrance from a
 * selected-app list and bring the running VPN in line with it, and open pickers. The rest react to
 * order and user-info results on subscription screens. No state is kept beyond kind and target.
 */
package app.subscription

import android.app.Activity
import android.os.SystemClock
import android.view.View
import app.analytics.AnnouncementExposeEvent
import app.analytics.toWhiteListItem
import app.analytics.GameModeClickEvent
import app.analytics.logGuideExpose
import app.analytics.logLimitToastExpose
import app.analytics2.EventLogger
import app.analytics2.Breadcrumb
import app.bootstrap.SelectedAppRepository
import app.dialog.ConfirmDialog
import app.feedback4.AppLogger
import app.games.list.TunnelingInfo
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.MmkvStore
import app.network.Resource
import app.subscription2.RecoverOrderToast
import app.subscription2.SearchTargetAppFragment
import app.subscription2.SubscriptionDiscountFragment
import app.subscription2.SubscriptionFragment
import app.ui.callbacks.InfoDialogRequest
import app.ui.callbacks.ClickAction
import app.ui.text.CoroutineLauncher
import app.vpn.VpnManager
import app.vpn.VpnModeChecker
import com.android.billingclient.api.BillingResult
import com.jalvenex.model.VpnError
import com.jalvevio.activity.SearchGameActivity
import com.jalvevio.activity.SelectGameActivity
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.dialog.BaseBottomDialogFragment
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import com.jalvevio.fragment.GameModeConfigEntranceFragment
import com.jalvevio.model.SelectedAppInfo
import kotlinx.coroutines.GlobalScope
import subscription.UserInfo2
import subscription.UserSession
import app.network2.LocalStore

// Runs the action selected by [kind] against [target].
@Suppress("UNCHECKED_CAST")
class ActionRouter(val kind: Int, val target: Any) : Function1<Any?, Any> {


    /**
     * Handles an order Resource for the discount fragment. While loading it only sets
     * orderInProgress and returns, leaving the loading view as it is. Any finished state clears
     * the flag and hides loading. Success does not finish the order here: syncUserInfo fetches
     * fresh user info and hands the result to ClickAction(12, this), and a failed sync reports
     * code 2013. Any other status reports the resource's own code and message.
     */
    private fun onConnectionState(p: Any?): Any {
        val state = p as Resource<*>

        (target as SubscriptionDiscountFragment).run {
            if (state.isLoading) {
                orderInProgress = true
                return@run
            }
            orderInProgress = false
            showLoading(false, true)
            if (state.status == Resource.ConnectionStatus.SUCCESS) {
                UserSession.getInstance().syncUserInfo(
                    { ClickAction(12, this)(it) },
                    { showPayError(2013, "sync user info failed, reason: network error.") },
                )
            } else {
                showPayError(state.code, state.message)
            }
        }
        return Unit
    }

    /**
     * Any kind not listed below, including 1, falls to the else branch and is treated as a
     * user-info result for SubscriptionFragment.
     */
    override fun invoke(p: Any?): Any {
        when (kind) {
            0 -> {
                // The BillingResult is split into its response code and debug message, and the
                // target receives them as two arguments.
                val data = p as BillingResult
                val responseCode = data.responseCode
                val debugMessage = data.debugMessage
                target as Function2<Any?, Any?, Any?>
                target.invoke(responseCode, debugMessage)
                return Unit
            }

            // The argument is only checked to be a View, which makes this a click handler; the
            // target is a function that takes no arguments.
            2 -> {
                (p as View)
                target as Function0<*>
                target.invoke()
                return Unit
            }

            3 -> {
                (p as View)
                target as BaseBottomDialogFragment
                // beforeDismiss runs first, while the dialog is still showing.
                target.beforeDismiss()
                target.dismiss()
            }

            4 -> {
                (p as View)
                target as ConfirmDialog
                // The close listener is invoked before the dialog is dismissed.
                target.closeListener.invoke()
                target.dismiss()
            }

            5 -> {
                val appList = p as List<SelectedAppInfo>
                target as AppModeConfigEntranceFragment
                target.binding.root.context
                // An empty list shows the top add frame, hides the recycler and disables
                // clipLayout.
                val configAddVisibility = if (appList.isEmpty()) View.VISIBLE else View.GONE
                target.binding.frameTop.visibility = configAddVisibility
                val isFreeTimeEnabled = AppPreferences.getConfig()?.switches?.fissionEnable == true
                // The header needs three things: the fission switch is on, the list is non-empty
                // and the stored fission expiry is still ahead. For example, with expiry 90,000 ms
                // away the header shows and textOne gets formatDuration(90000).
                val showHeader = isFreeTimeEnabled && !appList.isEmpty() && LocalStore.getFissionExpiredTime() > System.currentTimeMillis()
                target.binding.headerLayout.visibility = if (showHeader) View.VISIBLE else View.GONE
                if (showHeader) {
                    // The free-time line: what is left of the time the fission info gave.
                    target.binding.textOne.text = target.getString(com.jalvevio.R.string.app_mode_free_time_left,
                        app.network2.DateUtils.formatDuration(LocalStore.getFissionExpiredTime() - System.currentTimeMillis()))
                    target.showTipsIfEligible()
                } else {
                    target.cancelTipsHide()
                }
                // The tips need the flag, a non-empty list, no header and no connected VPN, so the
                // header always wins over the tips.
                val shouldShowTips = target.showCustomizeListTips && !appList.isEmpty() && !showHeader && !VpnManager.isConnected()
                val wasShowing = target.tipsVisible
                target.tipsVisible = shouldShowTips
                target.binding.frameBottom.visibility = if (shouldShowTips) View.VISIBLE else View.GONE
                target.tipsView?.visibility = if (shouldShowTips) View.VISIBLE else View.GONE
                // Exposure is logged only when the tips go from hidden to shown. The list is saved
                // as comma-joined whitelist items only while no value is stored, so the first
                // saved list is kept.
                if (shouldShowTips && !wasShowing) {
                    EventLogger.trackEvent(Breadcrumb("app_mode_tooltip_expose_app", arrayOf<Pair<String, Any>>(), true, false))
                    val store = MmkvStore.getInstance("safeshell_event_log_group")
                    if (store.getString("default_app_mode_list", null) == null) {
                        store.putString("default_app_mode_list", appList.joinToString(",") { it.toWhiteListItem() })
                    }
                }
                if (target.showCustomizeListTips && !shouldShowTips) {
                    target.hideCustomizeTips()
                }
                // The subtitle shows for a non-empty list unless the tips are showing without the
                // header.
                target.binding.subtitleText.visibility =
                    if (!appList.isEmpty() && (showHeader || !shouldShowTips)) View.VISIBLE else View.GONE
                val addRectBgVisibility = if (showHeader || shouldShowTips) View.VISIBLE else View.GONE
                target.binding.separator.visibility = addRectBgVisibility
                target.binding.recyclerView.visibility = if (appList.isEmpty()) View.GONE else View.VISIBLE
                // xor true negates, so clipLayout is enabled exactly when the list is non-empty.
                target.binding.clipLayout.isEnabled = appList.isEmpty() xor true
                target.updateConfigAddBackground(addRectBgVisibility == View.VISIBLE)
                // When connected in mode 2, an empty list stops the VPN with error 10006 and skips
                // the reload. A size mismatch reloads, for example 3 connected tunnels against 2
                // listed apps. Otherwise each app is checked in turn.
                if (VpnManager.isConnectedFor(2)) {
                    val shouldDisconnect = if (appList.isEmpty()) {
                        AppLogger.Logger.info("VPN", "APP Mode stop vpn due to empty list")
                        VpnManager.stopVpn(VpnError(10006, "app_mode_clear"))
                        false
                    } else if (VpnManager.connectedMultipathTunneling.size != appList.size) {
                        true
                    } else {
                        var needDisconnect = false
                        for (info in appList) {
                            // A website app whose recorded URL differs from its rules URL forces a
                            // reload. Every other app, including a website app whose URL matches,
                            // needs an entry under its key with the same proxy line id. The first
                            // mismatch ends the loop.
                            if (info.isWebsiteApp && VpnManager.connectedWebsite[info.getTunnelingId()] != info.getWebsiteUrlFromRules()) {
                                needDisconnect = true
                                break
                            } else {
                                val existing = VpnManager.connectedMultipathTunneling[info.key]
                                if (existing == null || existing.id != info.proxyLine?.id) {
                                    needDisconnect = true
                                    break
                                }
                            }
                        }
                        needDisconnect
                    }
                    if (shouldDisconnect) {
                        VpnManager.reloadConfig(2, false)
                    }
                }
                val adapter = target.adapter
                // The adapter gets the list after all visibility work, and the guide exposure is
                // logged on every update.
                adapter.submitList(appList)
                logGuideExpose(16)
                return Unit
            }

            6 -> {
                (p as View)
                target as GameModeConfigEntranceFragment
                // isFirstVisit is set before the game picker is launched.
                target.isFirstVisit = true
                EventLogger.trackEvent(GameModeClickEvent("select_game"))
                target.selectGameLauncher.launch(
                    SelectGameActivity.ContractInput(36),
                    null,
                )
                return Unit
            }

            7 -> {
                val info = p as TunnelingInfo
                target as SearchTargetAppFragment
                val proxy = info.proxyTunnelingInfo
                val proxyLine = proxy?.proxyLine

                // An app that already has a proxy line opens the location picker and dispatches 87
                // with no limit check. Only a new app is checked against appLimit.
                if (proxyLine != null) {
                    if (proxy != null) {
                        target.selectLocationLauncher.launch(
                            SelectLocationActivity.ContractInput(27, null, proxy),
                            null,
                        )
                    }
                    target.dispatchSelection(
                        87,
                        proxy?.getTunnelingName() ?: "",
                    )
                } else {
                    val selected = SelectedAppRepository.selectedAppsLiveData.value
                    val appLimit = target.appLimit.value
                    // A missing selection counts as 0. With a limit of 5 and 5 apps already
                    // selected, the limit dialog and limit-toast exposure replace the picker, and
                    // nothing is dispatched.
                    if ((selected?.size ?: 0) >= appLimit) {
                        val text = target.getString(2131886173, appLimit)
                        CoroutineLauncher.launchIn(
                            GlobalScope,
                            InfoDialogRequest(
                                AppContext.getContextOrFallback(),
                                text,
                                true,
                                false,
                                null,
                            ),
                        )
                        logLimitToastExpose(proxy?.getTunnelingName() ?: "")
                    } else {
                        if (proxy != null) {
                            target.selectLocationLauncher.launch(
                                SelectLocationActivity.ContractInput(27, null, proxy),
                                null,
                            )
                        }
                        target.dispatchSelection(
                            86,
                            proxy?.getTunnelingName() ?: "",
                        )
                    }
                }
                return Unit
            }

            8 -> {
                return onConnectionState(p)
            }

            else -> {
                val info = p as UserInfo2?
                val target2 = target as SubscriptionFragment

                if (info != null && info.isVip()) {
                    // A hidden fragment reuses lastFromSource. When the panel is shown, the source
                    // is 20 if clSubscription is not visible and 19 otherwise. In every other case
                    // it is 19.
                    val sourceFrom = when {
                        !target.isVisible -> target.lastFromSource
                        target.subscriptionPanelShown -> if (target.binding.clSubscription.visibility != View.VISIBLE) 20 else 19
                        else -> 19
                    }
                    val subscriptionId = info.subscriptionProductId ?: ""
                    val expireTime = info.expireTime
                    // Time since the view started, on the elapsedRealtime clock that viewStartTime
                    // is compared against.
                    val elapsed = SystemClock.elapsedRealtime() - target2.viewStartTime
                    EventLogger.trackEvent(
                        AnnouncementExposeEvent(
                            sourceFrom,
                            true,
                            null,
                            null,
                            subscriptionId,
                            expireTime,
                            elapsed,
                        ),
                    )

                    // The recover toast is launched only when a scope can be found for the
                    // fragment.
                    val scope = CoroutineLauncher.scopeOf(target2)
                    if (scope != null) {
                        CoroutineLauncher.launchIn(scope) { RecoverOrderToast(target2).show() }
                    }

                    // RESULT_OK is set unless fromSource is 80. Then sign-in or close runs, and
                    // only after that is resultCallback told true.
                    if (target2.fromSource != 80) {
                        target2.activity?.setResult(Activity.RESULT_OK)
                    }

                    target2.startSignInOrClose()

                    target2.resultCallback?.invoke(true)
                } else {
                    // A null or non-VIP user fails with code 2013, and the message carries both
                    // states; a null user gives null for each.
                    val vipState = info?.vipState
                    val subscriptionState = info?.subscriptionState
                    target2.onSubscriptionFailed(
                        "sync user info failed, reason: current user is not vip, vipState:$vipState subscriptionState:$subscriptionState",
                        2013,
                    )
                }
            }


        }
        return Unit
    }
}
