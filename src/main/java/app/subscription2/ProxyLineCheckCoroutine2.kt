/*
 * Suspending extension that picks an available line from the response, saves it and logs the
 * change. On the main thread it then refreshes the config with whether a line was found, unless
 * the fragment is detached or being removed.
 */
package app.subscription2

import app.feedback4.AppLogger
import app.network2.AppPreferences
import app.ui.text.CoroutineLauncher
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment
import com.jalvevio.network.response.CheckVpnConfigResponse

suspend fun GlobalModeConfigEntranceFragment.checkProxyLineValid(response: CheckVpnConfigResponse) {
    val list = response.lines
    selectedLine = findAvailableLine(list)
    AppPreferences.saveGenericProxyLine(selectedLine)
    AppLogger.Logger.info("VPN", "Global Mode update line by checking proxy line invalid")
    CoroutineLauncher.runOnMain {
        if (!isDetached && !isRemoving) {
            refreshConfig(selectedLine != null)
        }
    }
}
