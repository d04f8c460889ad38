package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.VpnService
import android.view.View
import androidx.datastore.preferences.SharedPreferencesMigration
import com.jalvevio.R
import app.analytics.AnnouncementClickEvent
import app.analytics.GdprAuthEvent
import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import app.breakdown.Breakdown
import app.dialog.PositiveBottomSheetDialog
import app.games.list.TunnelingInfo
import subscription.UserSession
import app.subscription2.ExtensionFragment
import app.subscription2.RecoverSubscriptionCoroutine
import app.subscription2.SearchBypassFragment
import app.subscription2.SearchTargetAppFragment
import app.ui.callbacks.EmptyListener
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher
import app.utils.ToastUtil
import app.vpn.VpnManager
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.AddWebsiteActivity
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.adapter.HttpRequestAdapter
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment

/**
 * Dispatches on kind. Each branch casts target and p1 to its own types, so a mismatched pair
 * throws ClassCastException, and any kind above 10 runs the last branch.
 */
class StringCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : Function1<Any?, Any?> {
    /**
     * Kinds 0, 1 and 6 return a value to the caller. Every other kind returns Unit.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> { // Migrations for the preferences store
                val androidContext = p1 as Context
                val ds = target as JavaDataStorage
                // On first read this copies entries from the SharedPreferences file that has the
                // store's name into the DataStore.
                listOf(SharedPreferencesMigration(androidContext, ds.storeName))
            }
            1 -> { // "name: label" entry
                // names and parts are paired by position, so index must be valid in both.
                val index = p1 as Int
                val breakdown = target as Breakdown
                "${breakdown.names[index]}: ${breakdown.parts[index].label()}"
            }
            2 -> { // AccountCenterActivity: recover button click
                val accountActivity = target as AccountCenterActivity
                val view = p1 as View
                // Trigger subscription recovery
                accountActivity.subscriptionFragment?.let { fragment ->
                    val lifecycleScope = CoroutineLauncher.fragmentLifecycleScope(fragment)
                    // Recovery starts only while the fragment has a lifecycle scope. The click is
                    // tracked either way.
                    lifecycleScope?.let {
                        CoroutineLauncher.asyncMain(it, RecoverSubscriptionCoroutine(null, fragment, true))
                    }
                }
                // Creates the shared UserSession on first use. The second check inside the lock
                // stops two threads from each creating one.
                if (UserSession.instance == null) {
                    synchronized(UserSession::class.java) {
                        if (UserSession.instance == null) {
                            UserSession.instance = UserSession()
                        }
                    }
                }
                // Track recover button click with the account email
                val email = UserSession.instance!!.getUserInfo()?.getUserName() ?: ""
                // The email is empty when no user info is present.
                EventLogger.trackEvent(GdprAuthEvent("recover_button", email))
                Unit
            }
            3 -> { // AddWebsiteActivity
                val addWebsiteActivity = target as AddWebsiteActivity
                val name = p1 as String
                HttpRequestAdapter.launchConfigPage(addWebsiteActivity, "website_app")
                Unit
            }
            4 -> { // MainActivity
                val mainActivity = target as MainActivity
                val shouldNotify = p1 as Boolean
                // Both flags are set before any permission prompt, whichever path follows.
                if (shouldNotify) {
                    mainActivity.firstLaunch = false
                    mainActivity.subscriptionDialogShown = true
                    if (mainActivity.firstOpenApp) {
                        // Ask for the VPN permission if it is not granted yet
                        val vpnIntent = VpnService.prepare(mainActivity)
                        // prepare returns null when VPN permission is already granted, so the flow
                        // goes straight to the notification permission.
                        if (vpnIntent != null) {
                            mainActivity.accountLimitChecking = true
                            try {
                                mainActivity.vpnPrepareLauncher.launch(vpnIntent, null)
                            } catch (e: ActivityNotFoundException) {
                                // If no activity handles the VPN consent intent, an error is shown
                                // and the flow still moves on to the notification permission.
                                e.printStackTrace()
                                ToastUtil.showErrorToast(null, "VPN", mainActivity.getString(
                                    R.string.vpn_start_fail))
                                mainActivity.requestNotificationPermission()
                            }
                            // Logged whether or not the launch succeeded.
                            EventLogger.trackEvent(AnnouncementClickEvent(88))
                        } else {
                            mainActivity.requestNotificationPermission()
                        }
                    } else {
                        // This is not the first open, so the resubscription check runs instead of
                        // the permission prompts.
                        mainActivity.checkResubscription(true)
                    }
                } else {
                    val bottomSheetDialog = PositiveBottomSheetDialog(mainActivity)
                    bottomSheetDialog.setTitle(R.string.change_plan_title)
                    bottomSheetDialog.addOptionItem(R.string.view_plans,
                        EmptyListener(0, mainActivity), false)
                    // Kept on the activity so the activity can reach the sheet after it is shown.
                    mainActivity.bottomSheetDialog = bottomSheetDialog
                    bottomSheetDialog.show()
                }
                Unit
            }
            5 -> { // SearchAppActivity: button click
                val searchAppActivity = target as SearchAppActivity
                val view = p1 as View
                searchAppActivity.getViewModel().clickEvent.setValue(Unit)
                Unit
            }
            6 -> {
                val offset = p1 as Int
                (target as kotlin.text.g_2).f(offset)
            }
            7 -> { // AppModeConfigEntranceFragment: forward the click to the content layout
                val appModeFragment = target as AppModeConfigEntranceFragment
                val view = p1 as View
                // Makes a tap on this view act like a tap on the whole content layout.
                appModeFragment.binding.contentLayout.performClick()
                Unit
            }
            8 -> { // GlobalModeConfigEntranceFragment: select app button click
                val globalModeFragment = target as GlobalModeConfigEntranceFragment
                val view = p1 as View
                // Track analytics
                val isGlobalMode = GlobalModeConfigEntranceFragment.isGlobalModeActive()
                val blackList = globalModeFragment.adapter
                val apps = blackList.apps
                // One display name per adapter app. The list is empty when the adapter has no
                // apps.
                val appNames = ArrayList<String>()
                for (app in apps) {
                    appNames.add(app.getDisplayName())
                }
                EventLogger.trackEvent(
                    HomeButtonClickEvent(
                        mid = "black_list",
                        ismainstate = isGlobalMode,
                        appName = appNames
                    )
                )
                // Launch SelectAppActivity
                val context = view.context
                ActivityLauncher.launch(context, android.content.Intent(context, SelectAppActivity::class.java))
                Unit
            }
            9 -> { // ExtensionFragment: subscription button click
                val extensionFragment = target as ExtensionFragment
                val view = p1 as View
                // Track analytics + navigate to subscription
                val isVpnConnected = VpnManager.isConnected()
                EventLogger.trackEvent(
                    HomeButtonClickEvent(
                        mid = "subscription_button",
                        ismainstate = isVpnConnected,
                        eventName = null
                    )
                )
                // Launch SubscriptionActivity
                val activity = extensionFragment.getActivity()
                // getActivity is null when the fragment is detached, and then only the event is
                // logged.
                if (activity != null) {
                    SubscriptionActivity.SubscriptionLauncher.launch(activity, 80, null)
                }
                Unit
            }
            10 -> { // SearchBypassFragment: toggle a bypass item
                val searchBypassFragment = target as SearchBypassFragment
                val tunnelingInfo = p1 as TunnelingInfo

                val bypassInfo = tunnelingInfo.bypassInfo

                val value = bypassInfo?.getDisplayName() ?: ""
                // The code is picked from the selection state before the toggle. A null bypassInfo
                // sends an empty value with 86 and toggles nothing.
                val from = if (bypassInfo?.isSelected == true) 97 else 86

                searchBypassFragment.sendBypassList(from, value)

                if (bypassInfo != null) {
                    // Flipped only after sendBypassList, so the sent code reflects the old state.
                    bypassInfo.isSelected = !bypassInfo.isSelected
                    // emit to LiveData for UI update
                    searchBypassFragment.getViewModel().bypassChanged.setValue(bypassInfo)
                }
                Unit
            }
            else -> { // SearchTargetAppFragment: open feedback (p1 is Unit)
                val searchTargetAppFragment = target as SearchTargetAppFragment
                val context = searchTargetAppFragment.getContext()
                if (context != null) {
                    FeedbackActivity.FeedbackLauncher.launchNewTopic(context, "5Tunneling")
                }
                // Runs even when no context was available to open feedback.
                searchTargetAppFragment.onFeedbackDismiss(98, null)
                Unit
            }
        }
    }
}
