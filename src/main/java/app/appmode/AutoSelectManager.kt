/*
 * Builds the app-mode candidate list by matching installed packages against the online app
 * definitions, stores it in the proxy tunneling table, and then may auto-select apps for a
 * first-time user. buildSelectionList writes the table and, only after a successful transaction,
 * calls autoSelectNewUser. That method picks up to five candidates and hands them to
 * fetchRecommendedLines, which asks the server for lines and saves each app that got one as
 * selected. The shared MMKV flag "is_auto_select_new_user" defaults to true and is cleared once a
 * run finishes or is ruled out, which stops later calls from auto-selecting again.
 */
package app.appmode

import android.content.Context
import app.bootstrap.SelectedAppRepository
import app.host.HostConfig
import app.net.api.HttpRequest2
import http.RequestQueue
import app.net.request.AppIdsRequestBody
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.MmkvStore
import app.subscription.AppConfig
import app.subscription.AppModeFlags
import app.subscription.LinesCallback
import app.ui.text.retryQueryList
import app.ui.text.runInTransactionWithRetry
import com.jalvenex.util.GsonUtils
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.AppModeAppInfo
import com.jalvevio.model.ProxyTunnelingInfo
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.network.response.VpnAppRecommendLinesResponse
import com.jalvevio.utils.AppManager
import com.jalvevio.BuildConfig
import java.util.regex.Pattern
import kotlinx.coroutines.suspendCancellableCoroutine
import subscription.UserSession

/**
 * 智能分流 / 自动选择管理类
 */
object AutoSelectManager {


    /**
     * 新用户首次使用时自动挑选最多五个APP，并获取推荐线路
     */
    suspend fun autoSelectNewUser(apps: List<AppModeAppInfo>) {
        // TV builds return before the flag is read, so it is never cleared there.
        if (BuildConfig.SYSTEM_TYPE == "Android TV") {
            return
        }
        val mmkvStore = MmkvStore.forGroup("safeshell_api_group")
        if (!mmkvStore.getBoolean("is_auto_select_new_user", true)) {
            return
        }
        val selectedApps = SelectedAppRepository.getAppModeSelectedSuspend()
        if (selectedApps.isNotEmpty()) {
            // 当前有已选的APP，那么不需要自动选择了
            mmkvStore.putBoolean("is_auto_select_new_user", false)
            return
        }

        // Sync being off also clears the flag, so auto-selection is not retried if sync is turned
        // on later.
        if (!AppConfig.syncEnabled) {
            mmkvStore.putBoolean("is_auto_select_new_user", false)
            return
        }

        val db = AppDatabase.instance
        val proxyTunnelingDao = db.proxyTunnelingDao()
        // 从数据库读取模式2下的记录
        val histories = proxyTunnelingDao.retryQueryList(2)
        val recommendApps = ArrayList<ProxyTunnelingInfo>()
        // Subscribed users only get limited-free records that carry a tunneling id; for example 3
        // with appInfo (by limitedFreePriority) plus up to 2 without appInfo (by displayIndex)
        // make 5.
        if (UserSession.getInstance().isVip()) {
            // 已订阅用户：先从有应用信息的限免APP中取，不足五个再从无应用信息的限免APP中补齐
            val limitedFreeApps = histories.filter { it.limitedFree && it.multipathTunnelingId != null }
            recommendApps.addAll(
                limitedFreeApps.filter { it.appInfo != null }.sortedBy { it.limitedFreePriority }
                    .take(5)
            )
            val missingCount = 5 - recommendApps.size
            if (missingCount > 0) {
                recommendApps.addAll(
                    limitedFreeApps.filter { it.appInfo == null }
                        .sortedBy { it.displayIndex }.take(missingCount)
                )
            }
        } else {
            // 未订阅用户：按推荐优先级排序，先从有应用信息的APP中取，不足五个再从无应用信息的APP中补齐
            val candidates = histories.filter { it.multipathTunnelingId != null }
            // Only online definitions with recommendPriority above 0 enter the map, keyed by
            // definition id.
            val priorityMap = HashMap<String, Int>()
            apps.forEach {
                if (it.recommendPriority > 0) {
                    priorityMap[it.id] = it.recommendPriority
                }
            }
            // This overwrites limitedFreePriority on the in-memory records, and that value is
            // later copied into SelectedAppInfo; a candidate missing from the map gets
            // Int.MAX_VALUE and sorts last.
            candidates.forEach {
                it.limitedFreePriority =
                    priorityMap[it.multipathTunnelingId] ?: Int.MAX_VALUE
            }
            priorityMap.clear()
            recommendApps.addAll(
                candidates.filter { it.appInfo != null }
                    .sortedBy { it.limitedFreePriority }.take(5)
            )
            val missingCount = 5 - recommendApps.size
            if (missingCount > 0) {
                recommendApps.addAll(
                    candidates.filter { it.appInfo == null }
                        .sortedBy { it.limitedFreePriority }.take(missingCount)
                )
            }
        }

        // Runs before the flag is cleared; if the fetch yields no lines, the flag is still cleared
        // below and nothing is retried.
        fetchRecommendedLines(recommendApps)

        mmkvStore.putBoolean("is_auto_select_new_user", false)
        MmkvStore.forGroup("safeshell_ui_group")
            .putBoolean("show_customize_list_tips", true)
    }



