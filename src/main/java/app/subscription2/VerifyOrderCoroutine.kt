/*
 * Clears loading, then shows an error toast with a null code, tagged with the current host's
 * account info URL and the tips_unknown text.
 */
package app.subscription2

import app.host.HostConfig
import app.ui.callbacks.ToastHelper
import com.jalvevio.R

class VerifyOrderCoroutine(private val fragment: SubscriptionFragment) {
    fun run() {
        fragment.setLoading(false)
        val url = StringBuilder()
            .append("https://")
            .append(HostConfig.currentHost.host)
            .append("/a/v1/account/info")
            .toString()
        val message = fragment.getString(R.string.tips_unknown)
        ToastHelper.displayErrorToast(null, url, message)
    }
}
