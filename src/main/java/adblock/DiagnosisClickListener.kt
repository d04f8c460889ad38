/*
 * Handles a click on the ad-block diagnosis entry. It shows the confirm dialog from the view's
 * dialogHolder under the tag "adblock_wiki_dialog" and logs an exposure event. The event lists the
 * unprotected apps only while the switch is on and the VPN is connected.
 */
package adblock

import android.view.View
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.vpn.VpnManager
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.extensions.safenet.AdblockExtensionView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class DiagnosisClickListener(@JvmField val view: AdblockExtensionView) : View.OnClickListener {
    override fun onClick(v: View) {
        val adblockView = view
        val fragment = adblockView.presenter
        if (fragment != null) {
            val dialogHolder = adblockView.dialogHolder
            if (dialogHolder != null) {
                dialogHolder.dialog = null
                // The holder must yield a ConfirmDialogFragment, or this cast throws.
                val dialog = dialogHolder.getOrCreateDialog() as ConfirmDialogFragment
                val childFragmentManager = fragment.getChildFragmentManager()
                dialog.show(childFragmentManager, "adblock_wiki_dialog")
            }
            val unsupportedApps = adblockView.unsupportedApps
            val isProtected = adblockView.switchChecked && VpnManager.isConnected()
            if (isProtected) {
                // An empty unsupportedApps string is reported as "all_protected".
                val valueApps = if (unsupportedApps.length == 0) "all_protected" else unsupportedApps
                val params = arrayOf(Pair("unprotected_apps", valueApps))
                EventLogger.trackEvent(Breadcrumb("safenet_diagnosis_expose_app", params, true, false))
            } else {
                // When protection is not active, the same event is sent with no parameters.
                EventLogger.trackEvent(Breadcrumb("safenet_diagnosis_expose_app", arrayOf<Pair<String, String>>(), true, false))
            }
        }
        // The click is tracked even when there is no presenter and nothing else happens.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
