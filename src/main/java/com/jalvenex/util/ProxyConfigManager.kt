/*
 * Keeps the current VpnConfig and turns its tunnel's proxy list into a DSL$ProxyConfiguration of
 * address groups: one per global entry, one per listed app and one per extra rule app. setConfig
 * and buildProxyConfiguration share one lock, so a build sees a single config from start to end.
 * Each build first rebuilds appProxyMap from that config. applyProxyAddress then adjusts each
 * group using the happy eyeballs flag and proxyKeys. createDefaultProxyInfo builds a direct entry
 * for a package without reading config.
 */
package com.jalvenex.util

import android.util.Log
import com.jalvenex.`DSL$HttpHeaderKey`
import com.jalvenex.`DSL$ProxyConfiguration`
import com.jalvenex.`DSL$ProxyInfo`
import com.jalvenex.`DSL$SockaddrIn`
import com.jalvenex.model.ProxyInfo
import com.jalvenex.model.VpnConfig
import zenviro.LogDispatcher
import java.util.concurrent.ConcurrentHashMap

object ProxyConfigManager {
    val proxyCache: HashMap<String, Any> by lazy { HashMap() }
    /**
     * Maps each appId to the ProxyInfo whose appInfo lists it, and is rebuilt on every build. If
     * two entries list the same appId, the later one wins.
     */
    val appProxyMap: ConcurrentHashMap<String, ProxyInfo> by lazy { ConcurrentHashMap() }
    val lock = Any()
    /**
     * Volatile so reads outside the lock see the latest value; writes happen only in setConfig.
     */
    @Volatile var config: VpnConfig? = null
        private set
    /**
     * Only the keys are read: a present (ip, port) makes applyProxyAddress swap that address for
     * its IPv6 form when happy eyeballs is off.
     */
    val proxyKeys: ConcurrentHashMap<Pair<String, Int>, Any> by lazy { ConcurrentHashMap() }

    /**
     * Direct policy with empty addresses and zero ports, so the entry carries no proxy endpoint,
     * only the package name.
     */
    fun createDefaultProxyInfo(packageName: String): `DSL$ProxyInfo` =
        `DSL$ProxyInfo`.newBuilder().apply {
            setPolicy(`DSL$ProxyInfo`.Policy.direct)
            setProxyIpVersion(4)
            setProxyPort(0)
            setProxyAddr("")
            setProxyAddrV6("")
            setProxyPortV6(0)
            setPackageName(packageName)
            setAppId("")
            setProtocol(1)
        }.build()

