/*
 * Routes one callback value to one of fifteen behaviours chosen by kind, casts target to the type
 * each branch needs, and returns Unit from every branch. Kind 0 fills the second slot of the
 * Collector whose first slot ActionHandler kind 0 fills, so the shared callback gets the pair in
 * first-then-second order once both are non-null. Kind 8 reads the collectionsState that
 * ActionHandler kind 6 stores on SelectLocationActivity, and drops empty lists while that state is
 * LOADING. The other kinds react to picks and clicks by launching screens, coroutines, locale
 * changes or dialogs, and any kind outside 0 to 13 starts subscription recovery.
 */
package app.network2

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.analytics.AnnouncementClickEvent
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.coroutine.CoroutineLauncher
import app.event2.NoticePopupManager
import app.feedback4.AppLogger
import app.games.list.ProxyListAdapter
import app.games.list.TunnelingInfo
import app.holder.MultiActionHandler
import app.intent.IntentLauncher
import app.locale.AppLocales
import app.model.LanguageItem
import app.multipath.ui.MultipathDataObserverJob
import app.network.Resource
import app.runner.ActivityTransitionOptions
import app.search.SearchBypassCoroutine
import app.subscription2.RecoverSubscriptionCoroutine
import app.subscription2.SearchBypassFragment
import app.subscription2.SearchTargetAppFragment
import app.subscription2.SubscriptionFragment
import app.subscription2.VpnConnectFragment
import app.transition.SharedElementPair
import com.gzsll.jsbridge.b_2
import com.jalvevio.activity.AddWebsiteActivity
import com.jalvevio.activity.CheckExposeSubscription
import com.jalvevio.activity.LanguageActivity
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.model.BypassInfo
import com.jalvevio.web.WebViewActivity
import java.util.Objects
import kotlin.Pair

/**
 * Single-argument callback whose behaviour is selected by [kind]; [target] is the object it acts on.
 */
