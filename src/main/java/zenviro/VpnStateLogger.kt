/*
 * Writes one INFO line through LogDispatcher describing a VPN start or stop and how its traffic is
 * routed. A global-mode tunnel is summarised as the set of bypassed package and domain names, plus
 * the first proxy node. Any other tunnel, or no tunnel, is summarised as each package or domain
 * name mapped to its proxy node.
 */
package zenviro

import com.jalvenex.model.ProxyInfo
import com.jalvenex.model.Tunnel
import com.jalvenex.model.VpnConfig

/**
 * Logs VPN startup/teardown state transitions for debugging.
 */
object VpnStateLogger {

    fun logVpnState(isConnectOrDisconnect: Boolean, config: VpnConfig) {
        val desc = if (isConnectOrDisconnect) "Start" else "Stop"
        val proxyConfig = config.proxyConfig
        val tunnel = proxyConfig.tunnel
        if (tunnel is Tunnel.GlobalModeTunnel) {
            // Because this is a HashSet, a name listed both as a disallowed package and in a proxy
            // rule appears once, in no fixed order.
            val bypass = hashSetOf<String>()
            for (proxyInfo in proxyConfig.disallowVpnPackages) {
                bypass += proxyInfo.packageName
            }
            for (proxyInfo in tunnel.proxyInfoList) {
                for (appInfo in proxyInfo.appInfo) {
                    bypass += appInfo.packageName
                }
                for (domain in proxyInfo.matchRule) {
                    bypass += domain.name
                }
            }
            // With an empty proxy list, server is null and the node prints as null - null:null.
            val server = tunnel.proxyInfoList.firstOrNull()
            val serverDesc = "${server?.name} - ${server?.ip}:${server?.port}"
            LogDispatcher.log(4, "$desc VPN, global mode, bypass $bypass, node($serverDesc)")
        } else {
            // A name that appears in several proxies keeps the last one seen, so the log shows one
            // node per name.
            val proxyConfigMap = HashMap<String, ProxyInfo>()
            // A null tunnel leaves the map empty, and the message then ends with [].
            if (tunnel != null) {
                for (proxyInfo in tunnel.proxyInfoList) {
                    for (appInfo in proxyInfo.appInfo) {
                        proxyConfigMap[appInfo.packageName] = proxyInfo
                    }
                    for (domain in proxyInfo.matchRule) {
                        proxyConfigMap[domain.name] = proxyInfo
                    }
                }
            }
            LogDispatcher.log(4, "$desc VPN, app mode, " + proxyConfigMap.map { "${it.key} with node(${it.value.name} - ${it.value.ip}:${it.value.port})" }.toString())
        }
    }
}
