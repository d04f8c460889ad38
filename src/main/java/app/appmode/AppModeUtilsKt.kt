package app.appmode

import app.bootstrap.SelectedAppRepository
import app.feedback4.AppLogger
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.AppInfo
import com.jalvevio.model.AppModeAppInfo
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.SelectedAppInfo
import java.util.regex.Pattern

suspend fun updateSelectedAppInfo(list: List<AppModeAppInfo>?) {
    if (list.isNullOrEmpty()) return
    val selectedApps = SelectedAppRepository.getAppModeSelectedSuspend()
    if (selectedApps.isEmpty()) return
    val update = mutableListOf<SelectedAppInfo>()
    val remove = mutableListOf<SelectedAppInfo>()
    for (info in list) {
        // Entries with no matching selected app (by tunnelingId) are ignored.
        val selected = selectedApps.firstOrNull { it.getTunnelingId() == info.id } ?: continue
        if (info.online) {
            update.add(buildSelectedAppInfo(info, selected, selected.appInfo, selected.proxyLine))
            // A changed type is a new primary key, so the row under the old type goes.
            if (update.last().tunnelingType != selected.tunnelingType) remove.add(selected)
        } else if (!selected.isWebsiteApp) {
            remove.add(selected)
        }
    }
    // Skips the database write and log when nothing changed.
    if (update.isEmpty() && remove.isEmpty()) return
    // Upserts and deletes are applied together in one patch, so the list never holds a
    // half-applied state.
    AppDatabase.instance.runInTransaction {
        val dao = AppDatabase.instance.selectedAppInfoDao()
        remove.forEach { dao.deleteByNameAndType(it.tunnelingType, it.key) }
        dao.insertAll(ArrayList(update))
    }
    AppLogger.Logger.info("DATA", "AppModeData, update selected:${update.map { it.getTunnelingName() }}")
}

fun buildSelectedAppInfo(
    info: AppModeAppInfo,
    selected: SelectedAppInfo,
    appInfo: AppInfo?,
    proxyLine: ProxyLine?
): SelectedAppInfo {
    // An app whose package matches one of the regexes stays enabled
    var disable = false
    // With no appInfo nothing is matched, so disable stays false and the result is stored as
    // disabled.
    if (appInfo != null) {
        for (item in info.packageNameRegex) {
            val compile = Pattern.compile(item, 0)
            // find() matches anywhere in the package name, so a regex "vpn" matches
            // "com.example.vpnapp".
            if (compile.matcher(appInfo.packageName).find()) {
                disable = true
                break
            }
        }
    }
    // Key, sort and addedTime come from the existing selection so its identity and order survive;
    // a website keeps its name, rule, icon and address too; the rest is refreshed from the server entry.
    return SelectedAppInfo(
        key = selected.key,
        appInfo = appInfo,
        proxyLine = proxyLine,
        sort = selected.sort,
        addedTime = selected.addedTime,
        // 0 (app) while the package matches, else 1 (multipath tunnel), as buildSelectionList types them
        tunnelingType = if (disable) 0 else 1,
        multipathTunnelingId = info.id,
        multipathTunnelingName = if (selected.isWebsiteApp) selected.multipathTunnelingName else info.name,
        vpnRules = if (selected.isWebsiteApp) selected.vpnRules else info.rules,
        cdnRules = info.cdnRules,
        icon = if (selected.isWebsiteApp) selected.icon else info.icon,
        limitedFree = info.limitedFree,
        limitedFreePriority = info.limitedFreePriority,
        isWebsiteApp = selected.isWebsiteApp,
        websiteUrl = selected.websiteUrl,
        displayIndex = info.displayIndex
    )
}
