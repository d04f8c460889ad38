/*
 * Packs several unrelated callbacks into one function object. The constructor's branch number
 * picks which body invoke runs, arg carries the object that body works on, and invoke's parameter
 * is the value the caller passes in, such as a descriptor builder, a clicked View, a user, a count
 * or a game. Each branch casts both values to the types it expects, so pairing a branch with the
 * wrong arg throws ClassCastException only when invoked. Branch 0 fills the polymorphic descriptor
 * for PolymorphicSerializer; the others handle clicks, observers and analytics, returning whatever
 * their last expression yields.
 */
@file:OptIn(InternalSerializationApi::class)

package app.serialization2

import kotlinx.serialization.InternalSerializationApi
import app.analytics.GdprAuthEvent
import app.analytics.GameModeClickEvent
import app.analytics.FeedbackEvent
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.analytics4.AppsFlyerLogEventJob
import app.analytics4.AttributionTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.boost.core2.NetworkUtils
import app.boost.displayZone
import app.boost.thumbnailUrl
import app.boost5.AppStateHolder
import app.dialog.AlertDialogBuilder
import app.dialog.ChoiceDialog
import org.greenrobot.eventbus.EventBus
import com.jalvevio.activity.SubscriptionActivity
import app.multipath.ui.ClickAction
import com.bumptech.glide.request.RequestOptions
import app.feedback4.AppLogger
import app.model.PageSource
import app.network2.AppPreferences
import app.network2.MmkvStore
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import subscription.UserInfo2
import subscription.UserSession
import app.subscription3.IntentTask
import app.bootstrap.SelectedAppRepository
import app.event2.MobileVpnBoostClickEvent
import app.subscription2.ListAnimationEndListener
import app.subscription2.ShowSubscriptionClick
import app.subscription2.SubscriptionFragment
import app.subscription2.VpnConnectFragment
import app.ui.callbacks.ToastHelper
import app.vpn.VpnManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import com.bumptech.glide.Glide
import com.jalvevio.R
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.MainActivity
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import com.jalvevio.fragment.GameModeConfigEntranceFragment
import com.jalvevio.web.WebViewActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import com.quameza.romsdk.model.Game

/**
 * branch is fixed at construction; any value not matched below, including negatives, runs the
 * subscription free-trial body.
 */
