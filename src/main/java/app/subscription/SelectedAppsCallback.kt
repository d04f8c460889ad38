package app.subscription

import K8.m0_2
import app.network.SessionCallback
import app.appmode.ApplySelectedAppInfoTask
import app.ui.text.CoroutineLauncher
import com.jalvevio.network.response.VpnConfigAppSelectedResponse
import t1.r_2
import app.network.ErrorApiResponse

class SelectedAppsCallback(private val isSelectedLine : Boolean)
    : SessionCallback<VpnConfigAppSelectedResponse>() {

    /**
     * Applies the response in a job; isSelectedLine is passed on unchanged.
     */
    override fun onSuccess(response: VpnConfigAppSelectedResponse) {
        CoroutineLauncher.launchSafe(m0_2.d, ApplySelectedAppInfoTask(isSelectedLine, response))
    }

    /**
     * Failures and error responses change no state here.
     */
    override fun onFailure(error: r_2) {
    }

    override fun handleErrorResponse(response: ErrorApiResponse): Boolean {
        return false
    }
}
