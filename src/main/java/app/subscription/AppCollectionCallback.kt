package app.subscription

import kotlinx.coroutines.GlobalScope
import androidx.lifecycle.MutableLiveData
import app.network.Resource
import app.network.SessionCallback
import app.appmode.ApplyAppConfigJob
import com.jalvevio.model.ProxyCollection
import com.jalvevio.network.response.VpnConfigAppCollectionResponse
import com.android.volley.VolleyError
import app.network.ErrorApiResponse
import app.ui.text.CoroutineLauncher

/**
 * Reports the collections fetched for one app; appId is passed on so the config is applied to that
 * app.
 */
class AppCollectionCallback(
    private val appId : String,
    private val liveData: MutableLiveData<Resource<List<ProxyCollection>>>
) : SessionCallback<VpnConfigAppCollectionResponse>() {

    override fun onSuccess(response: VpnConfigAppCollectionResponse) {
        // The apply job is started before the collections are published to liveData.
        CoroutineLauncher.launchSafe(GlobalScope, ApplyAppConfigJob(response, appId))
        liveData.setValue(Resource.success(response.collections))
    }

    override fun onFailure(error: VolleyError) {
        liveData.setValue(Resource.failed())
    }

    override fun handleErrorResponse(response: ErrorApiResponse<VpnConfigAppCollectionResponse>): Boolean {
        // A null message becomes an empty string, and the server's code is passed along.
        liveData.setValue(Resource.failed(response.message ?: "", response.code))
        return false
    }
}
