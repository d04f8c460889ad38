/*
 * Routes one callback value to one of twelve behaviours chosen by kind, and casts target to the
 * type each branch expects. The branches cover a shared collector slot, a network readiness check,
 * and screen reactions for consent, tunneling, app search, game selection, location loading,
 * sign-in, dialogs, proxy line checks, sharing and subscription recovery. Kind 0 fills the first
 * slot of a Collector whose second slot EventHandler kind 0 fills, so the collector's callback
 * runs only once both handlers have delivered non-null values. Kind 1 returns a Boolean and every
 * other branch returns Unit.
 */
package app.network2

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.account.AccountManager
import app.analytics.AnnouncementClickEvent
import app.analytics.FeedbackEvent
import app.analytics2.EventLogger
import app.boost2.LambdaDispatcher
import app.connectivity.NetworkType2
import app.coroutine.CoroutineLauncher
import app.event2.RedPointDismissedEvent
import app.exceptions.UnmatchedBranchException
import app.games.list.GameListItemData
import app.multipath.ui.DataObserverJob
import app.multipath.ui.VpnConfigFetcher
import app.network.Resource
import app.prefs3.MultiNetworkManager
import app.subscription2.MeTabFragment
import app.subscription2.ProxyLineCheckCoroutine
import app.subscription2.RecoverSubscriptionCoroutine
import app.subscription2.SubscriptionFragment
import app.ui.callbacks.InfoDialogRequest
import app.vpn.VpnManager
import com.sybetro.process.ProcessController
import com.jalvevio.activity.CmpActivity
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.activity.SelectGameActivity
import com.jalvevio.activity.SelectGameServerActivity
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.activity.SignInActivity
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import com.jalvevio.network.response.CheckVpnConfigResponse
import com.jalvevio.web.WebViewActivity

/**
 * Single-argument callback whose behaviour is selected by [kind]; [target] is the object it acts on.
 */
