/*
 * Decides whether a new service config can be applied in place. A forced reload in global mode, or
 * a changed disallowed-package list, stops the native engine and marks the service for restart.
 * Otherwise the config goes to ProxyConfigManager and the running DividerLib is reloaded.
 */
package app.vpn.bridge

import com.jalvenex.core.NetstackVpnService
import com.jalvenex.model.Tunnel
import com.jalvenex.util.ProxyConfigManager

/**
 * 重载配置任务
 * 判断配置是否发生变化。如果变化则停止 VPN 并标记重启，否则热重载 Native 引擎。
 */
class ReloadVpnConfigAction(
    private val service: NetstackVpnService,
    private val force: Boolean
) {
    suspend fun invoke() {
        // force counts only in global mode; in other modes the package comparison alone decides.
        val forceReload =
            service.vpnConfig.proxyConfig.tunnel is Tunnel.GlobalModeTunnel &&
                    force

        val configChanged: Boolean = if (forceReload) {
            true
        } else {
            this.isConfigChanged()
        }

        if (configChanged) {
            service.restartVpn = true
            VpnHolder.lib?.stopVpn(true)
            // Clearing the holder means later callbacks and reloads find no running library.
            VpnHolder.lib = null
            return
        }
        ProxyConfigManager.setConfig(service.vpnConfig)
        VpnHolder.lib?.reload(true) ?: return
    }

    private fun isConfigChanged(): Boolean {
        val currentConfig =
            synchronized(ProxyConfigManager.lock) { ProxyConfigManager.config }
        val previousDisallow =
            currentConfig?.proxyConfig?.disallowVpnPackages ?: return false
        val newDisallow = service.vpnConfig.proxyConfig.disallowVpnPackages
        if (previousDisallow.size != newDisallow.size) {
            return true
        }
        for (prev in previousDisallow) {
            // Each earlier package must appear in the new list with the same uid; for example, uid
            // 10040 becoming 10041 counts as a change.
            if (newDisallow.firstOrNull { it.packageName == prev.packageName }?.uid != prev.uid) {
                return true
            }
        }
        if (previousDisallow.containsAll(newDisallow)) {
            return false
        }
        return true
    }
}
