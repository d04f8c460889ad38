package app.subscription

import K8.m0_2
import androidx.lifecycle.C_2
import app.network.Resource
import app.network.SessionCallback
import app.appmode.ApplyAppConfigJob
import com.jalvevio.model.ProxyCollection
import com.jalvevio.network.response.VpnConfigAppCollectionResponse
import t1.r_2
import app.network.ErrorApiResponse
import app.ui.text.CoroutineLauncher

/**
 * Reports the collections fetched for one app; appId is passed on so the config is applied to that
 * app.
 */
class AppCollectionCallback(
    private val appId : String,
    private val liveData: C_2<Resource<List<ProxyCollection>>>
) : SessionCallback<VpnConfigAppCollectionResponse>() {

    override fun onSuccess(response: VpnConfigAppCollectionResponse) {
        // The apply job is started before the collections are published to liveData.
        CoroutineLauncher.launchSafe(m0_2.d, ApplyAppConfigJob(response, appId))
        liveData.k(Resource.success(response.collections))
    }

    override fun onFailure(error: r_2) {
        liveData.k(Resource.failed())
    }

    override fun handleErrorResponse(response: ErrorApiResponse): Boolean {
        // A null message becomes an empty string, and the server's code is passed along.
        liveData.k(Resource.failed(response.message ?: "", response.code))
        return false
    }
}
