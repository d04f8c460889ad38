package app.analytics

import app.boost.core2.BoostTaskFactory
import app.network.ErrorApiResponse
import com.android.volley.VolleyError
import app.network.SessionCallback
import com.jalvevio.network.response.SimpleResponse

/**
 * Fire-and-forget report of the session's recent active time; only a debug line is logged on success.
 */
internal class RecentActiveTimePostRequest(private val activeTimeMs: Long) : SessionCallback<SimpleResponse>() {

    /**
     * The response body is not used; only the posted active time is logged for debugging.
     */
    override fun onSuccess(response: SimpleResponse) {
        BoostTaskFactory.logDebug("account/recent posted recent_active_time_ms=$activeTimeMs")
    }

    /**
     * Returning true marks every error response as handled, so no further error handling runs.
     */
    override fun handleErrorResponse(errorResponse: ErrorApiResponse<SimpleResponse>): Boolean = true

    /**
     * No retry is made, so a lost report stays lost.
     */
    override fun onFailure(error: VolleyError) {
        // Fire-and-forget — silently ignore
    }
}
