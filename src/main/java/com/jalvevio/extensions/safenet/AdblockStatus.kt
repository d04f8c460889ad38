/*
 * Maps ad-block availability and two stored switch flags to "unavailable", "on", "off" or
 * "history_off", checked in that order.
 */
package com.jalvevio.extensions.safenet

import app.network2.AppPreferences

object AdblockStatus {

    fun getSwitchState(): String {
        val switches = AppPreferences.getConfig()?.switches
        return when {
            switches == null || !switches.adBlockEnable -> "unavailable"
            AppPreferences.getMmkv().getBoolean("user_adblock_switch", false) -> "on"
            AppPreferences.getMmkv().getBoolean("user_adblock_switch_history", false) -> "off"
            else -> "history_off"
        }
    }
}
