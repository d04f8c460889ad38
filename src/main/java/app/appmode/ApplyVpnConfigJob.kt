/*
 * Stores a VPN config as JSON in app preferences under the vpn_config key.
 */
package app.appmode

import config.ConfigSerializer
import app.network2.AppPreferences
import com.jalvevio.model.VpnConfig

// ---- Jobs (non-suspend) ----

fun applyVpnConfigJob(config: VpnConfig) {
    val dataApAppPreferences = AppPreferences.getPreferences()
    ConfigSerializer()
    // Each call replaces the config stored under that key.
    dataApAppPreferences.putString("vpn_config", ConfigSerializer.JsonSerializer.toJson(config)).apply()
}
