/*
 * Logs clicks on the safenet configuration-error popup and on the diagnosis page as breadcrumbs.
 */
@file:JvmName("SafenetTracker")

package app.analytics

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.vpn.VpnManager

fun trackSafenetConfigErrorClick(type: String) {
    val eventName = "safenet_configerror_popup_click_app"
    // Records the current tunnel mode from VpnManager alongside the click type.
    val connectionMode = VpnManager.getTunnelMode()
    val pairs = arrayOf(Pair("connection_mode", connectionMode), Pair("type", type))
    EventLogger.trackEvent(Breadcrumb(eventName, pairs, true, false))
}

/** Reports the unprotected apps only when [withUnprotectedApps] is set. */
fun trackSafenetDiagnosisClick(unprotectedApps: String, type: String, withUnprotectedApps: Boolean) {
    val eventName = "safenet_diagnosis_click_app"
    val event: Breadcrumb
    if (withUnprotectedApps) {
        // An empty string is reported as all_protected, and any other value is sent unchanged.
        val unprotectedAppStr = if (unprotectedApps.length == 0) "all_protected" else unprotectedApps
        val pairs = arrayOf(Pair("unprotected_apps", unprotectedAppStr), Pair("type", type))
        event = Breadcrumb(eventName, pairs, true, false)
    } else {
        // Without the flag, unprotected_apps is left out entirely and the unprotectedApps argument
        // is ignored.
        val pairs = arrayOf(Pair("type", type))
        event = Breadcrumb(eventName, pairs, true, false)
    }
    EventLogger.trackEvent(event)
}
