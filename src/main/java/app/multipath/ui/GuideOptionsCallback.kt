/*
 * Handles the options reply on the guide screen. When the response enables CMP, consent setup
 * starts with a callback bound to the activity. Error replies and failures are ignored, so in
 * those cases consent is not initialised here.
 */
package app.multipath.ui

import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import app.serialization2.RemotePrefsFactory
import app.feedback2.DeferredTask
import com.jalvevio.activity.GuideActivity
import com.jalvevio.network.response.GetOptionsResponse
import app.analytics4.ConsentManager
import com.android.volley.VolleyError

class GuideOptionsCallback(
    private val activity: GuideActivity,
) : SessionCallback<JsonData>() {
    override fun onSuccess(data: JsonData) {
        // The generic JsonData is cast to GetOptionsResponse, and any other response type throws
        // here.
        val response = data as GetOptionsResponse
        if (response.isCmpEnabled()) {
            ConsentManager.initConsent(
                activity,
                CmpConsentCallback(
                    activity,
                    RemotePrefsFactory(4, activity),
                    DeferredTask(3, activity),
                ),
            )
        }
    }

    override fun handleErrorResponse(data: ErrorApiResponse<JsonData>): Boolean {
        return false
    }

    override fun onFailure(err: VolleyError) {
    }
}