internal class PositiveAction(private val branch: Int, private val arg: Any?) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return when (branch) {
            // Descriptor builder used by RemotePrefsFactory branch 0; arg is the owning
            // PolymorphicSerializer.
            0 -> {
                (it as ClassSerialDescriptorBuilder).run {
                    // Element order matters: `type` is index 0 and `value` is index 1.
                    element("type", String.Companion.serializer().descriptor)
                    // The value element is contextual, and its serial name embeds the base class's
                    // simple name, for example Polymorphic<Foo>.
                    element(
                        "value",
                        buildSerialDescriptor(
                            "kotlinx.serialization.Polymorphic<${(arg as PolymorphicSerializer<*>).baseClass.simpleName}>",
                            SerialKind.CONTEXTUAL
                        )
                    )
                    // Reads serializersModule from the same serializer that built this descriptor.
                    annotations = (arg as PolymorphicSerializer<*>).serializersModule
                }
            }
            // Manage-subscription click: the web page opens only when the membership has a URL,
            // but the analytics event is logged either way.
            1 -> {
                it as View
                UserSession.Companion.instance.getMembership()?.manageSubscriptionUrl?.let { url ->
                    WebViewActivity.WebViewLauncher.launch(arg as AccountCenterActivity, url)
                }
                // A missing user or user name is logged as an empty string.
                val email = UserSession.Companion.instance.getUserInfo()?.userName ?: ""
                EventLogger.trackEvent(GdprAuthEvent("manage_subscription", email))
            }
            // Observer of user info: a null user is treated as non-VIP, so the account-limit check
            // job is cancelled.
            2 -> {
                (it as UserInfo2?).let {
                    if (!(it?.isVip() ?: false)) {
                        (arg as MainActivity).cancelAccountLimitCheckJob()
                    }
                }
                Unit
            }
            // Click that dismisses the confirm dialog with action code 1.
            3 -> {
                it as View
                (arg as ConfirmDialogFragment).dismissWithAction(1)
            }
            // Count observer: the adapter is refreshed only when the count actually changes, which
            // avoids redundant full rebinds.
            4 -> {
                val adapter = (arg as AppModeConfigEntranceFragment).adapter
                val count = it as Int
                if (adapter.maxCount != count) {
                    adapter.maxCount = count
                    adapter.notifyDataSetChanged()
                }
                Unit
            }
            // Connect-button click on VpnConnectFragment. The labelled run block is left by
            // return@checks at the first deciding check, and the attribution and EventBus steps
            // after it run on every path.
            5 -> {
                (arg as VpnConnectFragment).run {
                    it as View
                    run checks@{
                        // Already connected in mode 2: start connecting straight away without any
                        // of the checks below.
                        if (VpnManager.isConnectedFor(2)) {
                            startConnect()
                            return@checks
                        }
                        // With no network, show an error toast and stop without connecting.
                        if (!NetworkUtils.isNetworkAvailable(binding.root.context)) {
                            val errMsg = getString(R.string.no_network_available)
                            ToastHelper.displayErrorToast(null, "BOOST", errMsg)
                            return@checks
                        }
                        val userSession = UserSession.Companion.instance
                        // VIP users skip every limited-free rule.
                        if (userSession.isVip()) {
                            startConnect()
                            return@checks
                        }
                        val plan = AppPreferences.getConfig()
                        // A missing config, or an enabled limit-free switch, also connects
                        // directly.
                        if (plan == null || plan.switches.isLimitFreeEnable()) {
                            startConnect()
                            return@checks
                        }
                        // Only non-blank tips are considered; otherwise control falls through to
                        // the active check below.
                        plan.appModeLimitFreeDisableTips?.takeIf(String::isNotBlank)?.let { tips ->
                            val store = MmkvStore.getInstance("safeshell_ui_group")
                            // The flag defaults to true when it was never stored.
                            val shouldShowLimitDialog = store.getBoolean("show_limit_free_end_dialog", true)
                            // While limit-free is active, a stored false flag is deleted, so it
                            // reads as true (show) again once the promotion ends.
                            if (plan.switches.isAppModeLimitFreeActive()) {
                                if (!shouldShowLimitDialog) {
                                    store.remove("show_limit_free_end_dialog")
                                }
                            } else if (shouldShowLimitDialog) {
                                AppLogger.Logger.info("VPN", "App Mode limit free disable,while user is not vip")
                                AlertDialogBuilder(binding.root.context).apply {
                                    setTitle(tips)
                                    addOption(
                                        R.string.dialog_btn_ok,
                                        ShowSubscriptionClick(
                                            store,
                                            this@run
                                        ), true
                                    )
                                }.show()
                                return@checks
                            }
                        }
                        // Reached when the tips are blank, or when the flag is false or the
                        // promotion is active; an inactive promotion then connects directly.
                        if (!plan.switches.isAppModeLimitFreeActive()) {
                            startConnect()
                            return@checks
                        }
                        // An app qualifies only if both the app and its proxy line are
                        // limitedFree; a null line fails the test.
                        val selectedAppInfos =
                            SelectedAppRepository.getSelectedAppInfos()
                        // Connect right away only when every selected app is on a limited-free line
                        if (selectedAppInfos.all { app ->
                                app.limitedFree && app.proxyLine?.limitedFree == true
                            }
                        ) {
                            // all() is true for an empty selection, so selecting no apps also
                            // connects here.
                            startConnect()
                        } else if (selectedAppInfos.any { app ->
                                app.limitedFree && app.proxyLine?.limitedFree == true
                            }
                        ) {
                            // Mixed selection: some apps qualify, some don't.
                            AppLogger.Logger.info("VPN", "App Mode at least one app limited free")
                            // Lists qualifying apps that have a tunneling name, joined with
                            // commas.
                            val limitedFreeAppNames = selectedAppInfos.filter { app ->
                                app.limitedFree && app.proxyLine?.limitedFree == true && !app.multipathTunnelingName.isNullOrEmpty()
                            }.map { it.multipathTunnelingName }.joinToString(",")
                            // && binds tighter than ||, so every non-limitedFree app is listed,
                            // while a limitedFree app on a non-free line is listed only if it has
                            // a name.
                            val vipAppNames = selectedAppInfos.filter { app ->
                                !app.limitedFree || (app.proxyLine?.limitedFree != true && !app.multipathTunnelingName.isNullOrEmpty())
                            }.map { it.multipathTunnelingName }.joinToString(",")
                            EventLogger.trackEvent(
                                Breadcrumb(
                                    "appmode_freeconnect_popup_expose_app", arrayOf(
                                        "selected_apps_limitedtimefree_list" to limitedFreeAppNames,
                                        "selected_apps_vip_list" to vipAppNames
                                    ), true, false
                                )
                            )
                            // One option opens the subscription screen with source 103; the other
                            // is an IntentTask over the selected apps.
                            ChoiceDialog(
                                1,
                                binding.root.context,
                                { subscriptionLauncher.launch(SubscriptionActivity.ContractInput(from = 103)) },
                                IntentTask(selectedAppInfos, 1, this@run)
                            ).show()
                        } else if (selectedAppInfos.any { app -> !app.limitedFree }) {
                            AppLogger.Logger.info("VPN", "App Mode at least one app limited free expired")
                            AlertDialogBuilder(binding.root.context).apply {
                                setTitleRes(R.string.appmode_free_connect_title)
                                addOption(
                                    R.string.dialog_btn_ok,
                                    ClickAction(1, selectedAppInfos), true
                                )
                            }.show()
                        } else {
                            // Reached when every app is limitedFree but none is on a limitedFree
                            // line.
                            AppLogger.Logger.info(
                                "VPN",
                                "App Mode all app location free expired"
                            )
                            AlertDialogBuilder(binding.root.context).apply {
                                setTitleRes(R.string.appmode_free_connect_title1)
                                addOption(
                                    R.string.dialog_btn_ok,
                                    ClickAction(1, selectedAppInfos), true
                                )
                            }.show()
                        }
                    }
                    // Runs after any outcome of the checks above, including the no-network exit.
                    if (AttributionTracker.enabled) {
                        GlobalScope.launch { AppsFlyerLogEventJob("start_button_click_app", null).run() }
                    }
                    // Posts the click event with mode 2 on every path.
                    EventBus.getDefault().post(MobileVpnBoostClickEvent(2))
                }
            }

