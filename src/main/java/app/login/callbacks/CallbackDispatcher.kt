/*
 * Runs one of several UI and login actions behind a single one-argument callback type, chosen by
 * the integer kind fixed at construction. Each branch casts both the input and the stored context
 * to the types that kind expects, so a mismatch throws ClassCastException. Kinds 0 to 10 have
 * their own branches, covering one-tap sign-in, subscription queries, click handlers that log
 * analytics and open screens, list and loading updates. Any other kind treats the input as a URL.
 */
package app.login.callbacks

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.C_2
import androidx.lifecycle.x_2
import app.account.GoogleLoginCallback
import app.analytics.GuideButtonClickEvent
import app.analytics.HomeButtonClickEvent
import app.analytics.countCustomDomains
import app.analytics.toJsonString
import app.analytics2.EventLogger
import app.net.api.TabPagerAdapter
import app.network.Resource
import app.network2.AppContext
import app.network2.LocalStore
import app.request.RequestQueue
import app.subscription.SubscriptionQueryCallback
import app.subscription2.GuideFragment
import app.subscription2.SearchBypassFragment
import app.subscription2.SearchTargetAppFragment
import app.subscription2.SubscriptionFragment
import app.subscription2.UpdateResultCoroutine
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher
import app.vpn.VpnManager
import app.web.ExternalLinkHandler
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.jalvevio.activity.GuideActivity
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.extensions.safenet.AdblockExtensionView
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment
import com.jalvevio.login.google.GoogleLoginHelper
import com.jalvevio.login.google.OneTapSignInActivity
import com.jalvevio.web.WebViewActivity
import com.jalvevio.widget.LoadingView

/**
 * Shared one-argument callback; [kind] selects the action and [context] is the object it acts on.
 */
