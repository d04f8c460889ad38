package app.subscription

import K8.m0_2
import androidx.lifecycle.C_2
import app.network.Resource
import app.network.SessionCallback
import app.appmode.ApplyVpnConfigJob
import app.appmode.ApplyGlobalModeDataJob
import app.bootstrap.SelectedAppRepository
import app.boost.core2.BoostTaskFactory
import app.network.ErrorApiResponse
import app.ui.text.CoroutineLauncher
import com.jalvevio.model.ProxyCollection
import com.jalvevio.network.response.VpnConfigGlobalResponse
import t1.r_2

/**
 * Handles the global config response: it updates the shared VPN config and reports the
 * collections.
 */
class GlobalConfigCallback(
    private val liveData: C_2<Resource<List<ProxyCollection>>>
) : SessionCallback<VpnConfigGlobalResponse>() {

    override fun onSuccess(response: VpnConfigGlobalResponse) {

        // When config is null, only the global mode job and the collections below are handled.
        response.config?.let {
            AppConfig.vpnConfigLive.k(it.settings)

            // This local shadows the liveData field; the line that reports the collections uses
            // the field.
            val liveData = SelectedAppRepository.getVpnConfigLiveData()
            // The stored config is replaced, and its job run, only when it differs by equals. The
            // settings above are pushed every time.
            if (!it.equals(liveData.d())) {
                BoostTaskFactory.logDebug("AppDataRepository vpn_config_changed : $it")
                liveData.k(it)

                CoroutineLauncher.launchWrapped(m0_2.d, ApplyVpnConfigJob(it))
            }
        }
        // Runs even when config is null.
        CoroutineLauncher.launchWrapped(m0_2.d, ApplyGlobalModeDataJob(response))
        liveData.k(Resource.success(response.collections))
    }

    override fun onFailure(error: r_2) {
        liveData.k(Resource.failed())
    }

    override fun handleErrorResponse(response: ErrorApiResponse): Boolean {
        liveData.k(Resource.failed(response.message ?: "", response.code))
        return false
    }
}
