package app.multipath.ui

import app.subscription.AppConfig
import com.jalvevio.model.BypassInfo

/**
 * Suspend step of SelectAppActivity.deleteApp: stores the changed bypass entry.
 */
internal class DeleteAppSuspend(private val info: BypassInfo) {
    /**
     * Suspends until the store call returns, so callers can order later steps after the save.
     */
    suspend operator fun invoke() {
        AppConfig.saveBypassInfo(info)
    }
}