class CallbackDispatcher(val kind: Int, val context: Any) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (kind) {
            // The activity is started from GoogleLoginHelper.appContext; context here is only the
            // GoogleLoginCallback that later receives the outcome.
            0 -> (input as BeginSignInResult).let { r ->
                OneTapSignInActivity.Launcher.start(GoogleLoginHelper.appContext, r, context as GoogleLoginCallback)
            }
            1 -> ((input as String)).let { q ->
                // Falls back to the current Application from ActivityThread when no context is stored yet
                val appContext: Context = AppContext.context ?: try {
                    Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null) as Context
                } catch (e: Exception) {
                    // If the reflective lookup fails, the stored context is checked once more
                    // before an IllegalStateException is thrown that keeps the original exception
                    // as its cause.
                    AppContext.context ?: throw IllegalStateException("Get context from activity thread failed", e)
                }
                // The query string goes into a TabPagerAdapter request whose result is delivered
                // through SubscriptionQueryCallback to the context, cast to C_2.
                RequestQueue.getInstance(appContext)
                    .add(TabPagerAdapter(q, SubscriptionQueryCallback(context as C_2<Any?>))) }
            2 -> ((input as View)).let { _ ->
                ((context as LoadingView)).let { lv ->
                    if (lv.isVisible) { lv.hide() }
                    lv.onClickListener?.invoke()
                } }
            3 -> ((input as View)).let { _ ->
                ((context as SearchAppActivity)).let { a ->
                    a.viewModel.closeEvent.value.k(Unit)
                    a.onBackPressedDispatcher.c()
                } }
            4 -> ((input as VpnConfig)).let { cfg ->
                (context as AdblockExtensionView).refreshAdBlockList(cfg) }
            5 -> ((input as View)).let { view ->
                ((context as AppModeConfigEntranceFragment)).let { f ->
                    f.hideCustomizeTips()
                    // The connection state from isConnectedFor(2), the lines from f.adapter.d.f as
                    // JSON and their custom-domain count all go into one "white_list" event before
                    // the tunneling screen opens.
                    val vpn = VpnManager.isConnectedFor(2)
                    val lines = f.adapter.d.f
                    val json = lines.toJsonString()
                    val count = lines.countCustomDomains()
                    EventLogger.trackEvent(
                        HomeButtonClickEvent("white_list", vpn,
                            servicePage = json,
                            servicePageCount = count))
                    val ctx = view.context
                    // The intent is built from the clicked view's context, not from the fragment.
                    ActivityLauncher.start(ctx, Intent(ctx, MultipathTunnelingActivity::class.java)) } }
            6 -> ((input as View)).let { _ ->
                ((context as GlobalModeConfigEntranceFragment)).let { f ->
                    val vpn = GlobalModeConfigEntranceFragment.isGlobalModeActive()
                    val selectedLine = f.selectedLine
                    EventLogger.trackEvent(
                        HomeButtonClickEvent("line_selection", vpn, lineSelect = selectedLine?.name.orEmpty()))
                    f.selectLocationLauncher.launch(SelectLocationActivity.ContractInput(82, f.selectedLine, null), null) } }
            7 -> ((input as View)).let { _ ->
                ((context as GuideFragment)).let { f ->
                    LocalStore.kvStore.putBoolean("guide_page_displayed", true).commit()
                    // Disabling the button stops a second tap from logging another event and
                    // starting MainActivity again; binding!! throws if the binding is already
                    // null.
                    f.binding!!.startButton.isEnabled = false
                    val guideEvent = GuideButtonClickEvent("vpn_configure", 6, "permit", "Start Using NovaLink")
                    EventLogger.trackEvent(guideEvent)
                    (f.activity as GuideActivity).let { a ->
                        val intent = Intent(a, MainActivity::class.java)
                        intent.putExtra("arg_first_open_app", true)
                        // A VIEW launch has its action and data copied to the MainActivity intent,
                        // and a LAUNCHER category is carried over the same way, so the original
                        // launch details are not lost when the guide closes.
                        if (a.intent.action == "android.intent.action.VIEW") {
                            intent.action = a.intent.action
                            intent.data = a.intent.data
                        }
                        if (a.intent.hasCategory("android.intent.category.LAUNCHER")) {
                            intent.addCategory("android.intent.category.LAUNCHER")
                        }
                        ActivityLauncher.start(a, intent)
                        // The guide finishes right after MainActivity starts, and the two resource
                        // ids then replace the default transition animation.
                        a.finish()
                        a.overridePendingTransition(2130772022, 2130772025)
                    } } }
            // The input must be Unit; the bypass list is sent with the arguments 100 and null.
            8 -> (input as Unit).let { _ ->
                (context as SearchBypassFragment).sendBypassList(100, null) }
            // A Resource with null data does nothing, while data that is not a List throws
            // ClassCastException on this cast.
            9 -> ((input as Resource<*>)).let { r ->
                val list = r.data as List<*>?
                if (list != null) {
                    (context as SearchTargetAppFragment).let { f ->
                        val scope = x_2.a(f)
                        // The update runs in the scope returned by x_2.a for the fragment.
                        CoroutineLauncher.launch(scope, UpdateResultCoroutine(list, f, null))
                    }
                } }
            10 -> ((input as Boolean)).let { show ->
                ((context as SubscriptionFragment)).let { f ->
                    val owner = CoroutineLauncher.lifecycleScopeOf(f)
                    // When the fragment has no lifecycle scope, the loading change is skipped and
                    // no error is raised.
                    owner?.let { CoroutineLauncher.launchInLifecycle(it, SubscriptionFragment.ShowLoadingCoroutine(null, f, show)) }
                } }
            else -> ((input as String)).let { url ->
                val fragmentActivity = context as FragmentActivity
                // The external handler gets the first chance, and the URL opens in WebViewActivity
                // only when tryOpen returns false.
                if (!ExternalLinkHandler.tryOpen(fragmentActivity, url)) {
                    WebViewActivity.start(fragmentActivity, url) } }
        }
    }
}