            // Game observer: it does nothing while vpnStatus holds a value, or when the game is
            // null.
            6 -> {
                val game = it as Game?
                if (AppStateHolder.getViewState().vpnStatus.value != null) {
                } else if (game != null) {
                    (arg as GameModeConfigEntranceFragment).binding.run {
                        // Prefers the parent game's displayZone, falling back to the game's own
                        // when the let yields null.
                        titleText.text = game.findParentGame()?.let { parent -> parent.displayZone }
                            ?: game.displayZone
                        detailText.setText(R.string.appmode_desc)
                        Glide.with(shapeImage)
                            .load(game.thumbnailUrl)
                            .apply(RequestOptions())
                            .into(shapeImage)
                    }
                }
                Unit
            }

            // Redeem-entry click: arg is the URL to open, and a null URL is passed as an empty
            // string.
            7 -> {
                val view = it as View
                EventLogger.trackEvent(
                    FeedbackEvent(
                        "redeem_entry"
                    )
                )
                // Source code 96 identifies this entry point to the web screen.
                WebViewActivity.WebViewLauncher.launch(
                    view.context,
                    (arg as String?) ?: "",
                    from = 96
                )
            }

            else -> {
                // Free-trial button click on a SubscriptionFragment: it selects the first plan,
                // logs the click, then animates the list in.
                it as View
                val mainActivity = arg as SubscriptionFragment
                mainActivity.subscriptionAdapter.run {
                    // selectFirstOnly edits a copy, and submitting that copy gives the adapter a
                    // new list to compare with the old one.
                    val copy = copyCurrentList()
                    SubscriptionFragment.Companion.selectFirstOnly(copy)
                    submitList(copy)
                    val typeSource = mainActivity.fromSource
                    val linkUrl = mainActivity.linkUrl
                    val fromSourceName = PageSource.getPageName(typeSource)
                    // The third parameter is null unless the source is 240 and a link URL exists,
                    // so link_url is added only in that case.
                    EventLogger.trackEvent(
                        GameModeClickEvent(
                            "subscription_freetrialbutton_click_app",
                            arrayOf(
                                "page_name" to "freetrial_milestone",
                                "previous_source" to fromSourceName,
                                if (typeSource == 240 && linkUrl != null) "link_url" to linkUrl else null
                            ),
                            true,
                            false
                        )
                    )
                    // The parent exit animation is only loaded here; ListAnimationEndListener
                    // receives it.
                    val parentAnimation = AnimationUtils.loadAnimation(
                        (it as View).context,
                        R.anim.subscription_parent_exit
                    )
                    // Slides the content vertically from one parent height below its place (1.0)
                    // up to its place (0.0).
                    val listAnimation = TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,
                        0.0f,
                        Animation.RELATIVE_TO_PARENT,
                        0.0f,
                        Animation.RELATIVE_TO_PARENT,
                        1.0f,
                        Animation.RELATIVE_TO_PARENT,
                        0.0f
                    ).apply {
                        duration = 400L
                        // fillAfter keeps the content at its final position once the animation
                        // ends.
                        fillAfter = true
                        setInterpolator(
                            (it as View).context,
                            R.anim.subscription_list_enter
                        )
                        setAnimationListener(
                            ListAnimationEndListener(
                                mainActivity,
                                parentAnimation
                            )
                        )
                    }
                    // The source and link are reset only after the event above has logged their
                    // previous values.
                    mainActivity.fromSource = 85
                    mainActivity.linkUrl = null
                    mainActivity.binding.contentLayout.startAnimation(listAnimation)
                }
            }
        }
    }
}
