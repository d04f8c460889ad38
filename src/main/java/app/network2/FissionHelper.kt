/*
 * Drives the invite-sharing flow for users without VIP. tryShowFissionDialog checks the remote
 * switch and the locally stored fission expiry, and showFreeTimeExpiredDialog logs an exposure
 * event with the selected apps split by limitedFree before showing a ConfirmDialog.
 * shareInviteLink builds an AppsFlyer invite link that carries the device id and hands the result
 * to InviteLinkListener. FissionCheckCallback, held in fissionCheckCallback, enqueues the report
 * request when fissionReportPending is set and the user still lacks VIP, and FissionReportHandler
 * stores the new expiry. The fromFirstRequire flag travels through each step and picks event names
 * and sources.
 */
package app.network2

import android.app.Activity
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.analytics4.InviteLinkListener
import app.bootstrap.SelectedAppRepository
import app.boost.core2.AppContext
import app.boost.core2.MainDispatcher
import app.dialog.ConfirmDialog
import app.feedback.Logger
import app.host.HostConfig
import app.network.SignedRequest
import app.network.SessionCallback
import com.jalvevio.network.response.FissionInfoResponse
import http.RequestQueue
import com.appsflyer.AppsFlyerLib
import com.appsflyer.share.ShareInviteHelper
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.network.response.OneLinkConfig
import subscription.UserSession

object FissionHelper {

    // ===== data classes =====

    class FissionResult(val limitedTimeAwarded: Boolean)

    // ===== fields =====

    var fissionCheckCallback: FissionCheckCallback? = null
    /**
     * FissionCheckCallback sets this to false before it enqueues the report, so a later valid
     * check sends nothing more until the flag is true again.
     */
    var fissionReportPending = false

    // ===== methods =====

    fun tryShowFissionDialog(activity: Activity): Boolean {
        val config = AppPreferences.getConfig()
        val switches = config?.switches
        // A missing config or missing switches does not block the dialog; only an explicit
        // fissionEnable of false makes this return false.
        if (switches != null && !switches.fissionEnable) {
            return false
        }
        // The expiry counts as passed at or before now; for example, a stored value of 1000 with
        // the clock also at 1000 counts as expired.
        val isFissionExpired = LocalStore.getFissionExpiredTime() <= System.currentTimeMillis()
        val userSession = UserSession.instance
        // The dialog is shown only to users without VIP whose fission time has run out; true tells
        // the caller a dialog was shown.
        if (!userSession.isVip() && isFissionExpired) {
            // This defaults to true until FissionReportHandler writes false after a successful
            // report, so the first-share event name is used only before the first report succeeds.
            val fromFirstRequire = LocalStore.kvStore.getBoolean("fission_first_require", true)
            showFreeTimeExpiredDialog(activity, fromFirstRequire)
            return true
        }
        return false
    }

    fun shareInviteLink(
        activity: Activity,
        oneLinkConfig: OneLinkConfig,
        fromFirstRequire: Boolean
    ) {
        val shareLinkAction = ShareLinkAction(activity, oneLinkConfig, fromFirstRequire)
        val campaignValue = DeviceInfoUtils.getDeviceId()
        // Set before the URL is generated, so the invite link is built from this config's OneLink
        // template.
        AppsFlyerLib.getInstance().setAppInviteOneLink(oneLinkConfig.templateId)
        val inviteUrl = ShareInviteHelper.generateInviteUrl(activity)
        inviteUrl.addParameter("deep_link_value", oneLinkConfig.deepLinkValue)
        // Adds this device's id to the link as deep_link_sub1, next to the config's deep link
        // value.
        inviteUrl.addParameter("deep_link_sub1", campaignValue)
        inviteUrl.setCampaign("FreeAppMode_1")
        inviteUrl.setChannel("InviteEvent")
        // Generation finishes through InviteLinkListener, which receives the ShareLinkAction built
        // from the same config and flag.
        inviteUrl.generateLink(activity, InviteLinkListener(activity, shareLinkAction))
    }

