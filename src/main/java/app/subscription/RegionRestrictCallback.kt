package app.subscription

import app.network2.LocalStore
import app.network2.AppPreferences
import config.ConfigSerializer
import com.jalvevio.network.response.AppRegionRestrictResponse
import app.network.SessionCallback
import app.network.ErrorApiResponse
import com.android.volley.VolleyError
/**
 * Publishes the region restriction result and caches a successful response.
 */
class RegionRestrictCallback : SessionCallback<AppRegionRestrictResponse>() {

    override fun onSuccess(response: AppRegionRestrictResponse) {
        AppSettings.regionLiveData().k(true)
        AppSettings.settingsLiveData().k(response)
        LocalStore.saveExternalPayment(response)
        val editor = AppPreferences.getEditor()
        // Only a success is cached; failures leave the saved response as it was.
        editor.putString("region_restrict_response", ConfigSerializer().toJson(response)).commit()
    }

    override fun onFailure(error: VolleyError) {
        // A transport failure still reports true and clears the settings.
        error.printStackTrace()
        val liveData = AppSettings.regionLiveData()
        liveData.k(true)
        AppSettings.settingsLiveData().k(null)
    }

    override fun handleErrorResponse(response: ErrorApiResponse<AppRegionRestrictResponse>): Boolean {
        AppSettings.settingsLiveData().k(response.data)
        // Only error code 11002 reports false; every other error code reports true.
        AppSettings.regionLiveData().k(response.code != 11002)
        return false
    }
}
