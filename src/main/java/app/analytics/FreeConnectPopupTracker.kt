/*
 * Top-level functions that each log one popup or settings-page click as a breadcrumb with a single
 * type attribute. Each builds its event name and pair array locally and hands the breadcrumb
 * straight to EventLogger.trackEvent.
 */
@file:JvmName("FreeConnectPopupTracker")

package app.analytics

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger

/**
 * buttontype may be null and is passed through unchanged as the type value.
 */
fun trackFreeConnectPopupClick(buttontype: String?) {
    val eventName = "appmode_freeconnect_popup_click_app"
    val pairs = arrayOf(Pair("type", buttontype))
    EventLogger.trackEvent(Breadcrumb(eventName, pairs, true, false))
}

fun trackFreeConnectShareClick(closeClicked: Boolean) {
    // The Boolean is mapped to a type string: true gives close and false gives unlock.
    val type = if (closeClicked) "close" else "unlock"
    val eventName = "freeconnect_share_popup_click_app"
    val pairs = arrayOf(Pair("type", type))
    EventLogger.trackEvent(Breadcrumb(eventName, pairs, true, false))
}

fun trackFreeConnectFirstShareClick(isClose: Boolean) {
    val type = if (isClose) "close" else "unlock"
    val eventName = "freeconnect_firstshare_popup_click_app"
    val pairs = arrayOf(Pair("type", type))
    EventLogger.trackEvent(Breadcrumb(eventName, pairs, true, false))
}

fun trackGlobalModeFreeConnectClick(type: String?) {
    val eventName = "globalmode_freeconnect_popup_click_app"
    val pairs = arrayOf(Pair("type", type))
    EventLogger.trackEvent(Breadcrumb(eventName, pairs, true, false))
}

fun trackProtocolSettingsClick(type: String) {
    val eventName = "protocol_settings_page_click_app"
    val pairs = arrayOf(Pair("type", type))
    EventLogger.trackEvent(Breadcrumb(eventName, pairs, true, false))
}
