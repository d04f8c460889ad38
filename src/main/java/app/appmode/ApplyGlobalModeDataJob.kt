package app.appmode

import app.network2.AppPreferences
import app.subscription.AppConfig
import app.ui.text.update
import com.jalvevio.database.AppDatabase
import com.jalvevio.network.response.VpnConfigGlobalResponse

suspend fun applyGlobalModeData(response: VpnConfigGlobalResponse) {
    // configPortsRaw is null here; only adblock config and collections feed the list.
    val globalModeList = AppConfig.buildGlobalModeList(
        isGlobalMode = true,
        adblockCountries = response.config.adblockConfig,
        globalCollections = response.collections,
        configPortsRaw = null
    )
    AppDatabase.instance.update("applyGlobalModeData", 3) {
        globalModeList
    }
    // The saved generic proxy line is refreshed from the new collections only if one exists.
    AppPreferences.getGenericProxyLine()?.let {
        AppPreferences.saveGenericProxyLine(
            AppConfig.updateGenericProxyLine(it, response.collections)
        )
    }
}