    fun buildProxyConfiguration(): `DSL$ProxyConfiguration` {
        synchronized(lock) {
            // Refreshed under the same lock, so the map and the groups below come from the same
            // config.
            refreshAppProxyMap()
            return `DSL$ProxyConfiguration`.newBuilder().apply {
                // With no config, every setting falls back to empty or false and no address groups
                // are added.
                setUsername(config?.proxyConfig?.username ?: "")
                setPassword(config?.proxyConfig?.password ?: "")
                setEnableIpv6HappyEyeballs(config?.proxyConfig?.happyEyeballEnable ?: false)
                config?.proxyConfig?.tunnel?.proxyInfoList?.forEach { proxyInfo ->
                    if (proxyInfo.appInfo.isEmpty() && proxyInfo.matchRule.isEmpty()) {
                        val sockaddrBuilder = `DSL$SockaddrIn`.newBuilder().apply {
                            setProxyIpVersion(4)
                            setProxyAddr(proxyInfo.ip)
                            setProxyPort(proxyInfo.port)
                            setAppId("")
                            setProtocol(proxyInfo.protocol)
                        }
                        applyProxyAddress(sockaddrBuilder, proxyInfo)
                        addAddrGroup(sockaddrBuilder.build())
                        LogDispatcher.log(Log.DEBUG,
                            "get proxy configuration, add new proxy address: ${sockaddrBuilder.proxyAddr}:${sockaddrBuilder.proxyPort}${sockaddrBuilder.proxyAddrV6}:${sockaddrBuilder.proxyPortV6} protocol：${sockaddrBuilder.protocol}"
                        )
                    } else {
                        // Each listed app gets a group, then each rule app not already covered.
                        // For example, apps [a, b] with rules [b, c] give groups a, b and c.
                        val appIds = mutableListOf<String>()
                        proxyInfo.appInfo.forEach { appInfo ->
                            appIds.add(appInfo.appId)
                            val sockaddrBuilder = `DSL$SockaddrIn`.newBuilder().apply {
                                setProxyIpVersion(4)
                                setProxyAddr(proxyInfo.ip)
                                setProxyPort(proxyInfo.port)
                                setAppId(appInfo.appId)
                                setProtocol(proxyInfo.protocol)
                            }
                            applyProxyAddress(sockaddrBuilder, proxyInfo)
                            addAddrGroup(sockaddrBuilder.build())
                            LogDispatcher.log(Log.DEBUG,
                                "get proxy configuration, add new app proxy address: ${appInfo.appId} ${sockaddrBuilder.proxyAddr}:${sockaddrBuilder.proxyPort}${sockaddrBuilder.proxyAddrV6}:${sockaddrBuilder.proxyPortV6} protocol：${sockaddrBuilder.protocol}"
                            )
                        }
                        // rules for apps that already got their own entry are skipped
                        proxyInfo.matchRule.forEach { rule ->
                            if (appIds.isNotEmpty() && appIds.contains(rule.appId)) return@forEach
                            val sockaddrBuilder = `DSL$SockaddrIn`.newBuilder().apply {
                                setProxyIpVersion(4)
                                setProxyAddr(proxyInfo.ip)
                                setProxyPort(proxyInfo.port)
                                setAppId(rule.appId)
                                setProtocol(proxyInfo.protocol)
                            }
                            applyProxyAddress(sockaddrBuilder, proxyInfo)
                            addAddrGroup(sockaddrBuilder.build())
                            LogDispatcher.log(Log.DEBUG,
                                "get proxy configuration, add new rule proxy address: ${rule.appId} ${sockaddrBuilder.proxyAddr}:${sockaddrBuilder.proxyPort}${sockaddrBuilder.proxyAddrV6}:${sockaddrBuilder.proxyPortV6} protocol：${sockaddrBuilder.protocol}"
                            )
                        }
                    }
                }
            }.build()
        }
    }

    // With happy eyeballs the IPv6 address gets its own fields; otherwise a listed ip/port pair is switched to its IPv6 address
    private fun applyProxyAddress(sockaddrBuilder: `DSL$SockaddrIn`.Builder, proxyInfo: ProxyInfo) {
        // The IPv6 group reuses the IPv4 port. An entry without ipv6 keeps only its IPv4 fields.
        if (config?.proxyConfig?.happyEyeballEnable == true) {
            if (proxyInfo.ipv6 != null) {
                sockaddrBuilder.setProxyAddrV6(proxyInfo.ipv6)
                sockaddrBuilder.setProxyPortV6(proxyInfo.port)
            }
        } else {
            if (proxyKeys.containsKey(Pair(proxyInfo.ip, proxyInfo.port))) {
                // With no ipv6 the IPv4 address stays, so the set call changes nothing.
                val address = proxyInfo.ipv6 ?: proxyInfo.ip
                sockaddrBuilder.setProxyAddr(address)
            }
        }
    }

    /**
     * Header key name per proxy field, as the engine puts them on proxied HTTP requests (field
     * number -> name).
     */
    fun getAppProxyMap(): Map<Int, String> =
        `DSL$HttpHeaderKey`.ProxyField.values().filter { it != `DSL$HttpHeaderKey`.ProxyField.UNRECOGNIZED }
            .associate { it.number to it.name }

    /**
     * Taking the lock makes the swap wait for any running build instead of changing config partway
     * through it.
     */
    fun setConfig(config: VpnConfig) {
        synchronized(lock) {
            this.config = config
        }
    }

    /**
     * Called only from buildProxyConfiguration, inside the lock. Clearing first drops apps that
     * the new config no longer lists.
     */
    private fun refreshAppProxyMap() {
        appProxyMap.clear()
        config?.proxyConfig?.tunnel?.proxyInfoList?.forEach {
            it.appInfo.forEach { info ->
                appProxyMap[info.appId] = it
            }
        }
    }
}
