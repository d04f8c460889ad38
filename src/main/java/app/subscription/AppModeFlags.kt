/*
 * Fetches VPN configuration from the current host with signed requests and hands each result back
 * through a new LiveData that starts at loading and is later set by the matching callback.
 * initConfigSync is the entry point: on the first run it starts the legacy selected-app migration
 * and a global config fetch, otherwise it calls refreshVpnConfig. Either way it ends by fetching
 * the per-app config, whose LiveData is what the caller gets back. The per-app request carries a
 * timestamp and an optional tag read from the "safeshell_api_group" store.
 */
package app.subscription

import com.jalvevio.BuildConfig

import kotlinx.coroutines.GlobalScope
import androidx.lifecycle.MutableLiveData
import app.http.RequestParam
import http.RequestQueue
import app.network.SignedRequest
import app.bootstrap.SelectedAppRepository
import app.host.HostConfig
import app.network.Resource
import app.network.SessionCallback
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.MmkvStore
import com.jalvevio.model.ProxyCollection
import com.jalvevio.network.response.VpnConfigAppResponse
import com.jalvevio.network.response.VpnConfigGlobalSelectedResponse
import app.ui.text.CoroutineLauncher

object AppModeFlags {

    var autoSync: Boolean = true

    /**
     * Returns a fresh LiveData at once; GlobalConfigCallback later sets success with the response
     * collections or a failure.
     */
    fun fetchGlobalConfig(): MutableLiveData<Resource<List<ProxyCollection>>> {
        val liveData = MutableLiveData<Resource<List<ProxyCollection>>>()
        val queue = RequestQueue.getInstance(AppContext.getContextOrFallback())

        val globalConfigCallback: GlobalConfigCallback = GlobalConfigCallback(liveData)
        val url: String = "https://" + HostConfig.current.host + "/a/v1/vpn/config/global"
        val request= SignedRequest(0, url, null, null, globalConfigCallback, true)
        queue.add(request)
        // Loading is posted after the request is queued, so observers of the returned LiveData
        // start from this state.
        liveData.postValue(Resource.loading())
        return liveData
    }

    fun fetchAppConfig(): MutableLiveData<Resource<VpnConfigAppResponse>> {
        val liveData = MutableLiveData<Resource<VpnConfigAppResponse>>()
        val store = MmkvStore.getInstance("safeshell_api_group")
        // Defaults to 0 when no timestamp has been stored; the same value is sent as "ts" and
        // handed to VpnConfigCallback.
        val lastReqiestTime= store.getLong("last_ts_vpn_config_app", 0L)
        val lastTag =  store.getString("last_tag_vpn_config_app", null)

        val queue = RequestQueue.getInstance(AppContext.getContextOrFallback())

        val vpnConfigCallback: SessionCallback<VpnConfigAppResponse> =
            VpnConfigCallback(lastReqiestTime, liveData)
        val url: String = "https://" + HostConfig.current.host + "/a/v1/vpn/config/app"
        // The tag is sent only once one is stored: with none stored the query is just ts=0, and
        // with one stored it is ts and tag together.
        val requestParams: Array<RequestParam> =
            if (lastTag == null) arrayOf(RequestParam("ts", lastReqiestTime.toString())) else arrayOf(RequestParam("ts", lastReqiestTime.toString()), RequestParam("tag", lastTag))
        val request= SignedRequest(0, url, requestParams, null, vpnConfigCallback, true)
        queue.add(request)
        liveData.postValue(Resource.loading())
        return liveData
    }

    fun initConfigSync(): MutableLiveData<Resource<VpnConfigAppResponse>> {
        val store = MmkvStore.getInstance("safeshell_api_group")
        // A missing key counts as true, so a fresh store takes the migration branch.
        val needMigrate = store.getBoolean("migration_12_to_13", true)
        if (needMigrate) {
            // Marks the migration as done once the entries have been stored.
            val onComplete = Runnable { store.putBoolean("migration_12_to_13", false) }
            // Runs in the background alongside the global fetch below; nothing waits for it.
            CoroutineLauncher.launchWrapped(GlobalScope) { MigrateSelectedAppsJob(onComplete).migrateSelectedAppInfo() }
            // The returned LiveData is dropped here; the callback still applies the config and
            // global mode data.
            fetchGlobalConfig()
        } else {
            refreshVpnConfig()
        }
        // Reached in both branches, so the per-app config is requested on every call.
        return fetchAppConfig()
    }

    fun refreshVpnConfig() {
        // Reports the selected apps' lines in the background, with false as the flag passed on to
        // SelectedAppsCallback.
        CoroutineLauncher.launchWrapped(GlobalScope) {
            val fetcher = SelectedAppsFetcher(false)
            fetcher.fetchAppModelSelected()
        }
        // On TV builds only the line chosen for global mode is refreshed; other builds refetch the
        // whole global config.
        if (BuildConfig.SYSTEM_TYPE == "Android TV") {
            val selectedLiveData = SelectedAppRepository.proxyLineLiveData
            if (selectedLiveData.value == null) {
                AppPreferences.getGenericProxyLine()
            }
            // If the LiveData is still empty after the call above, no request is sent.
            val proxyLine = selectedLiveData.value
            if (proxyLine != null) {
                val lineId = proxyLine.id
                val liveData = MutableLiveData<Resource<Int>>()

                val queue = RequestQueue.getInstance(AppContext.getContextOrFallback())

                val callback: SessionCallback<VpnConfigGlobalSelectedResponse> = GlobalSelectedLineCallback(liveData)
                val url: String = "https://" + HostConfig.current.host + "/a/v1/vpn/config/global/selected"
                // Only the chosen line's id is sent; GlobalSelectedLineCallback applies the
                // returned line if it is valid.
                val requestParams: Array<RequestParam> = arrayOf(RequestParam("line_id", lineId))
                val request= SignedRequest(0, url, requestParams, null, callback, true)
                queue.add(request)
                liveData.postValue(Resource.loading())
            }
        } else {
            fetchGlobalConfig()
        }
    }
}
