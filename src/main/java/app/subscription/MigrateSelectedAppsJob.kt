/*
 * Moves the legacy tunneling entries into the selected-app table in one transaction, retried a few
 * times, and then signals completion.
 */
package app.subscription

import com.jalvevio.database.AppDatabase
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.model.ProxyTunnelingInfo
import java.util.ArrayList

class MigrateSelectedAppsJob(private val onComplete: Runnable) {
    // Copies the legacy tunneling entries into selected-app entries; onComplete runs only after a stored migration.
    suspend fun migrateSelectedAppInfo() {
        val appVpnInfo: MutableList<SelectedAppInfo> = ArrayList()

        @Suppress("UNCHECKED_CAST")
        val dao = AppDatabase.instance.proxyTunnelingDao().getAllList() as List<ProxyTunnelingInfo>
        for (info in dao) {
            appVpnInfo.add(SelectedAppInfo(info.key, info.tunnelingType, info.appInfo, info.proxyLine, info.sort, info.addedTime, info.multipathTunnelingId, info.multipathTunnelingName, info.vpnRules, info.cdnRules, info.icon, info.limitedFree, info.limitedFreePriority, info.displayIndex, info.isWebsiteApp, info.websiteUrl))
        }
        // With nothing to migrate, onComplete is skipped, so a caller's completion flag stays
        // unset.
        if (appVpnInfo.isEmpty()) {
            return
        }

        // Three attempts in all: after failures one and two it retries, and the third failure
        // (attempt reaches 3) rethrows, so onComplete never runs.
        var attempt = 0
        while (true) {
            try {
                // Inside a transaction a failed attempt stores none of the rows, so a retry does
                // not duplicate part of the list.
                AppDatabase.instance.runInTransaction {
                    AppDatabase.instance.selectedAppInfoDao().insertAll(ArrayList(appVpnInfo))
                }
                break
            } catch (e: Exception) {
                attempt++
                if (attempt >= 3) throw e
            }
        }
        onComplete.run()
    }
}
