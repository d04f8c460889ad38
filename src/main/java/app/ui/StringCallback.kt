/*
 * Dispatches on kind to one of several actions: target is the object acted on, and p1 is the
 * argument. Each branch casts both values to the types it expects, so a mismatched pair throws
 * ClassCastException. Kind 0 supplies the migrations for JavaDataStorage, and kinds 4, 7, 9 and 10
 * handle MainActivity's subscription result, a forwarded click, a subscription button and a bypass
 * toggle. Any other kind treats target as a SearchTargetAppFragment that opens feedback. Every
 * branch except kind 0 returns Unit, so only kind 0 yields a value that callers use.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.VpnService
import android.view.View
import androidx.datastore.preferences.SharedPreferencesMigration
import app.analytics.AnnouncementClickEvent
import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import app.dialog.AlertDialogBuilder
import app.games.list.TunnelingInfo
import app.subscription2.ExtensionFragment
import app.subscription2.SearchBypassFragment
import app.subscription2.SearchTargetAppFragment
import app.ui.callbacks.ToastHelper
import app.vpn.VpnManager
import com.jalvevio.R
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import listener.ClickListener

class StringCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Kinds 1 to 3, 5, 6 and 8, and any kind above 10, reach the else branch.
        return when (kind) {
            0 -> { // Migrations for the preferences store
                val androidContext = p1 as Context
                val ds = target as JavaDataStorage
                // SharedPreferencesMigration copies the SharedPreferences file with the same name
                // as the store into the DataStore.
                listOf(SharedPreferencesMigration(androidContext, ds.storeName))
            }
            4 -> { // MainActivity
                val mainActivity = target as MainActivity
                val shouldNotify = p1 as Boolean
                // True continues the launch flow. False offers the plan-change sheet instead.
                if (shouldNotify) {
                    mainActivity.firstLaunch = false
                    mainActivity.subscriptionDialogShown = true
                    // On the first open the flow goes to permissions. Otherwise it goes straight
                    // to the resubscription check.
                    if (mainActivity.firstOpenApp) {
                        // Ask for the VPN permission if it is not granted yet
                        val vpnIntent = VpnService.prepare(mainActivity)
                        if (vpnIntent != null) {
                            // The flag is set before launching, so it is already in place when the
                            // consent result comes back.
                            mainActivity.accountLimitChecking = true
                            try {
                                mainActivity.vpnPrepareLauncher.launch(vpnIntent, null)
                            } catch (e: ActivityNotFoundException) {
                                // With no activity to show VPN consent, the user sees an error and
                                // the flow moves on to the notification permission, so it does not
                                // stall.
                                e.printStackTrace()
                                ToastHelper.displayErrorToast(null, "VPN", mainActivity.getString(
                                    R.string.vpn_start_fail))
                                mainActivity.requestNotificationPermission()
                            }
                            // Logged whenever a consent intent existed, whether or not its launch
                            // succeeded.
                            EventLogger.trackEvent(AnnouncementClickEvent(88))
                        } else {
                            mainActivity.requestNotificationPermission()
                        }
                    } else {
                        mainActivity.checkResubscription(true)
                    }
                } else {
                    // A sheet with a single option that opens the subscription screen.
                    val bottomSheetDialog = AlertDialogBuilder(mainActivity)
                    bottomSheetDialog.setTitle(R.string.change_plan_title)
                    bottomSheetDialog.addOption(R.string.view_plans, object : ClickListener() {
                        override fun onViewClick(v: View) {
                            SubscriptionActivity.SubscriptionLauncher.launch(mainActivity, 80, null)
                        }
                    }, false)
                    bottomSheetDialog.show()
                }
                Unit
            }
            7 -> { // AppModeConfigEntranceFragment: forward the click to the content layout
                val appModeFragment = target as AppModeConfigEntranceFragment
                val view = p1 as View
                // The clicked view is not used. Only the content layout's own click handling runs.
                appModeFragment.binding.contentLayout.performClick()
                Unit
            }
            9 -> { // ExtensionFragment: subscription button click
                val extensionFragment = target as ExtensionFragment
                val view = p1 as View
                // Track analytics + navigate to subscription
                val isVpnConnected = VpnManager.isConnected()
                EventLogger.trackEvent(
                    HomeButtonClickEvent("subscription_button", isVpnConnected)
                )
                // Launch SubscriptionActivity
                val activity = extensionFragment.getActivity()
                // A fragment with no activity logs the event but navigates nowhere.
                if (activity != null) {
                    SubscriptionActivity.SubscriptionLauncher.launch(activity, 80, null)
                }
                Unit
            }
            10 -> { // SearchBypassFragment: toggle a bypass item
                val searchBypassFragment = target as SearchBypassFragment
                val tunnelingInfo = p1 as TunnelingInfo

                val bypassInfo = tunnelingInfo.bypassInfo

                // With no bypass info, an empty name is sent.
                val value = bypassInfo?.displayName ?: ""
                // The code is chosen from the state before the toggle. For example, a selected
                // item sends 97 and is then flipped to unselected.
                val from = if (bypassInfo?.isSelected == true) 97 else 86

                // The list is sent before the item's selection is flipped below.
                searchBypassFragment.sendBypassList(from, value)

                if (bypassInfo != null) {
                    bypassInfo.isSelected = !bypassInfo.isSelected
                    // The row is redrawn in place, since its item was changed without a new list.
                    searchBypassFragment.adapter.notifyItemChanged(searchBypassFragment.adapter.currentList.indexOf(tunnelingInfo))
                }
                Unit
            }
            else -> { // SearchTargetAppFragment: open feedback (p1 is Unit)
                val searchTargetAppFragment = target as SearchTargetAppFragment
                val context = searchTargetAppFragment.getContext()
                // Feedback opens only when the fragment has a context, but dispatchSelection still
                // runs either way.
                if (context != null) {
                    FeedbackActivity.FeedbackLauncher.launchNewTopic(context, "5Tunneling")
                }
                searchTargetAppFragment.dispatchSelection(98, null)
                Unit
            }
        }
    }
}
