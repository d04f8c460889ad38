/*
 * Applies the server's answer to the selected-app report in the background. Both failure paths are
 * ignored.
 */
package app.subscription

import kotlinx.coroutines.GlobalScope
import app.network.SessionCallback
import app.appmode.applySelectedAppInfo
import app.ui.text.CoroutineLauncher
import com.jalvevio.network.response.VpnConfigAppSelectedResponse
import com.android.volley.VolleyError
import app.network.ErrorApiResponse

class SelectedAppsCallback(private val isSelectedLine : Boolean)
    : SessionCallback<VpnConfigAppSelectedResponse>() {

    override fun onSuccess(response: VpnConfigAppSelectedResponse) {
        // The flag given by the fetcher is passed through unchanged to applySelectedAppInfo.
        CoroutineLauncher.launchSafe(GlobalScope) { applySelectedAppInfo(isSelectedLine, response) }
    }

    /**
     * Failures are dropped on purpose, so nothing is retried or reported.
     */
    override fun onFailure(error: VolleyError) {
    }

    override fun handleErrorResponse(response: ErrorApiResponse<VpnConfigAppSelectedResponse>): Boolean {
        return false
    }
}
