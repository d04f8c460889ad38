/*
 * Shared app-wide state and helpers for proxy lines and app lists: LiveData fields that network
 * callbacks fill and screens observe (CheckVpnConfigCallback sets checkConfigResult,
 * VpnConfigCallback sets vpnConfigLive), plus database helpers for bypass and selected apps.
 * filterByAdBlock uses an adblock priority map keyed by line id to put a numbered AD_FREE group in
 * front of the proxy groups. findMatchingLine picks the line to restore after the list changes:
 * first the same id, then a recent location, then the old line while connected.
 */
package app.subscription

import androidx.lifecycle.MutableLiveData
import app.ui.text.CoroutineLauncher
import app.vpn.RecentProxyMatcher
import app.vpn.VpnManager
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.AdblockConfig
import com.jalvevio.model.BypassInfo
import com.jalvevio.model.ProxyCollection
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.ProxyTunnelingInfo
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.model.RecentLocationsInfo
import com.jalvevio.network.response.CheckVpnConfigResponse
import com.jalvevio.BuildConfig
object AppConfig {
    /**
     * These fields are written with setValue, which LiveData only allows on the main thread.
     */
    val checkConfigResult: MutableLiveData<CheckVpnConfigResponse> by lazy { MutableLiveData() }
    val serviceFactory by lazy { MutableLiveData<Boolean>() }
    /** SelectAppActivity's name for serviceFactory (true when the tunneling app list came back empty). */
    val bypassAppVersion: MutableLiveData<Boolean> get() = serviceFactory
    val guideHostFragment by lazy { MutableLiveData<Boolean>() }
    val vpnConfigLive by lazy { MutableLiveData<Int>() }

    /**
     * Volatile, so a write from one thread is seen by readers on the others.
     */
    @JvmField
    @Volatile
    var syncEnabled = true

    /** Whether the app-mode tips were shown since the config entrance view was created. */
    var tipsShown = false

    @JvmStatic
    fun filterByAdBlock(strategy: Int, adblockConfig: AdblockConfig?, collections: List<ProxyCollection>, appPkgName: String?): List<ProxyCollection> {
        if (adblockConfig == null) return collections
        // The map goes from line id to priority (ProxyLineComparator looks it up by id). Strategy
        // 1 fills it from countLines and strategy 2 from countLinesForApp for the package; any
        // other strategy returns the groups untouched.
        val dnsRulesPriorities = when (strategy) {
            1 -> adblockConfig.countLines()
            2 -> adblockConfig.countLinesForApp(appPkgName)
            else -> return collections
        }
        // With no rules, every adBlockName is cleared and no AD_FREE group is added.
        if (dnsRulesPriorities.isEmpty()) {
            collections.forEach { group ->
                group.lines.forEach { line ->
                    line.adBlockName = null
                }
            }
            return collections
        }
        // 构建 AD_FREE 分组
        val matchingLines = mutableListOf<ProxyLine>()
        // This is the same list as matchingLines until two or more matches replace it with a
        // sorted copy.
        var sortedMatchingLines: List<ProxyLine> = matchingLines
        collections.forEach { group ->
            group.lines.forEach { line ->
                if (dnsRulesPriorities.containsKey(line.id)) {
                    // Only strategy 2 tags the original line; under strategy 1 a matching line
                    // keeps whatever adBlockName it already had.
                    if (strategy == 2) {
                        line.adBlockName = "AD_FREE"
                    }
                    // The AD_FREE group holds what copyWithLineName returns for the line and its
                    // group name, and the renaming below works on those entries.
                    matchingLines.add(ProxyLine.copyWithLineName(line, group.name))
                } else {
                    line.adBlockName = null // 清除非广告拦截行的广告拦截名称
                }
            }
        }
        // When nothing matched, the groups come back as given, but adBlockName has already been
        // cleared on every line.
        if (matchingLines.isEmpty()) return collections
        // Sort with priority when lineName and name match
        if (matchingLines.size > 1) {
            sortedMatchingLines = sortedMatchingLines.sortedWith(ProxyLineComparator(dnsRulesPriorities))
        }
        // 处理同名不同优先级的情况
        if (sortedMatchingLines.size > 1) {
            // Names shared by several entries get a running suffix in sorted order. For example,
            // US, US, JP become US 1, US 2, JP, and the higher priority US gets 1. A null lineName
            // counts as the empty name.
            val nameCount = sortedMatchingLines.groupingBy { it.lineName ?: "" }.eachCount()
            val nameCounters = mutableMapOf<String, Int>()
            sortedMatchingLines.forEach { line ->
                val name = line.lineName ?: ""
                val hasMultiplePriority = nameCount[name]?:0 > 1
                if (hasMultiplePriority) {
                    line.lineName =  "$name ${(nameCounters[name]?:0) + 1}".also { newName ->
                        nameCounters[name] = (nameCounters[name]?:0) + 1
                    }
                }
            }
        }
        // Matching lines appear twice: once in this leading group and once in their own group.
        val dnsRulesGroup = ProxyCollection("AD_FREE", sortedMatchingLines, false)
        // 将 AD_FREE 分组放在第一位，其余分组按原顺序
        return listOf(dnsRulesGroup).plus(collections)
    }

