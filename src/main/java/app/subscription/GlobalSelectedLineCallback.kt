/*
 * Handles the response for the line chosen for global mode: a valid line is applied in the
 * background, and failures are reported as failed resources on the LiveData.
 */
package app.subscription

import kotlinx.coroutines.GlobalScope
import androidx.lifecycle.MutableLiveData
import app.network.Resource
import app.network.SessionCallback
import app.appmode.applyGlobalModeSelectedUpdate
import app.network.ErrorApiResponse
import app.ui.text.CoroutineLauncher
import com.jalvevio.network.response.VpnConfigGlobalSelectedResponse
import com.android.volley.VolleyError
class GlobalSelectedLineCallback(
    private val liveData: MutableLiveData<Resource<Int>>
) : SessionCallback<VpnConfigGlobalSelectedResponse>() {

    override fun onSuccess(response: VpnConfigGlobalSelectedResponse) {
        val line = response.line
        // A missing or invalid line is ignored, and success never sets a value, so observers only
        // ever see loading or a failure.
        if (line == null || !line.isValid()) return

        CoroutineLauncher.launchWrapped(GlobalScope) { applyGlobalModeSelectedUpdate(line) }
    }

    override fun onFailure(error: VolleyError) {
        liveData.setValue(Resource.failed())
    }

    override fun handleErrorResponse(response: ErrorApiResponse<VpnConfigGlobalSelectedResponse>): Boolean {
        liveData.setValue(Resource.failed(response.message ?: "", response.code))
        return false
    }
}
