/*
 * Sends every selected app that has a proxy line, with its tunneling id and line id, to the server
 * in one signed request. SelectedAppsCallback then handles the reply.
 */
package app.subscription

import http.RequestQueue
import app.network.SignedRequest
import app.payload.SelectedAppItem
import app.payload.SelectAppsRequest
import app.bootstrap.SelectedAppRepository
import app.host.HostConfig
import app.network.SessionCallback
import app.network2.AppContext
import com.jalvenex.util.GsonUtils
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.network.response.VpnConfigAppSelectedResponse

class SelectedAppsFetcher(private val reportResult: Boolean) {
    /**
     * Suspends only while the selected apps are read; the request itself is queued and runs after
     * this returns.
     */
    suspend fun fetchAppModelSelected() {
        val selectApps: MutableList<SelectedAppItem> = ArrayList()
        val selectedApps: List<SelectedAppInfo?> = SelectedAppRepository.getAppModeSelectedSuspend()
        for (info in selectedApps) {
            // Entries are assumed non-null; a null one throws here.
            val line = info!!.proxyLine
            if (line != null) {
                // Apps without a line are left out; a missing tunneling id is sent as an empty
                // string.
                selectApps.add(SelectedAppItem(info.multipathTunnelingId ?: "", line.id))
            }
        }
        // Nothing is sent when no selected app has a line.
        if (selectApps.isEmpty()) {
            return
        }
        val requestParam = SelectAppsRequest(selectApps)
        val url: String = "https://" + HostConfig.current.host + "/a/v1/vpn/config/app/selected"

        val isSelectedLine = reportResult
        val queue = RequestQueue.getInstance(AppContext.getContextOrFallback())
        val callback: SessionCallback<VpnConfigAppSelectedResponse> = SelectedAppsCallback(isSelectedLine)
        val body = GsonUtils.toJson2(requestParam)
        // The list travels as a JSON body rather than as query parameters.
        val request= SignedRequest(1, url, null, body, callback, true)
        queue.add(request)
    }
}
