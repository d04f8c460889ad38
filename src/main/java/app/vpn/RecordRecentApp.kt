/*
 * Takes the proxy line of each currently selected app and stores it as a recent-location row, with
 * every row sharing one timestamp, then writes all rows to the database in a single insert.
 */
package app.vpn

import app.bootstrap.SelectedAppRepository
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.RecentLocationsInfo

object VpnRecentManager

/**
 * 记录线路最近连接列表到数据库
 */
suspend fun VpnRecentManager.recordRecentAppMode() {
    val lines = SelectedAppRepository.getSelectedAppInfos()
    val recentLines = ArrayList<RecentLocationsInfo>()
    val curMillis = System.currentTimeMillis()
    lines.forEach {
        // Apps with no proxy line are skipped and get no row.
        val key = it.proxyLine?.id ?: return@forEach
        recentLines.add(RecentLocationsInfo(it.key, key, curMillis))
    }
    AppDatabase.instance.recentLocationsDao().insertAll(recentLines)
}
