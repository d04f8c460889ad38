/*
 * Reads the stored app-mode apps and rebuilds the automatic selection from them.
 */
package app.appmode

import com.jalvevio.database.AppDatabase
import com.jalvevio.model.AppModeAppInfo

suspend fun reloadMatchingPackageInfo() {
    // 从数据库读取应用列表，交给 AutoSelectManager 重新匹配
    val dao = AppDatabase.instance.appModeAppInfoDao()
    @Suppress("UNCHECKED_CAST")
    val selectedList = dao.getAll() as List<AppModeAppInfo>

    AutoSelectManager.buildSelectionList(selectedList)
}
