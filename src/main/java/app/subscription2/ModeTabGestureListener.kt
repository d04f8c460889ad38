/*
 * Turns touch gestures on one mode tab into a mode switch. A press highlights the tab. A single
 * tap clears the highlight, switches the fragment to this listener's transport value, then logs a
 * home button event. Transport 1 logs global mode with the VPN connection state and the proxy
 * line's short name, 2 logs app mode, and any other value only switches.
 */
package app.subscription2

import android.view.GestureDetector
import android.view.MotionEvent
import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import app.network2.AppPreferences
import app.vpn.VpnManager
import com.google.android.material.tabs.TabLayout
import com.jalvevio.model.ProxyLine

class ModeTabGestureListener(
    private val tab: TabLayout.TabView,
    private val fragment: NavBoostFragment,
    private val transport: Int
) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {
        tab.isPressed = true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        tab.isPressed = false
        fragment.switchMode(transport)
        when (transport) {
            1 -> {
                val line = AppPreferences.getGenericProxyLine()
                // A missing proxy line and a null short name both end up as an empty string.
                val name = (if (line != null) ProxyLine.getShortName(line) else null) ?: ""
                val connected = VpnManager.isConnected()
                EventLogger.trackEvent(HomeButtonClickEvent("global_mode", connected, name))
            }
            2 -> {
                val connected = VpnManager.isConnected()
                EventLogger.trackEvent(HomeButtonClickEvent("app_mode", connected))
            }
            else -> {

            }
        }

        return true
    }

}
