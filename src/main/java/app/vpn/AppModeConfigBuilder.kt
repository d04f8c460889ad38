/*
 * Turns the selected app-mode entries into per-node ProxyInfo records, and sets flagHolder
 * whenever the result differs from the connected state. build walks selectedApps once. For each
 * entry it resolves the proxy line to a VpnManager.Node, groups apps in appSets and rules in
 * matchRuleSets, and fills proxyLines and appNames. It then compares proxyLines with
 * connectedMultipathTunneling, merges both groupings into proxyInfos and checks the tunnel
 * protocol. All maps belong to the caller and are filled in place, so they should arrive empty or
 * hold only entries meant to be kept.
 */
package app.vpn

import app.network2.VpnProtocolUtils
import com.jalvenex.model.AppInfo
import com.jalvenex.model.MatchRule
import com.jalvenex.model.ProxyInfo
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.SelectedAppInfo
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlin.jvm.internal.Ref

class AppModeConfigBuilder(
    private val selectedApps: ArrayList<SelectedAppInfo>,
    private val proxyLines: HashMap<String, ProxyLine>,
    private val flagHolder: Ref.BooleanRef,
    private val appSets: HashMap<VpnManager.Node, HashSet<AppInfo>>,
    private val matchRuleSets: LinkedHashMap<VpnManager.Node, LinkedHashSet<MatchRule>>,
    private val appNames: HashMap<String, String>,
    private val proxyInfos: HashMap<VpnManager.Node, ProxyInfo>
) {
    fun build() {
        VpnManager.apply {

                // Read once, so every node in this pass uses the same protocol; it is also
                // compared with connectedTunnelVersion at the end.
                val protocolToUse = VpnProtocolUtils.getPreferredProtocol()

                selectedApps.forEach { selectedAppInfo ->
                    if (selectedAppInfo.isWebsiteApp) {
                        val websiteUrl = selectedAppInfo.getWebsiteUrlFromRules()
                        if (websiteUrl != null) {
                            // A changed URL for a website entry counts as a change even when its
                            // proxy stays the same.
                            appNames[selectedAppInfo.getTunnelingId()] = websiteUrl
                            if (connectedWebsite[selectedAppInfo.getTunnelingId()] != websiteUrl) {
                                flagHolder.element = true
                            }
                        }
                    }
                    // Entries without a proxy line are skipped entirely and never reach
                    // proxyLines, so a connected entry for them makes the later key check set the
                    // flag.
                    val proxyLine = selectedAppInfo.proxyLine
                    if (!(proxyLine != null)) {
                        return@forEach
                    }

                    // refreshTlsProxy gets the line together with the entry last connected under
                    // this key, and a false result is treated as a change.
                    if(!refreshTlsProxy(proxyLine, connectedMultipathTunneling[selectedAppInfo.key])) {
                            flagHolder.element = true
                
                    }
                    val selectedProxy = proxyLine.selectedProxy
                    // Having no proxy chosen yet means the connection must change. One is picked
                    // for the preferred protocol; if none is found the entry gets no node, though
                    // its line is still recorded below.
                    if (selectedProxy == null) {
                        flagHolder.element = true
                        val proxy = proxyLine.selectProxy(protocolToUse)
                            if (proxy != null) {

                                val domain = proxyLine.getBestProxyName(proxy.ipv6)
                                val matchedNode = VpnManager.Node(
                                    port = proxy.port,
                                    ip = proxy.ip,
                                    protocol = proxy.pickProtocol(protocolToUse), 
                                    domain = domain,
                                    name = proxyLine.name
                                )
                                // Installed apps are keyed by uid and package name, while entries
                                // without appInfo use uid 0 and their own key as the name.
                                selectedAppInfo.appInfo?.let {
                                    appSets.addAppInfo(
                                        matchedNode,
                                        it.uid,
                                        it.packageName,
                                        key = selectedAppInfo.multipathTunnelingId
                                    )
                                } ?: appSets.addAppInfo(
                                    matchedNode, 0,
                                    selectedAppInfo.key,
                                    key = selectedAppInfo.multipathTunnelingId
                                )
                                matchRuleSets.addMatchRules(matchedNode, selectedAppInfo)
                                connectedTlsProxyCache.put(proxyLine.id, proxy)
                            }
                    } else {

                        // An already selected proxy is reused without setting the flag and is
                        // built into a node the same way.
                        val domain = proxyLine.getBestProxyName(selectedProxy.ipv6)
                        val matchedNode = VpnManager.Node(
                            port = selectedProxy.port,
                            ip = selectedProxy.ip,
                            protocol = selectedProxy.pickProtocol(protocolToUse),
                            domain = domain,
                            name = proxyLine.name
                        )
                        selectedAppInfo.appInfo?.let {
                            appSets.addAppInfo(
                                matchedNode,
                                it.uid,
                                it.packageName,
                                key = selectedAppInfo.multipathTunnelingId
                            )
                        } ?: appSets.addAppInfo(
                            matchedNode, 0,
                            selectedAppInfo.key,
                            key = selectedAppInfo.multipathTunnelingId
                        )
                        matchRuleSets.addMatchRules(matchedNode, selectedAppInfo)
                    }
                    // Recorded even when no proxy could be picked, so the key check below sees the
                    // entry as present.
                    proxyLines[selectedAppInfo.key] = proxyLine
                }

                // 已连接的线路与本次选择的线路不一致时标记为有变化
                connectedMultipathTunneling.also { map ->
                    if (map.size != proxyLines.size) flagHolder.element = true
                    else
                        gotoEach@ for (key in map.keys) {
                            // Example: connected keys {a, b} against selected {a, c} pass the size
                            // check, but b is missing here, so the flag is set and the loop stops.
                            if (proxyLines[key] == null) {
                                flagHolder.element = true
                                break@gotoEach
                            }
                        }
                }
                // Apps whose nodes are equal share one ProxyInfo. A record made here starts with
                // no match rules, and an existing one has its app set replaced on the next line.
                appSets.forEach { (proxyNode, appInfos) ->
                    if (proxyInfos[proxyNode] == null) {
                        proxyInfos[proxyNode] = ProxyInfo(
                            proxyNode.ip, proxyNode.port,
                            proxyNode.name,
                            appInfos,
                            matchRule = emptySet(),
                            ipv6 = proxyNode.domain,
                            protocol = proxyNode.protocol
                        )
                    }
                    proxyInfos[proxyNode]?.appInfo = appInfos
                }
                // Match rules are merged the same way, so a node with both apps and rules ends up
                // with both sets in one record.
                matchRuleSets.forEach { (proxyNode, matchRules) ->
                    if (proxyInfos[proxyNode] == null) {
                        proxyInfos[proxyNode] = ProxyInfo(
                            proxyNode.ip, proxyNode.port,
                            proxyNode.name,
                            appInfo = emptySet(),
                            matchRules,
                            ipv6 = proxyNode.domain,
                            protocol = proxyNode.protocol
                        )
                    }
                    proxyInfos[proxyNode]?.matchRule = matchRules
                }
                connectedTunnelVersion.also {
                    // Storing the new protocol here means the next build compares against it, so a
                    // protocol change sets the flag only once.
                    if (it != protocolToUse) {
                        flagHolder.element = true
                            connectedTunnelVersion = protocolToUse
                    }
                }
            }
    }
}