    /**
     * 构建自选列表
     */
    suspend fun buildSelectionList(apps: List<AppModeAppInfo>) {
        // Each installed package is tested against every regex of every online definition; find()
        // accepts a match anywhere in the package name.
        val localApps = AppManager.loadInstalledApps()
        val choices = ArrayList<ProxyTunnelingInfo>()
        // Holds definition ids already turned into an entry, so each definition produces at most
        // one installed-app entry: the first matching package in localApps order.
        val compiledApps = HashSet<String>()

        val onlineApps = apps.filter { it.online }
        val now = System.currentTimeMillis()
        val isAppModeFilterOff = AppPreferences.getVpnConfig()?.isAppModeFilterOff() ?: false

        for (app in localApps) {
            var unmatched = true
            // The definition's position in onlineApps becomes the entry's sort value.
            onlineApps.forEachIndexed { index, info ->
                for (regex in info.packageNameRegex) {
                    if (Pattern.compile(regex).matcher(app.packageName).find()) {
                        if (!compiledApps.contains(info.id)) {
                            val proxyTunnelingInfo = ProxyTunnelingInfo(

                                app.packageName,

                                0,

                                app, null, index,

                                info.timestamp,

                                info.id,

                                info.name,

                                info.rules, info.cdnRules, info.icon,

                                info.limitedFree, info.limitedFreePriority, info.displayIndex, false, null
                            )
                            choices.add(proxyTunnelingInfo)
                            compiledApps.add(info.id)
                        }
                        // The break leaves only this definition's regex loop, so one package can
                        // still back several other definitions.
                        unmatched = false
                        break
                    }
                }
            }
            // A package that matched no definition is kept only when the filter is off, with sort
            // Int.MAX_VALUE, the current time and no tunneling id.
            if (unmatched && isAppModeFilterOff) {
                var proxyTunnelingInfo = ProxyTunnelingInfo(

                    app.packageName,

                    0,

                    app, null, Int.MAX_VALUE, now, null, isWebsiteApp = false, websiteUrl = null
                )
                 choices.add(proxyTunnelingInfo)
            }
        }

        // Definitions with no matching installed app are added as type-1 entries keyed by their id
        // with null appInfo; these are the appInfo == null candidates used during auto-selection.
        onlineApps.forEach { app ->
            if (!compiledApps.contains(app.id)) {
                var proxyTunnelingInfo = ProxyTunnelingInfo(

                    app.id, 1, null, null, 0, app.timestamp, app.id, app.name, app.rules, app.cdnRules,

                    app.icon, app.limitedFree, app.limitedFreePriority, app.displayIndex, false, null
                )
                choices.add(proxyTunnelingInfo)
            }
        }


        val db = AppDatabase.instance
        // The table is replaced as a whole inside a transaction that is tried up to three times.
        val result = db.runInTransactionWithRetry("getMatchingPackageInfo", 3) {
            db.proxyTunnelingDao().deleteAll()
            db.proxyTunnelingDao().insertAll(choices)
        }
        // On failure autoSync is set and auto-selection is skipped for this run.
        if (!result) {
            AppModeFlags.autoSync = true
        } else {
            AppConfig.addBypassApps(choices) // the global mode's bypass page offers the same apps
            AppConfig.serviceFactory.postValue(choices.isEmpty())
            // Only online definitions are passed, so recommendation priorities come from them
            // alone.
            autoSelectNewUser(onlineApps)
        }
    }






    /**
     * 获取推荐APP的推荐线路，并把拿到线路的APP加入已选列表
     */
    private suspend fun fetchRecommendedLines(recommendApps: ArrayList<ProxyTunnelingInfo>) {
        if (!AppConfig.syncEnabled) {
            return
        }
        if (recommendApps.isEmpty()) {
            return
        }
        // The server id is the tunneling id, or the key when there is none, such as the package
        // name of an unmatched installed app.
        val appIds = ArrayList<String>(recommendApps.size)
        recommendApps.forEach { app ->
            appIds.add(app.multipathTunnelingId ?: app.key)
        }
        val body = AppIdsRequestBody(appIds)
        // Suspends until LinesCallback resumes the continuation with the parsed response or null.
        val data = suspendCancellableCoroutine<VpnAppRecommendLinesResponse?> { continuation ->
            val appContext: Context = AppContext.application ?: try {
                Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null) as Context
            } catch (e: Exception) {
                // 反射获取失败时，退回到已初始化的 Application
                AppContext.application ?: throw IllegalStateException(
                    "Get context from activity thread failed", e
                )
            }
            RequestQueue.getInstance(appContext).add(
                HttpRequest2(
                    1,
                    "https://" + HostConfig.server.host + "/a/v1/vpn/config/app/recommend/lines",
                    null,
                    GsonUtils.toJson2(body),
                    LinesCallback(continuation),
                    true
                )
            )

        }
        // A null response means no app is saved.
        if (data == null) {
            return
        }
        // 添加时间依次递减，保持推荐顺序
        var addTime = System.currentTimeMillis()
        recommendApps.forEach { app ->
            val appData = data.firstOrNull { it.appId == (app.multipathTunnelingId ?: app.key) }
            val firstLine = appData?.firstLine
            // Apps without a first line are left unselected and do not use up a timestamp.
            if (firstLine != null) {
                app.proxyLine = firstLine
                app.addedTime = addTime--
                val selectedAppInfo = SelectedAppInfo(
                    app.key,
                    app.tunnelingType,
                    app.appInfo,
                    app.proxyLine,
                    app.sort,
                    app.addedTime,
                    app.multipathTunnelingId,
                    app.multipathTunnelingName,
                    app.vpnRules,
                    app.cdnRules,
                    app.icon,
                    app.limitedFree,
                    app.limitedFreePriority,
                    app.displayIndex,
                    app.isWebsiteApp,
                    app.websiteUrl
                )
                // Each saved SelectedAppInfo copies the app's fields, including the line and
                // addedTime set just above.
                AppConfig.saveSelectedApp(selectedAppInfo)
            }
        }
    }


}
