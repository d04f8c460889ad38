/*
 * Reports the outcome of the config request to BootFragment through its handler. Every path posts
 * message 1: false after a network error or an error response, and true once the response has been
 * saved through AppPreferences. Both failure paths also log the error and show a toast naming the
 * config endpoint on the current host.
 */
package app.subscription2

import app.network.ErrorApiResponse
import app.network.SessionCallback
import app.ui.callbacks.ToastHelper
import com.jalvevio.R
import com.jalvevio.network.response.ConfigResponse
import app.host.HostConfig
import com.android.volley.VolleyError
import app.feedback4.AppLogger
import app.network2.AppPreferences

class ConfigFetchCallback(
    private val fragment: BootFragment
) : SessionCallback<ConfigResponse>() {

    override fun onFailure(error: VolleyError) {
        AppLogger.Logger.info("BOOT", "Fetch config error. " + error.message)
        val handler = BootFragment.getHandler(fragment)
        handler.sendMessage(handler.obtainMessage(1, false))

        // The host is read from HostConfig when the failure arrives.
        val uri = "https://" + HostConfig.currentHost.host + "/a/v1/config"

        // A null code is passed here because a network error carries no response code, unlike the
        // error-response path below.
        ToastHelper.displayErrorToast(null, uri, fragment.getString(R.string.err_dialog_get_config_info))
    }

    override fun handleErrorResponse(response: ErrorApiResponse<ConfigResponse>): Boolean {
        AppLogger.Logger.info("BOOT", "Fetch config failed. " + response.message)
        val handler = BootFragment.getHandler(fragment)
        handler.sendMessage(handler.obtainMessage(1, false))

        val uri = "https://" + HostConfig.currentHost.host + "/a/v1/config"

        ToastHelper.displayErrorToast(
            response.code,
            uri,
            fragment.getString(R.string.err_dialog_get_config_info)
        )

        return false
    }

    override fun onSuccess(response: ConfigResponse) {
        AppLogger.Logger.info("BOOT", "Fetch config success.")

        // The config is saved before the success message is posted, so whatever handles the true
        // message can read it.
        AppPreferences.saveConfig(response)

        val handler = BootFragment.getHandler(fragment)
        handler.sendMessage(handler.obtainMessage(1, true))
    }
}
