/*
 * Counts a successful VPN start per mode in an MMKV group and, outside TV builds, writes a start
 * record to the history database. Mode 2 is counted as app mode, mode 3 as game mode, and any
 * other value as global.
 */
package app.vpn

import app.model.VpnHistoryInfo
import app.network2.MmkvStore
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.BuildConfig

class RecordVpnStartHistoryCoroutine(private val mode: Int, private val selectedApps: List<SelectedAppInfo>?) {
    operator fun invoke() {
        // 按模式累计成功连接次数
        if (mode == 2) {
            MmkvStore.get("safeshell_vpn_group").apply {
                var app_mode_success_connected_count = this.getInt(
                    "app_mode_success_connected_count",
                    0
                )
                // The count grows up to 10001 and then stays there: a stored 10000 becomes 10001,
                // while 10001 fails the check.
                if (app_mode_success_connected_count <= 10000) {
                    app_mode_success_connected_count += 1
                    this.putInt("app_mode_success_connected_count", app_mode_success_connected_count)
                }
            }
        } else if (mode == 3) {
            MmkvStore.get("safeshell_vpn_group").apply {
                var game_mode_success_connected_count = this.getInt(
                    "game_mode_success_connected_count",
                    0
                )
                if (game_mode_success_connected_count <= 10000) {
                    game_mode_success_connected_count += 1
                    this.putInt("game_mode_success_connected_count", game_mode_success_connected_count)
                }
            }
        } else {
            MmkvStore.get("safeshell_vpn_group").apply {
                var global_mode_success_connected_count = this.getInt(
                    "global_mode_success_connected_count",
                    0
                )
                if (global_mode_success_connected_count <= 10000) {
                    global_mode_success_connected_count += 1
                    this.putInt("global_mode_success_connected_count", global_mode_success_connected_count)
                }
            }
        }
        // TV builds keep the counters but write no history.
        if (BuildConfig.SYSTEM_TYPE == "Android TV") return

        var multipathTunnelingNames: String? = null
        if (mode == 2) {
            // Only mode 2 records app names, joined with commas; other modes, or a null list,
            // store null.
            multipathTunnelingNames = selectedApps?.map { it.multipathTunnelingName }?.joinToString(",")
        }
        // The start time is taken now, and endTime is left at 0.
        val connectionHistoryEntity = VpnHistoryInfo(
            id = null,
            type = mode,
            startTime = System.currentTimeMillis(),
            endTime = 0L,
            apps = multipathTunnelingNames
        )
        AppDatabase.instance.vpnHistoryDao().insert(connectionHistoryEntity)
    }
}
