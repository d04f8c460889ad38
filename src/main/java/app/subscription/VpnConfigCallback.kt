/*
 * Handles the app-mode VPN config response and writes into result with setValue, so it must run on
 * the main thread. Failures and error responses post a failed Resource and relaunch
 * reloadMatchingPackageInfo in the background. Success publishes the multipath tunneling limit and
 * stores and applies a changed config. It then launches applyAppModeData with the request time and
 * finally posts success.
 */
package app.subscription

import kotlinx.coroutines.GlobalScope
import androidx.lifecycle.MutableLiveData
import app.appmode.applyAppModeData
import app.appmode.applyVpnConfigJob
import app.appmode.reloadMatchingPackageInfo
import app.ui.text.CoroutineLauncher
import app.bootstrap.SelectedAppRepository
import app.feedback4.AppLogger
import app.network.ErrorApiResponse
import app.network.Resource
import app.network.SessionCallback
import com.android.volley.VolleyError
import com.jalvevio.network.response.VpnConfigAppResponse

class VpnConfigCallback(
    val requestTime: Long,
    val result: MutableLiveData<Resource<VpnConfigAppResponse>>,
) : SessionCallback<VpnConfigAppResponse>() {
    override fun handleErrorResponse(response: ErrorApiResponse<VpnConfigAppResponse>): Boolean {
        result.setValue(Resource(
            null,
            Resource.ConnectionStatus.FAILED,
            response.message ?: "",
            response.code
        ))
        // Package matching is reloaded on the error path as well as on failure.
        CoroutineLauncher.launchSafe(GlobalScope) { reloadMatchingPackageInfo() }
        return false
    }

    override fun onFailure(error: VolleyError) {
        result.setValue(Resource.error())
        CoroutineLauncher.launchSafe(GlobalScope) { reloadMatchingPackageInfo() }
    }

    override fun onSuccess(response: VpnConfigAppResponse) {
        val config = response.config
        if (config != null) {
            AppConfig.vpnConfigLive.setValue(config.getMultipathTunnelingLimit())
            SelectedAppRepository.vpnConfigLiveData.let {
                // Configs are compared with equals, so an equal config is neither stored again nor
                // re-applied.
                if (config != it.value) {
                    AppLogger.Logger.info("DATA", "AppDataRepository vpn_config_changed : $config")
                    it.value = config
                    CoroutineLauncher.launchWrapped(
                        GlobalScope
                    ) { applyVpnConfigJob(config) }
                }
            }
        }
        // requestTime goes along with the response, so applyAppModeData knows when this data was
        // requested.
        CoroutineLauncher.launchSafe(GlobalScope) { applyAppModeData(response, requestTime) }
        result.setValue(Resource.success(response))
    }

}