class EventHandler(
        val kind: Int,
        val target: Any
) : (Any?) -> Any? {
        override fun invoke(value: Any?): Any? {
                when (kind) {
                        0 -> {
                                val collector = target as Collector
                                // The value is stored even when null. The callback argument order
                                // stays first then second, although this side delivers the second
                                // value.
                                collector.second = value
                                val first = collector.first
                                if (value != null && first != null) {
                                        collector.callback?.invoke(first, value)
                                }
                                return Unit
                        }
                        1 -> {
                                val snakeCaseInput = value as String?
                                val converter = target as b_2
                                converter.a(snakeCaseInput)
                                return Unit
                        }
                        2 -> {
                                val view = value as View
                                val sentinel = AddWebsiteActivity.DEFAULT_FLAGS
                                val activity = target as AddWebsiteActivity
                                // Opens the location picker with request input 39 and the
                                // currently selected line.
                                activity.selectLocationLauncher.launch(
                                        SelectLocationActivity.ContractInput(39, activity.selectedLine, null),
                                        null
                                )
                                return Unit
                        }
                        3 -> {
                                val activity = target as LanguageActivity
                                val selected = value as LanguageItem
                                val sentinel = LanguageActivity.DEFAULT_VALUE
                                // The breadcrumb records the localized language name from the
                                // item's string resource, not its tag.
                                val languageName = activity.getString(selected.descResId)
                                EventLogger.trackEvent(
                                        Breadcrumb(
                                                "language_page_click_app",
                                                arrayOf(Pair("button_name", languageName)),
                                                true,
                                                false
                                        )
                                )
                                val locale = selected.tag
                                val lang = AppLocales.forLanguageTags(locale)
                                val mgr = androidx.appcompat.app.f_2.d
                                // requireNonNull throws NullPointerException if forLanguageTags
                                // returned null, so no locale change happens then.
                                val resolvedLocales = Objects.requireNonNull(lang)
                                // From API 33, the language tag string is passed on only when
                                // f_2.i() returns non-null. Below 33, the stored f_2.i_3 locales
                                // are replaced instead.
                                if (Build.VERSION.SDK_INT >= 33) {
                                        val platformId = androidx.appcompat.app.f_2.i()
                                        if (platformId != null) {
                                                val platformLocaleList = androidx.appcompat.app.f_2.a_2.a(resolvedLocales.impl.toLanguageTags())
                                                androidx.appcompat.app.f_2.b_2.b(platformId, platformLocaleList)
                                        }
                                } else {
                                        // Skips the update when the locales are unchanged.
                                        // Otherwise the swap and the calls over D happen while
                                        // holding E.
                                        if (resolvedLocales != androidx.appcompat.app.f_2.i_3) {
                                                val lock = androidx.appcompat.app.f_2.E
                                                val locked = lock
                                                synchronized(locked) {
                                                        androidx.appcompat.app.f_2.i_3 = resolvedLocales
                                                        val registry = androidx.appcompat.app.f_2.D
                                                        val iterator = registry.iterator()
                                                        while (iterator.hasNext()) {
                                                                val ref = iterator.next()
                                                                val manager = ref.get()
                                                                // Entries whose get() returns null are skipped, and
                                                                // every non-null one has d() called.
                                                                if (manager != null) {
                                                                        manager.d()
                                                                }
                                                        }
                                                }
                                        }
                                }
                                return Unit
                        }
                        4 -> {
                                val isExposeSubscriptionEnable = value as Boolean
                                // Only a false value acts. True falls through to return Unit.
                                if (!isExposeSubscriptionEnable) {
                                        val activity = target as MainActivity
                                        // On first open, game mode shows the notice popup.
                                        // Otherwise the subscription page is launched with 241 and
                                        // 8, and expose_subs_done is set, when the config or its
                                        // switches are missing or isExposeSubscriptionEnable is
                                        // set.
                                        if (activity.firstOpenApp) {
                                                if (AppPreferences.isGameMode()) {
                                                        NoticePopupManager().fetchAndShow(activity, MultiActionHandler(3))
                                                } else {
                                                        val cfg = AppPreferences.getConfig()
                                                        val switches = cfg?.switches
                                                        if (cfg == null || switches == null || switches.isExposeSubscriptionEnable) {
                                                                val rootLogger = AppLogger.enabled
                                                                AppLogger.Logger.LogTree.instance.i("UI", "auto expose subscription page from first time")
                                                                val fromValue = SubscriptionActivity.defaultFrom
                                                                SubscriptionActivity.SubscriptionLauncher.launch(activity, 241, null, 8)
                                                                activity.expose_subs_done = true
                                                        }
                                                }
                                        } else if (!activity.pendingVipAction) {
                                                CoroutineLauncher.launch(activity.lifecycleScope, CheckExposeSubscription(activity, null))
                                        }
                                } else {
                                        val sentinel = MainActivity.DEFAULT_VALUE
                                }
                                return Unit
                        }
                        5 -> {
                                val showLoading = value as Boolean?
                                val sentinel = MultipathTunnelingActivity.defaultIndex
                                val activity = target as MultipathTunnelingActivity
                                // The nullable flag goes to the job unchanged, null included, and
                                // the job is cancelled with the activity's lifecycle.
                                CoroutineLauncher.launch(activity.lifecycleScope, MultipathDataObserverJob(showLoading, activity, null))
                                return Unit
                        }
                        6 -> {
                                val bypassInfo = value as BypassInfo
                                val sentinel = SearchAppActivity.DEFAULT_VALUE
                                // The chosen bypass is wrapped in a Result under arg_result with
                                // result -1 (RESULT_OK). Back navigation is then triggered so the
                                // activity closes with that result set.
                                val payload = Intent().putExtra("arg_result", SearchAppActivity.Result(bypassInfo))
                                val activity = target as SearchAppActivity
                                activity.setResult(-1, payload)
                                activity.onBackPressedDispatcher.onBackPressed()
                                return Unit
                        }
                        7 -> {
                                val view = value as View
                                val sentinel = SelectAppActivity.DEFAULT_VALUE
                                val activity = target as SelectAppActivity
                                val binding = activity.binding
                                // Each header view is paired with its own transitionName for a
                                // shared-element transition. The search screen is then launched
                                // with request code 28 and those options.
                                val first = SharedElementPair(binding.headerRow, binding.headerRow.transitionName)
                                val binding1 = activity.binding
                                val second = SharedElementPair(binding1.titleText, binding1.titleText.transitionName)
                                val binding2 = activity.binding
                                val third = SharedElementPair(binding2.iconImage, binding2.iconImage.transitionName)
                                val options = ActivityTransitionOptions.makeSceneTransitionAnimation(
                                        activity,
                                        first,
                                        second,
                                        third
                                )
                                val requestCode = 28
                                activity.searchLauncher.launch(requestCode, options)
                                return Unit
                        }
                        8 -> {
                                val proxyList = value as List<*>
                                val sentinel = SelectLocationActivity.UNSET_MODE
                                // Mirrors ActionHandler kind 3. An empty list is dropped while the
                                // stored state is LOADING. A non-empty list, or an empty one once
                                // loading has ended or no state is stored, replaces the lists,
                                // with a fresh empty list as the first argument.
                                if (proxyList.isEmpty()) {
                                        val currentState = (target as SelectLocationActivity).collectionsState
                                        if (currentState?.status == Resource.ConnectionStatus.LOADING) {
                                                return Unit
                                        }
                                }
                                (target as SelectLocationActivity).updateLocationLists(ArrayList(), proxyList)
                                return Unit
                        }
                        9 -> {
                                val view = value as View
                                val callback1 = (target as ProxyListAdapter).footerListener
                                // Does nothing when no footer listener is set.
                                callback1?.invoke()
                                return Unit
                        }
                        10 -> {
                                val btn = value as View
                                val dialog = target as com.jalvevio.dialog.ConfirmDialogFragment
                                // Same as ActionHandler kind 8: result 2 is recorded on the dialog
                                // before it is dismissed.
                                dialog.setResult(2)
                                dialog.dismiss()
                                return Unit
                        }
                        11 -> {
                                val view = value as View
                                val windowCallback = WebViewActivity.pendingWindowCallback
                                // The help page opens with the fragment root's context, and
                                // IntentLauncher is enabled only after the launch call returns.
                                val context = (target as VpnConnectFragment).binding.root.context
                                WebViewActivity.WebViewLauncher.launch(
                                        context,
                                        "https://www.product-site.example/help/why-restart-streaming-apps-after-vpn-connect.html?channel=mobile",
                                        false,
                                        false,
                                        null,
                                        508
                                )
                                IntentLauncher.setEnabled(true)
                                return Unit
                        }
                        12 -> {
                                val value = value as String?
                                val viewModel = (target as SearchBypassFragment).viewModel
                                // A null query throws NullPointerException here. A non-null query
                                // starts SearchBypassCoroutine in viewModelScope, which is
                                // cancelled when the ViewModel is cleared.
                                value!!
                                K8.g_2.b(viewModel.viewModelScope, null, null, SearchBypassCoroutine(value, viewModel, null), 3)
                                return Unit
                        }
                        13 -> {
                                val proxyTunnelingInfo = value as TunnelingInfo
                                val tunnelingInfo = proxyTunnelingInfo.proxyTunnelingInfo
                                val line = tunnelingInfo?.proxyLine
                                val fragment = target as SearchTargetAppFragment
                                // Only entries with a proxy line ask for deletion. The info is
                                // stored as pendingDeleteInfo before the confirm dialog is shown
                                // under the tag delete_dialog.
                                if (line != null) {
                                        fragment.pendingDeleteInfo = tunnelingInfo
                                        val dialog = fragment.confirmDialog.value
                                        val fm = fragment.childFragmentManager
                                        dialog.showDialog(fm, "delete_dialog")
                                }
                                val current = proxyTunnelingInfo.proxyTunnelingInfo
                                // The selection with 97 is dispatched for every entry, with or
                                // without a proxy line, and uses the tunneling name or an empty
                                // string when there is no tunneling info.
                                fragment.dispatchSelection(97, if (current != null) current.name else "")
                                return Unit
                        }
                        else -> {
                                // Any kind not matched above lands here. It matches
                                // ActionHandler's fallback except that it logs freetrial_milestone
                                // as the announcement click.
                                val view = value as View
                                EventLogger.trackEvent(AnnouncementClickEvent("freetrial_milestone"))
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
