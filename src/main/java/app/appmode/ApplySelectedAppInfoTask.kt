/*
 * Rebuilds the user's selected apps against a new server response and the apps installed now, then
 * replaces the stored selection in one transaction. Each earlier selection is matched by tunneling
 * id first. If that fails, it falls back to a line-only entry with the same line id, which is used
 * only when the filter is off or for listed website apps. Otherwise the line is cleared. When
 * enableFreeApps is set, only entries that are limited-free on both the app and the line are kept.
 */
package app.appmode

import app.bootstrap.SelectedAppRepository
import app.network2.AppPreferences
import app.ui.text.runInTransactionWithRetry
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.AppInfo
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.network.response.VpnConfigAppSelectedResponse
import com.jalvevio.utils.AppManager

suspend fun applySelectedAppInfo(
    enableFreeApps: Boolean,
    response: VpnConfigAppSelectedResponse
) {
    // 1. 当前已安装的应用列表（AppInfo）
    val installedApps: List<AppInfo> = AppManager.loadInstalledApps()

    // 2. 读出之前已选择的 app
    val formerSelectedApps: List<SelectedAppInfo> = SelectedAppRepository.getAppModeSelectedSuspend()

    // 3. 本次要处理的两个列表
    val tempAppModeApps = ArrayList<SelectedAppInfo>()
    val selectedApps = ArrayList<SelectedAppInfo>()

    // 4. 读取当前 VpnConfig
    val config = AppPreferences.getVpnConfig()
    // A missing config counts as filter on, so case 2-1 is skipped.
    val isFilterOff = config?.isAppModeFilterOff() == true

    // 5. 遍历之前选择的 app，和服务器返回的 apps 做匹配
    for (former in formerSelectedApps) {
        // 在服务器返回的 apps 里，找到 app.id == former.getTunnelingId() 的那一项（已安装应用的 key 是包名）
        val newMatch = response.firstOrNull { selected ->
            selected.app?.id == former.getTunnelingId()
        }
        // Case 1 needs a match with a non-null app and a non-null line; a match missing either
        // falls through to the line-based cases.
        val newAppInfo = newMatch?.app

        // ---------- 情况 1：服务器返回了同 id 的应用和线路 ----------
        if (newMatch != null && newAppInfo != null && newMatch.line != null) {
            // 在已安装应用列表中找到同 packageName 的 AppInfo
            val matchedAppInfo = installedApps.firstOrNull { installed ->
                installed.packageName == former.key
            }

            // 用服务器最新的结果重建一个 SelectedAppInfo
            val rebuilt = buildSelectedAppInfo(
                newAppInfo,
                former,
                matchedAppInfo,
                newMatch.line
            )
            // The rebuilt entry is added in place of the former one, so each former app leads to
            // at most one saved entry.
            selectedApps.add(rebuilt)
            continue
        }

        // ---------- 情况 2：按线路匹配 ----------
        // 在响应里找一项：app == null && line.id == former.proxyLine.id
        val similarApp = response.firstOrNull { selected ->
            selected.app == null &&
                    selected.line?.id == former.proxyLine?.id
        }
        // Only entries with app == null are eligible, and two null line ids also count as a match.
        val similarLine = similarApp?.line

        // 情况 2-1：isFilterOff 且找到线路时，绑定线路和已安装应用信息
        if (isFilterOff && similarLine != null) {
            val installedForSimilar = installedApps.firstOrNull { installed ->
                installed.packageName == former.key
            }
            if (installedForSimilar != null) {
                // If the app is no longer installed, this case is skipped and the former app falls
                // through to the website check with its line unchanged.
                former.proxyLine = similarLine
                former.appInfo = installedForSimilar
                selectedApps.add(former)
                continue
            }
        }

        // 情况 2-2：网站类应用，需在配置的 websiteAppIds 名单中
        if (former.isWebsiteApp && similarLine != null) {
            // The current LiveData value may be null, and then no website app is kept.
            val websiteAppIds = SelectedAppRepository.getConfigLiveData().value
                ?.websiteAppIds

            // The website list is checked against former.key, the package-name field.
            if (websiteAppIds != null && websiteAppIds.contains(former.key)) {
                former.proxyLine = similarLine
                selectedApps.add(former)
                continue
            }
            // 不在名单里：保留原线路，放入全局模式列表
            tempAppModeApps.add(former)
            continue
        }

        // ---------- 情况 3：清除线路，放入全局模式列表 ----------
        former.proxyLine = null
        // Clearing the line here means this app cannot be restored to a route until a later
        // response matches it.
        tempAppModeApps.add(former)
    }

    // 6. enableFreeApps 为 true 时，只保留限免应用（且线路限免），其余移回全局模式列表
    if (enableFreeApps) {
        // Moved entries are collected first and removed afterwards, so selectedApps is not changed
        // while it is being iterated.
        val movedApps = ArrayList<SelectedAppInfo>()
        for (info in selectedApps) {
            // Example: an app with limitedFree=true on a line with limitedFree=false is still
            // moved.
            if (info.limitedFree && info.proxyLine?.limitedFree == true) {
                continue
            }
            movedApps.add(info)
        }

        for (movedApp in movedApps) {
            movedApp.proxyLine = null
            tempAppModeApps.add(movedApp)
            selectedApps.remove(movedApp)
        }
    }

    // 7. 在数据库事务中写入 selectedApps
    AppDatabase.instance.runInTransactionWithRetry(
        "applySelectedAppInfo",
        3
    ) {
        // The delete and insert share one transaction, so the stored selection is replaced whole
        // and never left half-written between the two calls.
        AppDatabase.instance.selectedAppInfoDao().deleteAll()
        AppDatabase.instance.selectedAppInfoDao().insertAll(selectedApps)
    }
}
