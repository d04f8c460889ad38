/*
 * Applies the region restriction response to the shared region and settings LiveData. A success
 * also saves the payment data and stores the response as JSON in preferences.
 */
package app.subscription

import app.network2.LocalStore
import app.network2.AppPreferences
import config.ConfigSerializer
import com.jalvevio.network.response.AppRegionRestrictResponse
import app.network.SessionCallback
import app.network.ErrorApiResponse
import com.android.volley.VolleyError
class RegionRestrictCallback : SessionCallback<AppRegionRestrictResponse>() {

    override fun onSuccess(response: AppRegionRestrictResponse) {
        // On success the region flag is always true.
        AppSettings.regionLazy.value.setValue(true)
        AppSettings.settingsLazy.value.setValue(response)
        LocalStore.saveExternalPayment(response)
        val editor = AppPreferences.getPreferences().edit()
        // commit writes synchronously, so the JSON is on disk before this returns.
        editor.putString("region_restrict_response", ConfigSerializer().toJson(response)).commit()
    }

    /**
     * A network failure also leaves the region flag true but clears the settings.
     */
    override fun onFailure(error: VolleyError) {
        error.printStackTrace()
        val liveData = AppSettings.regionLazy.value
        liveData.setValue(true)
        AppSettings.settingsLazy.value.setValue(null)
    }

    override fun handleErrorResponse(response: ErrorApiResponse<AppRegionRestrictResponse>): Boolean {
        AppSettings.settingsLazy.value.setValue(response.data)
        // Only server code 11002 sets the flag false; every other error code leaves it true.
        AppSettings.regionLazy.value.setValue(response.code != 11002)
        return false
    }
}
