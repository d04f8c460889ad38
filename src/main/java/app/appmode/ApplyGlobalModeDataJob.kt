/*
 * Rebuilds the stored multipath tunneling list from a global-mode config response, then replaces
 * the saved generic proxy line with its match among the response's collections.
 */
package app.appmode

import app.network2.AppPreferences
import app.subscription.AppConfig
import app.ui.text.runInTransactionWithRetry
import com.jalvevio.database.AppDatabase
import com.jalvevio.network.response.VpnConfigGlobalResponse

suspend fun applyGlobalModeData(response: VpnConfigGlobalResponse) {
    // No app package here (strategy 1, global mode); only adblock config and collections feed the list.
    val globalModeList = AppConfig.filterByAdBlock(
        1,
        response.config.adblockConfig,
        response.collections,
        null
    )
    // Delete and insert run in one transaction, so they commit together.
    AppDatabase.instance.runInTransactionWithRetry("applyGlobalModeData", 3) {
        AppDatabase.instance.multipathTunnelingDao().deleteAll()
        AppDatabase.instance.multipathTunnelingDao().insertAll(globalModeList)
    }
    // Skipped when no generic line is saved.
    AppPreferences.getGenericProxyLine()?.let {
        AppPreferences.saveGenericProxyLine(
            AppConfig.findMatchingLine(it, response.collections)
        )
    }
}
