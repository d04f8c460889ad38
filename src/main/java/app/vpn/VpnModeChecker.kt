/*
 * Reports whether app mode has ever connected, using the counter that
 * RecordVpnStartHistoryCoroutine raises for mode 2.
 */
package app.vpn

import app.network2.MmkvStore
import com.jalvevio.BuildConfig

object VpnModeChecker {
    /**
     * 检查是否成功连接过应用模式的VPN
     *
     * @return 是否有过成功连接应用模式的VPN的记录
     */
    fun hasAppModeConnected(): Boolean {
        if(BuildConfig.SYSTEM_TYPE == "Android TV") {
            // On TV, non-release builds fail through require with IllegalArgumentException, while
            // release builds fall through to false.
            if (BuildConfig.BUILD_TYPE != "release")
                require(false) { "not support this method at tv" }
        } else {
            val appModeConnectedCount = MmkvStore.get("safeshell_vpn_group").getInt(
                "app_mode_success_connected_count",
                0
            )
            if (appModeConnectedCount >= 1) {
                return true
            }
        }
        return false
    }
}
