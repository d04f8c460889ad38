package app.subscription

import K8.m0_2
import androidx.lifecycle.C_2
import app.network.Resource
import app.network.SessionCallback
import app.appmode.ApplyGlobalModeSelectedUpdateJob
import app.network.ErrorApiResponse
import app.ui.text.CoroutineLauncher
import com.jalvevio.network.response.VpnConfigGlobalSelectedResponse
import t1.r_2

class GlobalSelectedLineCallback(
    private val liveData: C_2<Resource<Int>>
) : SessionCallback<VpnConfigGlobalSelectedResponse>() {

    /**
     * Success only starts the update job and never writes to liveData.
     */
    override fun onSuccess(response: VpnConfigGlobalSelectedResponse) {
        val line = response.line
        // A null or invalid line is ignored without a report, so liveData keeps its earlier value.
        if (line == null || !line.isValid) return

        CoroutineLauncher.launchWrapped(m0_2.d, ApplyGlobalModeSelectedUpdateJob(line))
    }

    override fun onFailure(error: r_2) {
        liveData.k(Resource.failed())
    }

    override fun handleErrorResponse(response: ErrorApiResponse): Boolean {
        liveData.k(Resource.failed(response.message ?: "", response.code))
        return false
    }
}
