/*
 * Reacts to VPN lifecycle callbacks for the global-mode config fragment. On start or reload, if
 * global mode is active, it refreshes the IP text and saves a record in the fragment's lifecycle
 * scope. The record holds the selected line name, the proxy's ip:port entry node and the bypass
 * list. Preparing saves the same record with an empty entry node, and stopping hides both IP
 * views. Ping, adblock, traffic and connecting callbacks do nothing.
 */
package app.subscription2

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.feedback4.AppLogger
import app.network2.AppPreferences
import app.ui.text.CoroutineLauncher
import app.vpn.VpnListener
import app.vpn.VpnManager
import com.jalvenex.model.PingResult
import com.jalvenex.model.VpnError
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment

internal class GlobalModeVpnListener(
    private val fragment: GlobalModeConfigEntranceFragment
) : VpnListener {
    override fun onVpnStarted() {
        if (fragment.isGlobalModeActive()) {
            AppLogger.Logger.info("VPN", "vpn started need fetch public ip")
            fragment.updateIpText(true)
            CoroutineLauncher.launch(fragment.lifecycleScope) {
                VpnManager.genericProxyLine?.selectedProxy?.let { proxy ->
                    AppPreferences.saveLatestGlobalModeLink(
                        line = fragment.selectedLine?.name.orEmpty(),
                        entryNode = "${proxy.ip}:${proxy.port}",
                        apps = fragment.bypassList
                    )
                }
            }
        }
    }

    /**
     * Works the same way as onVpnStarted but without the log line; the error is never checked, so
     * a reload that reports an error still refreshes and saves.
     */
    override fun onVpnReloaded(error: VpnError?) {
        if (fragment.isGlobalModeActive()) {
            fragment.updateIpText(true)
            CoroutineLauncher.launch(fragment.lifecycleScope) {
                VpnManager.genericProxyLine?.selectedProxy?.let { proxy ->
                    AppPreferences.saveLatestGlobalModeLink(
                        line = fragment.selectedLine?.name.orEmpty(),
                        entryNode = "${proxy.ip}:${proxy.port}",
                        apps = fragment.bypassList
                    )
                }
            }
        }
    }

    override fun onVpnStopped(error: VpnError?) {
        // Both IP views are hidden whatever the error is, and even when global mode is not active.
        fragment.binding.configTopV2Ip.visibility = View.GONE
        fragment.binding.configTopIp.visibility = View.GONE
    }

    override fun onPingResult(result: PingResult) = Unit

    override fun onPingResults(result: ArrayList<PingResult>) = Unit

    override fun onAdblockStatus(status: Int, error: String, updateNotificator: Boolean) = Unit

    override fun onTrafficUpdate(uploadSpeed: Long, downloadSpeed: Long) = Unit

    /**
     * Unlike start and reload, this save runs without checking whether global mode is active.
     */
    override fun onVpnPreparing() {
        CoroutineLauncher.launch(fragment.lifecycleScope) {
            AppPreferences.saveLatestGlobalModeLink(
                line = fragment.selectedLine?.name.orEmpty(),
                entryNode = "",
                apps = fragment.bypassList
            )
        }
    }

    override fun onVpnConnecting() = Unit
}