    @JvmStatic
    suspend fun saveBypassInfo(bypassInfo: BypassInfo) {
        // The save runs on the IO context, whatever context the caller suspends from (Room
        // refuses the main thread).
        CoroutineLauncher.withIoContext {
            AppDatabase.instance.bypassInfoDao().insert(bypassInfo)
        }
    }

    /** The bypass apps the user has selected, read from the database on the calling thread. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getSelectedAppList(): List<BypassInfo> = AppDatabase.instance.bypassInfoDao().getSelected() as List<BypassInfo>

    /** Adds, unselected, the apps of the app-mode list that bypass_info (the list the bypass pages offer) lacks. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun addBypassApps(apps: List<ProxyTunnelingInfo>) {
        // Keys are read once, so stored apps keep their selection, while two entries in apps with
        // the same key both reach insert.
        val stored = (AppDatabase.instance.bypassInfoDao().getAllList() as List<BypassInfo>).map { it.key }.toSet()
        apps.filter { it.key !in stored }.forEach {
            AppDatabase.instance.bypassInfoDao().insert(BypassInfo(it.key, it.tunnelingType, it.appInfo, it.sort, false, it.addedTime,
                it.multipathTunnelingId, it.multipathTunnelingName, it.vpnRules?.let { rules -> ArrayList(rules) }, it.icon))
        }
    }

    @JvmStatic
    suspend fun saveSelectedApp(ai: SelectedAppInfo) {
        CoroutineLauncher.withIoContext {
            AppDatabase.instance.selectedAppInfoDao().insert(ai)
        }
    }

    // 返回存活的代理，优先返回已选择过的相同代理
    suspend fun findMatchingLine(
        last: ProxyLine, collections: List<ProxyCollection>
    ): ProxyLine? {
        // A line with the same id wins, taken from the first group that has it.
        for (collection in collections) {
            for (proxy in collection.lines) {
                if (proxy.id == last.id) {
                    return proxy
                }
            }
        }
        // 检查历史列表中哪个代理存在
        if (BuildConfig.SYSTEM_TYPE != "Android TV") {
            @Suppress("UNCHECKED_CAST")
            val history = AppDatabase.instance.recentLocationsDao().getAll() as List<RecentLocationsInfo>
            // The recent-locations history is read on the calling thread, and Android TV builds
            // skip this step.
            val line = RecentProxyMatcher.matchRecentProxies(collections, history).firstOrNull()
            if (line != null) {
                return line
            }
        }
        // While connected for 1, the old line is kept even if the new list lacks it; otherwise the
        // result is null.
        if (VpnManager.isConnectedFor(1)) {
            return last
        }
        return null
    }
}
