/*
 * Turns the region-check response into signals for `BootFragment`. A success, or an error response
 * other than code 11002, is sent to the boot handler as what=2 with a Boolean. Code 11002 is sent
 * as what=3, which the handler treats as region-limited. A transport failure skips the handler and
 * reports a network error directly.
 */
package app.subscription2

import app.feedback4.AppLogger
import app.network.ErrorApiResponse
import app.network.JsonData
import com.android.volley.VolleyError
import app.network.SessionCallback
import app.network2.LocalStore
import com.jalvevio.network.response.AppRegionRestrictResponse

class RegionCheckCallback(private val bootFragment: BootFragment) : SessionCallback<AppRegionRestrictResponse>() {

    override fun onFailure(error: VolleyError) {
        AppLogger.Logger.info("BOOT", "Check region error. " + error.message)
        error.printStackTrace()
        this.bootFragment.dispatchResult(false, false, true)
    }

    override fun handleErrorResponse(response: ErrorApiResponse<AppRegionRestrictResponse>): Boolean {
        if (response.code == 11002) {
            AppLogger.Logger.info("BOOT", "Check region failed, region limit")
            // An empty message is enough here, because the handler sets `regionOk` to false itself
            // for what=3.
            BootFragment.getHandler(bootFragment).sendEmptyMessage(3)
        } else {
            AppLogger.Logger.info("BOOT", "Check region failed. " + response.message)
            // The Boolean in obj is required, because the handler casts `msg.obj` for what=2.
            BootFragment.getHandler(bootFragment).sendMessage(bootFragment.handler.obtainMessage(2, false))
        }
        return false
    }

    override fun onSuccess(data: AppRegionRestrictResponse) {
        val response = data
        AppLogger.Logger.info("BOOT", "Check region success.")
        BootFragment.getHandler(this.bootFragment).sendMessage(this.bootFragment.handler.obtainMessage(2, true))
        // The response is saved after the success message is queued. The handler runs later on the
        // main looper, so the save happens before that message is handled.
        LocalStore.saveExternalPayment(response)


    }
}
