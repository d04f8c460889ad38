/*
 * Routes clicks on the multipath screen. Type 0 opens the app search screen with a shared-element
 * transition. Any other type receives a TunnelingInfo and picks a screen from it: type 7 opens the
 * custom website editor, website entries open the website editor, and other entries open location
 * selection, either to edit an existing line or to add one. Adding new entries is capped by
 * activity.maxSelectedApps, counted against the size of
 * SelectedAppRepository.selectedAppsLiveData; a null value counts as 0. When the cap is reached,
 * an info dialog and a limit event replace the launch.
 */
package app.multipath.ui

import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import app.analytics.HomeButtonClickEvent
import app.analytics.logLimitToastExpose
import app.analytics2.EventLogger
import app.games.list.TunnelingInfo
import app.network2.AppContext
import app.bootstrap.SelectedAppRepository
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.CoroutineLauncher
import com.jalvevio.R
import com.jalvevio.activity.AddWebsiteActivity
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.activity.SelectLocationActivity
import kotlinx.coroutines.GlobalScope

class MultipathClickHandler(private val activity: MultipathTunnelingActivity, val type: Int) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        when (type) {
            0 -> {
                val linearContainer = activity.binding.linearContainer
                // Each Pair links a view to its transitionName; the opened screen must use the
                // same names for the transition to match.
                val containerPair = Pair<View, String>(linearContainer, linearContainer.getTransitionName())
                val icon = activity.binding.icon
                val iconPair = Pair<View, String>(icon, icon.getTransitionName())
                val textView = activity.binding.textView
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    containerPair,
                    iconPair,
                    Pair<View, String>(textView, textView.getTransitionName())
                )
                // 18 is the same first value passed to every launcher in this handler.
                activity.searchAppLauncher.launch(18, options)
            }

            else -> {
                // Any type other than 0 must be given a TunnelingInfo, or the cast throws.
                val info = v as TunnelingInfo
                val proxyTunnelingInfo = info.proxyTunnelingInfo
                if (info.type == 7) {
                    EventLogger.trackEvent(HomeButtonClickEvent("set_url", tunlApp = "", domainName = "custom_website"))
                    val tunnelingId = proxyTunnelingInfo?.getTunnelingId()
                    // The editor opens only when the entry has a non-empty tunneling id and the
                    // count is below the cap. For example, with a cap of 5 and 5 selected, the
                    // limit dialog is shown instead.
                    if (tunnelingId != null && tunnelingId.length != 0) {
                        val selectedCount = SelectedAppRepository.selectedAppsLiveData.value?.size ?: 0
                        if (selectedCount < activity.maxSelectedApps) {
                            activity.addWebsiteLauncher.launch(AddWebsiteActivity.ContractInput(18, proxyTunnelingInfo))
                            return
                        }
                    }
                    val text = activity.getString(R.string.can_only_add_up_to_items, activity.maxSelectedApps)
                    CoroutineLauncher.launchMain(
                        GlobalScope,
                        InfoDialogRequest(AppContext.context(), text, true, false, null)
                    )
                    logLimitToastExpose("custom_website")
                    return
                }
                // A null entry or a non-website entry goes to location selection. Website entries
                // skip this block and reach the editor at the end.
                if (proxyTunnelingInfo == null || !proxyTunnelingInfo.isWebsiteApp) {
                    var tunnelingName: String
                    // An entry that already has a line is being edited, so no cap check applies.
                    if (proxyTunnelingInfo?.proxyLine != null) {
                        val tunnelingName2 = proxyTunnelingInfo.getTunnelingName()
                        val proxyLine = proxyTunnelingInfo.proxyLine
                        val lineName = proxyLine?.name ?: ""
                        EventLogger.trackEvent(HomeButtonClickEvent("tunl_edit", tunlApp = tunnelingName2, lineSelection = lineName))
                        activity.selectLocationLauncher.launch(SelectLocationActivity.ContractInput(18, null, proxyTunnelingInfo))
                    } else {
                        if (proxyTunnelingInfo != null) {
                            val tunnelingName3 = proxyTunnelingInfo.getTunnelingName()
                            tunnelingName = tunnelingName3
                        } else {
                            tunnelingName = ""
                        }
                        EventLogger.trackEvent(HomeButtonClickEvent("tunl_add", tunlApp = tunnelingName))
                        val selectedCount = SelectedAppRepository.selectedAppsLiveData.value?.size ?: 0
                        val maxSelectedApps = activity.maxSelectedApps
                        // A selectedCount of 3 with maxSelectedApps 3 blocks the add. Below the
                        // cap, a null entry logs tunl_add but launches nothing.
                        if (selectedCount >= maxSelectedApps) {
                            val text = activity.getString(R.string.can_only_add_up_to_items, maxSelectedApps)
                            CoroutineLauncher.launchMain(
                                GlobalScope,
                                InfoDialogRequest(AppContext.context(), text, true, false, null)
                            )
                            logLimitToastExpose(if (proxyTunnelingInfo != null) proxyTunnelingInfo.getTunnelingName() else "")
                        } else if (proxyTunnelingInfo != null) {
                            activity.selectLocationLauncher.launch(SelectLocationActivity.ContractInput(18, null, proxyTunnelingInfo))
                        }
                    }
                    return
                }
                // The logged domain comes from the first VPN rule, or is empty when there are no
                // rules.
                val domainName = proxyTunnelingInfo.vpnRules?.firstOrNull()?.rule ?: ""
                EventLogger.trackEvent(HomeButtonClickEvent("set_url", tunlApp = "", domainName = domainName))
                activity.addWebsiteLauncher.launch(AddWebsiteActivity.ContractInput(18, proxyTunnelingInfo))
            }
        }
    }
}