class ActionHandler(
        val kind: Int,
        val target: Any
) : (Any?) -> Any? {
        /**
         * A target or value of the wrong type for the selected kind fails at its cast with
         * ClassCastException.
         */
        override fun invoke(value: Any?): Any? {
                when (kind) {
                        0 -> {
                                val collector = target as Collector
                                // The value is stored even when it is null, so a later null clears
                                // this slot.
                                collector.first = value
                                val other = collector.second
                                // The callback fires on every update while both slots are
                                // non-null, not only the first time both are filled, and always
                                // receives first then second.
                                if (value != null && other != null) {
                                        collector.callback?.invoke(value, other)
                                }
                                return Unit
                        }
                        1 -> {
                                val net = value as NetworkType2
                                val dispatcher = target as LambdaDispatcher
                                // The dispatcher maps the network type to a number. Zero or a
                                // negative number means not ready, and the result stays false
                                // without consulting ProcessController.
                                val net2 = dispatcher.invoke(net) as Number
                                val readinessCode = net2.toInt()
                                var result = false
                                if (readinessCode > 0) {
                                        val guard = ProcessController.lock
                                        val provider = ProcessController.Instance.get()
                                        // Two sources can answer. MultiNetworkManager answers when
                                        // the provider uses its local fallback. Otherwise the
                                        // process manager answers, and it must be non-null and
                                        // support the code.
                                        if (provider.usesLocalFallback()) {
                                                result = MultiNetworkManager.isNetworkUsable(readinessCode)
                                        } else {
                                                try {
                                                        val mgr = provider.getProcessManager()
                                                        if (mgr != null && mgr.isSupportedType(readinessCode)) {
                                                                result = true
                                                        }
                                                } catch (ex: Exception) {
                                                        // Any exception from the process manager is only
                                                        // printed and the result stays false. For example,
                                                        // code 3 with a throwing manager returns false.
                                                        ex.printStackTrace()
                                                }
                                        }
                                }
                                return result
                        }
                        2 -> {
                                val success = value as Boolean
                                val activity = target as CmpActivity
                                // The timeout runnable is removed from the secondFragment view
                                // first, so it cannot run after this result has arrived.
                                activity.binding.secondFragment.removeCallbacks(activity.timeoutRunnable)
                                if (success) {
                                        activity.showConsentManager()
                                } else {
                                        // On failure, only a fromSource of 30 finishes with
                                        // consent. Any other source still shows the consent
                                        // manager, as success does.
                                        if (activity.fromSource == 30) {
                                                activity.finishWithConsent()
                                        } else {
                                                activity.showConsentManager()
                                        }
                                }
                                return Unit
                        }
                        3 -> {
                                val list = value as List<*>
                                val sentinel = MultipathTunnelingActivity.defaultIndex
                                val activity = target as MultipathTunnelingActivity
                                // An empty list that arrives while the pending config request is
                                // still loading is ignored, so an interim empty result does not
                                // replace the content. A non-empty list, or an empty one with no
                                // loading request, is passed on.
                                if (list.isEmpty()) {
                                        val request = activity.pendingConfigRequest
                                        if (request != null && request.isLoading()) {
                                                return Unit
                                        }
                                }
                                // The job runs in lifecycleScope, so it is cancelled when the
                                // activity's lifecycle is destroyed.
                                CoroutineLauncher.launch(activity.lifecycleScope, DataObserverJob(activity, list, null))
                                return Unit
                        }
                        4 -> {
                                val state = value as Resource<*>
                                val sentinel = SearchAppActivity.DEFAULT_VALUE
                                val activity = target as SearchAppActivity
                                when (state.status) {
                                        Resource.ConnectionStatus.LOADING -> activity.showLoadingDialog(true)
                                        else -> {
                                                // Any status other than LOADING hides the dialog and
                                                // then decides the empty view. It is set to 0
                                                // (VISIBLE) only when the data is null or empty and
                                                // the query text is non-blank, and to 8 (GONE)
                                                // otherwise. For example, empty data with the query
                                                // abc shows it, while empty data with a blank query
                                                // hides it.
                                                activity.showLoadingDialog(false)
                                                val box = activity.binding.emptyContainer
                                                val items = state.data as Collection<*>?
                                                if (items == null || items.isEmpty()) {
                                                        val queryText = activity.binding.inputField.text
                                                        if (!queryText.isBlank()) {
                                                                box.visibility = 0
                                                                return Unit
                                                        }
                                                }
                                                box.visibility = 8
                                        }
                                }
                                return Unit
                        }
                        5 -> {
                                val clicked = value as GameListItemData
                                val sentinel = SelectGameActivity.DEFAULT_VALUE
                                val gameInfo = clicked.game
                                // Items without a game do nothing. Otherwise the server picker
                                // opens with 37 and the game as its contract input.
                                if (gameInfo != null) {
                                        val activity = target as SelectGameActivity
                                        activity.selectGameServerLauncher.launch(
                                                SelectGameServerActivity.ContractInput(37, gameInfo),
                                                null
                                        )
                                }
                                return Unit
                        }
                        6 -> {
                                val state = value as Resource<*>
                                val activity = target as SelectLocationActivity
                                // The state is stored before branching so that EventHandler kind 8
                                // can tell whether loading is still in progress when a list
                                // arrives.
                                activity.collectionsState = state
                                // Dispatches on the status ordinal. 0 shows loading, 1 hides it
                                // and resets the loading view, and 2 or 3 start VpnConfigFetcher
                                // in lifecycleScope. Any further ordinal throws
                                // UnmatchedBranchException.
                                when (state.status.ordinal) {
                                        0 -> activity.showLoading(true)
                                        1 -> {
                                                activity.showLoading(false)
                                                activity.binding.loadingView.reset()
                                        }
                                        2, 3 -> CoroutineLauncher.launch(activity.lifecycleScope, VpnConfigFetcher(activity, null))
                                        else -> throw UnmatchedBranchException(0)
                                }
                                return Unit
                        }
                        7 -> {
                                val token = value as String?
                                val sentinel = SignInActivity.DEFAULT_VALUE
                                val activity = target as SignInActivity
                                activity.showLoading(false)
                                // A non-null, non-empty token counts as success. An info dialog
                                // with the string resource is launched, the token is returned as
                                // the web_result extra with result code -1 (RESULT_OK), and the
                                // activity finishes. A null or empty token shows the error and
                                // logs out.
                                if (!token.isNullOrEmpty()) {
                                        val summary = activity.getString(2131886837)
                                        CoroutineLauncher.launchOn(K8.m0_2.d, InfoDialogRequest(AppContext.context, summary, true, false, null))
                                        activity.setResult(-1, Intent().putExtra("web_result", token))
                                        activity.finish()
                                } else {
                                        activity.showSignInError()
                                        AccountManager.logout(null)
                                }
                                return Unit
                        }
                        8 -> {
                                val btn = value as View
                                val dialog = target as com.jalvevio.dialog.ConfirmDialogFragment
                                // Same as EventHandler kind 10: result 2 is recorded on the dialog
                                // before it is dismissed.
                                dialog.setResult(2)
                                dialog.dismiss()
                                return Unit
                        }
                        9 -> {
                                // The response must be non-null, and the double-bang throws
                                // NullPointerException otherwise.
                                val it = (value as CheckVpnConfigResponse?)!!
                                val fragment = target as AppModeConfigEntranceFragment
                                val lines = it.lines
                                if (lines.isNotEmpty()) {
                                        // A check starts only when at least one line is not valid
                                        // and VpnManager.isConnectedFor(2) is false. The coroutine
                                        // runs in the fragment's lifecycleScope.
                                        val first = lines.firstOrNull { !it.isLineValid }
                                        if (first != null && !VpnManager.isConnectedFor(2)) {
                                                CoroutineLauncher.launch(fragment.lifecycleScope, ProxyLineCheckCoroutine(it, null))
                                        }
                                }
                                return Unit
                        }
                        10 -> {
                                val btn = value as View
                                EventLogger.trackEvent(FeedbackEvent("share_with_friends"))
                                val fragment = target as MeTabFragment
                                // The dismissed flag is persisted in the safeshell_ui_group
                                // preferences before the red point is hidden with 8 (GONE) and
                                // RedPointDismissedEvent is posted.
                                val redPointPref = ApiPrefs.safeShellUi.getGroup("safeshell_ui_group")
                                redPointPref.putBoolean("share_app_red_point_dismissed", true)
                                val shareAppRedpoint = fragment.binding.shareAppRedpoint
                                shareAppRedpoint.visibility = 8
                                R9.b_2.b().e(RedPointDismissedEvent())
                                val config = AppPreferences.getConfig()
                                // The share page opens only when both the config and its
                                // shareWithFriendsUrl are non-null, and it uses the clicked
                                // button's context.
                                if (config != null) {
                                        val url = config.shareWithFriendsUrl
                                        if (url != null) {
                                                val windowCallback = WebViewActivity.pendingWindowCallback
                                                var c: Context = btn.context
                                                WebViewActivity.WebViewLauncher.launch(c, url, false, true, 96, 124)
                                        }
                                }
                                return Unit
                        }
                        else -> {
                                // Every kind not matched above, negatives included, lands here. It
                                // logs the subscription_page announcement click, then starts
                                // RecoverSubscriptionCoroutine only if the fragment has a scope.
                                val btn = value as View
                                EventLogger.trackEvent(AnnouncementClickEvent("subscription_page"))
                                val fragment = target as SubscriptionFragment
                                val scope = CoroutineLauncher.scopeOf(fragment)
                                if (scope != null) {
                                        CoroutineLauncher.launchOn(scope, RecoverSubscriptionCoroutine(null, fragment, true))
                                }
                                return Unit
                        }
                }
        }
}
