/*
 * Clears the subscription fragment's loading state, then builds the order-verify address from the
 * current host and shows it in an error toast with a localized title.
 */
package app.subscription2

import app.host.HostConfig
import app.ui.callbacks.ToastHelper
import com.jalvevio.R

class VerifyOrderCoroutine2(
    private val fragment: SubscriptionFragment
) {
    suspend operator fun invoke() {
        fragment.setLoading(false)
        val mainUrl = "https://" + HostConfig.current.host
        val sb = StringBuilder()
        sb.append(mainUrl)
        sb.append("/a/v1/pay")
        val suffixUrl = sb.toString() + "/android/verify"
        val title = fragment.getString(R.string.a7m)
        ToastHelper.displayErrorToast(null, suffixUrl, title)
    }
}
