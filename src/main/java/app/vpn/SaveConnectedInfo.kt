/*
 * Records the settings of a newly connected VPN in VpnManager's connected state and then saves
 * them to MMKV key by key. A global-mode result replaces the generic line, bypass apps and match
 * rules, and an app-mode result replaces the multipath and website maps. A null result leaves its
 * fields as they were. The TLS proxy cache is then rebuilt from the selected proxies before
 * everything is serialized.
 */
package app.vpn

import app.network2.AppPreferences
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvevio.model.TLSProxy
import config.ConfigSerializer

/**
 * 保存已连接的 Vpn 信息
 */
fun VpnManager.saveConnectedInfo(
    mode: Int,
    globalModeResult: VpnManager.GlobalModeResult?,
    appModeResult: VpnManager.AppModeResult?
) {

    connectedVpnMode = mode
    globalModeResult?.let {
        genericProxyLine = it.proxyLine
        connectedBypass.clear()
        connectedBypass.addAll(it.connectedBypass)
        connectedMatchRules.clear()
        connectedMatchRules.addAll(it.connectedMatchRules)
    }

    appModeResult?.let {
        connectedMultipathTunneling.clear()
        connectedMultipathTunneling.putAll(it.multipathTunneling)
        connectedWebsite.clear()
        connectedWebsite.putAll(it.website)
    }

    // 将当前线路下的所有节点保存到缓存中
    val selectedTlsProxies = HashMap<String, TLSProxy>()
    val tmpLine = genericProxyLine
    // The local copy lets tmpLine.id be read after the null check, since genericProxyLine is a
    // mutable property.
    tmpLine?.selectedProxy?.let { selectedTlsProxies[tmpLine.id] = it }
    // Multipath lines are added after the generic line, so a multipath line with the same id
    // replaces its proxy in the map.
    connectedMultipathTunneling.values.forEach { line ->
        line.selectedProxy?.let { selectedTlsProxies[line.id] = it }
    }
    connectedTlsProxyCache.clear()
    connectedTlsProxyCache.putAll(selectedTlsProxies)

    // 序列化出需要保存的数据
    val engine = mode.toString()
    val line = genericProxyLine?.run { ConfigSerializer().toJson(this) }
    val appList = connectedBypass
    // An empty rule set gives null, which removes the stored key instead of saving "[]". One rule
    // gives a one-element array of objects with key, name, type and rule.
    val domainList = connectedMatchRules.run {
        if (isEmpty()) null
        else {
            val array = JsonArray()
            forEach {
                val item = JsonObject()
                item.addProperty("key", it.key)
                item.addProperty("name", it.name)
                item.addProperty("type", it.type)
                item.addProperty("rule", it.rule)
                array.add(item)
            }
            array.toString()
        }
    }
    val multipathLineList = connectedMultipathTunneling
    val proxyList = connectedTlsProxyCache
    val domainAppList = connectedWebsite

    // 按字段保存
    AppPreferences.getMmkv().putString("connected_vpn_mode", engine)
    // Removing the key when there is no generic line keeps a line from an earlier connection from
    // staying in storage.
    if (line == null) AppPreferences.getMmkv().removeValueForKey("connected_generic_proxyline")
    else AppPreferences.getMmkv().putString("connected_generic_proxyline", line)
    AppPreferences.saveBypassApps(appList)
    if (domainList == null) AppPreferences.getMmkv().removeValueForKey("connected_bypass")
    else AppPreferences.getMmkv().putString("connected_bypass", domainList)
    AppPreferences.saveMultiTunnelProxyLines(multipathLineList)
    AppPreferences.saveTlsProxies(proxyList)
    AppPreferences.saveWebsites(domainAppList)
}
