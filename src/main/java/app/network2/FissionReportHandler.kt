/*
 * Handles the reply to the fission report request, and failures are only logged. A success stores
 * the returned expiry, marks the first report as done and compares the new expiry with the
 * previous one. The comparison result is posted on the default EventBus as
 * FissionHelper.FissionResult and also logged as a share-action event whose source depends on
 * fromFirstRequire.
 */
package app.network2

import org.greenrobot.eventbus.EventBus

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.feedback.Logger
import app.model.PageSource
import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import com.jalvevio.network.response.FissionInfoResponse

class FissionReportHandler(fromFirstRequire: Boolean) : SessionCallback<JsonData>() {

    // ===== fields =====

    private val fromFirstRequire: Boolean

    // ===== initializer =====

    init {
        this.fromFirstRequire = fromFirstRequire
    }

    // ===== methods =====

    override fun onFailure(error: com.android.volley.VolleyError) {
        Logger.error("DATA", "fission report error: ${error.message}")
    }

    override fun handleErrorResponse(errorResponse: ErrorApiResponse<JsonData>): Boolean {
        Logger.error("DATA", "fission report failed: ${errorResponse.message}")
        return false
    }

    override fun onSuccess(response: JsonData) {
        // The response must be a FissionInfoResponse; any other JsonData makes this cast throw.
        val fissionResponse = response as FissionInfoResponse
        // This is read before the new expiry is written, because the award check below compares
        // against the old value.
        val lastFissionExpiredTime = LocalStore.getFissionExpiredTime()
        Logger.info(
            "DATA",
            "fission report success(${fissionResponse.expireTime}/${fissionResponse.remainTime}) lastExpireTime: $lastFissionExpiredTime"
        )
        val expireTime = fissionResponse.expireTime
        val kvStore = LocalStore.kvStore
        kvStore.putLong("fission_expired_time", expireTime).apply()
        val kvStore2 = LocalStore.kvStore
        // Writing false here switches later dialogs and reports to their non-first variants.
        kvStore2.putBoolean("fission_first_require", false).apply()
        // The award is granted only when the expiry moved later; for example, old 1000 and new
        // 5000 give true, while an unchanged 5000 gives false.
        val awarded = lastFissionExpiredTime < fissionResponse.expireTime
        EventBus.getDefault().post(FissionHelper.FissionResult(awarded))
        // The previous_source value is the PageSource name for code 32 on a first request and for
        // code 33 otherwise.
        val sources = if (fromFirstRequire) 32 else 33
        val sourceFor = PageSource.getPageName(sources)
        EventLogger.trackEvent(
            Breadcrumb(
                "freeconnect_share_action_app",
                arrayOf("previous_source" to sourceFor, "limited_time_awarded" to awarded),
                true,
                false
            )
        )
    }
}
