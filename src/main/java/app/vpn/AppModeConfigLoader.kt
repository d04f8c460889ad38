/*
 * Appends the repository's saved app-mode selections to the caller's list, and returns true when
 * the list grew.
 */
package app.vpn

import app.bootstrap.SelectedAppRepository
import com.jalvevio.model.SelectedAppInfo

class AppModeConfigLoader(private val selectedApps: ArrayList<SelectedAppInfo>) {
    suspend fun load(): Boolean {
            return selectedApps.addAll(SelectedAppRepository.getAppModeSelectedSuspend())
        }
}
