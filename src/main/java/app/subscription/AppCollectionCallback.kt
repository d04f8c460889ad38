package app.subscription

import kotlinx.coroutines.GlobalScope
import androidx.lifecycle.MutableLiveData
import app.network.Resource
import app.network.SessionCallback
import app.bootstrap.SelectedAppRepository
import com.jalvevio.model.ProxyCollection
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.AppModeProxyCollection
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
        CoroutineLauncher.launchSafe(GlobalScope) {
            // Stored for this app (a refetch replaces the row): the line page draws an app's lists from it.
            AppDatabase.instance.proxyCollectionDao().insertAll(arrayListOf(AppModeProxyCollection(appId, response.collections)))
            // The app's chosen line is swapped for the live one of its new collections (kept when
            // it is still offered).
            val info = SelectedAppRepository.getSelectedAppInfos().firstOrNull { it.key == appId }
            val last = info?.proxyLine
            if (info != null && last != null) {
                val line = AppConfig.findMatchingLine(last, response.collections)
                if (line != null && line != last) {
                    info.proxyLine = line
                    AppConfig.saveSelectedApp(info)
                }
            }
        }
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
