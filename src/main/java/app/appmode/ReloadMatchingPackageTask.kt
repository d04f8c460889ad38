package app.appmode

import com.jalvevio.database.AppDatabase

suspend fun reloadMatchingPackageInfo() {
    // 从数据库读取应用列表，交给 AppInfoMatcher 重新匹配
    val dao = AppDatabase.getInstance().globalModeConfigDao()
    // Reads back what ConfigUpdateTask inserted, so it runs after the transaction in
    // applyAppModeData.
    val selectedList = dao.load()

    AppInfoMatcher.match(selectedList)
}