    fun showFreeTimeExpiredDialog(activity: Activity?, fromFirstRequire: Boolean) {
        // A finishing or destroyed activity cannot host a dialog, so the method logs and returns
        // instead.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.warn("UI", "activity not available, skip free time expired dialog display")
            return
        }
        // The apps are walked twice, once per limitedFree value, so each app lands in exactly one
        // list and keeps its original order.
        val selectedApps: Iterable<SelectedAppInfo> = SelectedAppRepository.getSelectedAppInfos()
        val selectedApps2 = ArrayList<SelectedAppInfo>()
        for (selectedAppInfo in selectedApps) {
            if (selectedAppInfo.limitedFree) {
                selectedApps2.add(selectedAppInfo)
            }
        }
        val selectedApps3 = ArrayList<SelectedAppInfo>()
        for (selectedAppInfo in selectedApps) {
            if (!selectedAppInfo.limitedFree) {
                selectedApps3.add(selectedAppInfo)
            }
        }
        // Keys are joined with commas; for example, limited-free keys a and b give "a,b".
        val limitedFreeList = selectedApps2.map { it.key }.joinToString(",")
        val vipList = selectedApps3.map { it.key }.joinToString(",")
        // Only the event name differs between the two branches, and both carry the same two lists.
        if (fromFirstRequire) {
            EventLogger.trackEvent(
                Breadcrumb(
                    "freeconnect_firstshare_popup_expose_app",
                    arrayOf(
                        "selected_apps_limitedtimefree_list" to limitedFreeList,
                        "selected_apps_vip_list" to vipList
                    ), true, false
                )
            )
        }
        else {
            EventLogger.trackEvent(
                Breadcrumb(
                    "freeconnect_share_popup_expose_app",
                    arrayOf(
                        "selected_apps_limitedtimefree_list" to limitedFreeList,
                        "selected_apps_vip_list" to vipList
                    ), true, false
                )
            )
        }
        val fetchFilesContinuation = VpnModeToggleAction(fromFirstRequire)
        val listFilesContinuation = OneLinkConfigAction(activity, fromFirstRequire)
        val it = ConfirmDialog(activity, fromFirstRequire, fetchFilesContinuation, listFilesContinuation)
        it.show()
    }

    // ===== nested classes =====

    class FissionCheckCallback(fromFirstRequire: Boolean) : (Boolean) -> Unit {
        // ===== fields =====

        private val fromFirstRequire: Boolean

        // ===== initializer =====

        init {
            this.fromFirstRequire = fromFirstRequire
        }

        // ===== methods =====

        override fun invoke(valid: Boolean) {
            // When valid is false nothing happens, and the stored callback stays in place.
            if (valid) {
                val fromFirstRequire = this.fromFirstRequire
                if (fissionReportPending) {
                    val userSession = UserSession.instance
                    if (!userSession.isVip()) {
                        // The flag is cleared before enqueuing, so the report goes out once per
                        // pending flag even if this callback runs again.
                        FissionHelper.fissionReportPending = false
                        // Sends the report to the fission endpoint on the current host, and a
                        // FissionReportHandler given the same flag handles the reply.
                        RequestQueue
                            .getInstance(AppContext.getContext2())
                            .add(
                                object : SignedRequest<FissionInfoResponse>(
                                    1,
                                    "https://${HostConfig.currentHost.host}/a/v1/fission/report",
                                    null,
                                    null,
                                    FissionReportHandler(fromFirstRequire) as SessionCallback<FissionInfoResponse>,
                                    true
                                ) {}
                            )
                    }
                }
                // The reset is posted with zero delay, so the field is cleared after this
                // invocation returns, whether or not a report was sent.
                MainDispatcher.postDelayed({
                    FissionHelper.fissionCheckCallback = null
                }, 0L)
                return
            }
        }
    }
}
