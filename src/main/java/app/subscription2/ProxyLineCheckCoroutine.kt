/*
 * Applies a server check of proxy lines to the locally selected apps. Each invalid line picks out
 * the apps that use it. Once all lines are matched, each picked app has its proxy line cleared,
 * saved and logged. If no line matches an app, nothing is saved.
 */
package app.subscription2

import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.network.response.CheckVpnConfigResponse
import app.bootstrap.SelectedAppRepository
import app.subscription.AppConfig
import app.feedback4.AppLogger

class ProxyLineCheckCoroutine(private val checkResponse: CheckVpnConfigResponse) {
    suspend fun run() {
        val invalidApps = mutableListOf<SelectedAppInfo>()
        val selectedApps = SelectedAppRepository.getSelectedAppInfos()
        
        for (line in checkResponse.lines) {
            if (!line.isLineValid()) {
                // 找出所有使用此线路的应用
                if (line.getAppId().isNullOrEmpty()) {
                    // appId 为空时，删除使用此线路的全部应用
                    selectedApps.forEach {
                        if (it.proxyLine?.id == line.getLineId()) {
                            invalidApps.add(it)
                        }
                    }
                } else {
                    selectedApps.find { it.getTunnelingId() == line.getAppId() && it.proxyLine?.id == line.getLineId() }?.let {
                        invalidApps.add(it)
                    }
                }
            }
        }

        if (invalidApps.isEmpty()) {
            return
        }

        invalidApps.forEach { app ->
            // 清除该应用对应的ProxyLine
            app.proxyLine = null
            AppConfig.saveSelectedApp(app)
            
            AppLogger.Logger.info(
                "DATA",
                "vpn/check/config remove invalid app," + app.getTunnelingId() + app.getTunnelingName()
            )
        }
    }
}
