/*
 * Handles the global VPN config response: it publishes the multipath tunneling limit, updates the
 * shared VPN config when it differs from the current one, and applies the global mode data in the
 * background. The caller's LiveData gets the response collections on success. On either failure
 * path it gets a failed resource.
 */
package app.subscription

import kotlinx.coroutines.GlobalScope
import androidx.lifecycle.MutableLiveData
import app.network.Resource
import app.network.SessionCallback
import app.appmode.applyVpnConfigJob
import app.appmode.applyGlobalModeData
import app.bootstrap.SelectedAppRepository
import app.boost.core2.BoostTaskFactory
import app.network.ErrorApiResponse
import app.ui.text.CoroutineLauncher
import com.jalvevio.model.ProxyCollection
import com.jalvevio.network.response.VpnConfigGlobalResponse
import com.android.volley.VolleyError
class GlobalConfigCallback(
    private val liveData: MutableLiveData<Resource<List<ProxyCollection>>>
) : SessionCallback<VpnConfigGlobalResponse>() {

    override fun onSuccess(response: VpnConfigGlobalResponse) {

        // With no config in the response, the limit and config updates are skipped, but the global
        // mode data is still applied.
        response.config?.let {
            // The limit is published on every response that has a config, even when the config
            // itself is unchanged.
            AppConfig.vpnConfigLive.setValue(it.getMultipathTunnelingLimit())

            val liveData = SelectedAppRepository.getVpnConfigLiveData()
            // Compares with equals against the current value, so the first response, when the
            // value is still null, always counts as a change.
            if (!it.equals(liveData.value)) {
                BoostTaskFactory.logDebug("AppDataRepository vpn_config_changed : $it")
                liveData.setValue(it)

                // The config job runs only on a change, so repeated identical responses do not
                // apply it again.
                CoroutineLauncher.launchWrapped(GlobalScope) { applyVpnConfigJob(it) }
            }
        }
        CoroutineLauncher.launchWrapped(GlobalScope) { applyGlobalModeData(response) }
        // setValue, not postValue, so this must run on the main thread or LiveData throws.
        liveData.setValue(Resource.success(response.collections))
    }

    override fun onFailure(error: VolleyError) {
        liveData.setValue(Resource.failed())
    }

    override fun handleErrorResponse(response: ErrorApiResponse<VpnConfigGlobalResponse>): Boolean {
        // A missing message becomes an empty string; the server code is passed along with it.
        liveData.setValue(Resource.failed(response.message ?: "", response.code))
        return false
    }
}
