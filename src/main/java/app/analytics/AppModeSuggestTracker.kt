/*
 * Logs a click on the app-mode suggestion popup as a breadcrumb event with the given type.
 */
@file:JvmName("AppModeSuggestTracker")

package app.analytics

import subscription.UserSession
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger

fun trackAppModeSuggestClick(type: String) {
    val instance = UserSession.getInstance()
    // VIP users get a separate event name.
    val eventName = if (instance.isVip()) "appmodesuggest_popup_vip_click_app" else "appmodesuggest_popup_click_app"
    val pairs = arrayOf(Pair("type", type))
    EventLogger.trackEvent(Breadcrumb(eventName, pairs, true, false))
}
