/*
 * Applies a server app-mode response in order: it decides whether this is a reset, stores the VPN
 * config, writes the app list to the database in a retried transaction, and saves the ts/tag
 * cursor. If the transaction fails, it returns early and the cursor and later steps are skipped.
 * Package matching is then reloaded in the background when there are apps, a pending autoSync
 * flag, or a reset.
 */
package app.appmode

import app.feedback4.AppLogger
import app.network2.MmkvStore
import app.network2.AppPreferences
import app.network2.UploadExceptionJob
import app.subscription.AppModeFlags
import app.ui.text.CoroutineLauncher
import app.ui.text.runInTransactionWithRetry
import config.ConfigSerializer
import com.jalvevio.database.AppDatabase
import com.jalvevio.network.response.VpnConfigAppResponse
import kotlinx.coroutines.GlobalScope

suspend fun applyAppModeData(
    response: VpnConfigAppResponse,
    timestamp: Long
) {
    // 1. 服务器显式 reset=true，或 timestamp 为 0 时重置
    val resetValue = response.reset
    // Example: reset=null with timestamp=0 still counts as a reset, and reset=false with
    // timestamp=5 does not.
    val reset = resetValue == true || timestamp == 0L

    // 2. 如果 reset == true 且 apps 为空 => 创建异常并交给 CoroutineLauncher 上报
    if (response.apps.isEmpty() && reset) {
        // The report is only launched in the background, so the reset still goes ahead with the
        // empty list.
        val exception = IllegalStateException("AppModeData reset=true while app list is empty!")
        CoroutineLauncher.launchWrapped(
            GlobalScope,
            UploadExceptionJob(exception, null)
        )
    }

    // 3. 更新 SelectedAppInfo
    updateSelectedAppInfo(response.apps)

    // 4. 保存 VpnConfig 到 SP
    val config = response.config
    AppPreferences.getMmkv()
        .putString("vpn_config", ConfigSerializer.gson.toJson(config))
        .apply()

    // 5. 写入 DB（apps 非空时）
    if (response.apps.isNotEmpty()) {
        val db = AppDatabase.instance
        // Runs ConfigUpdateTask, which may clear the table, inside a transaction with up to 3
        // attempts; ok is false if every attempt fails.
        val ok = db.runInTransactionWithRetry(
            "AppModeData",
            3
        ) { ConfigUpdateTask(reset, response).invoke() }
        if (!ok) {
            AppLogger.Logger.error("DATA", "apply AppModeData failed!")
            // This return keeps the stored cursor unchanged and skips the reload step.
            return
        }
    }

    // 6. 更新 ApiPrefs 的游标信息
    val prefs = MmkvStore.getGroup("safeshell_api_group")
    prefs.putLong("last_ts_vpn_config_app", response.ts)
    prefs.putString("last_tag_vpn_config_app", response.tag)

    // 7. 打日志
    AppLogger.Logger.info(
        "DATA",
        "AppModeData applied,ts=" + response.ts + ",tag=" + response.tag +
                ",reset=" + reset
    )

    // 8. 有 apps、待处理标志为 true 或 reset 时，异步重新匹配包信息
    if (response.apps.isNotEmpty() ||
        AppModeFlags.autoSync ||
        reset
    ) {
        // The flag is cleared before the reload is launched, so one pending request triggers at
        // most one reload from here.
        AppModeFlags.autoSync = false
        CoroutineLauncher.launchWrapped(GlobalScope) {
            reloadMatchingPackageInfo()
        }
    }
}
