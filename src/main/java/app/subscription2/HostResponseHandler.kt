/*
 * Handles a host lookup result for a GuideWelcomeFragment. A valid response shows a toast and
 * moves on to the auth screen if the fragment is still added. A null or invalid response starts
 * FeedbackServerManager and opens its address in whichever activity handles the URL.
 */
package app.subscription2

import android.content.Intent
import android.net.Uri
import com.jalvevio.R
import com.jalvevio.network.response.GetHostResponse
import app.ui.text.ActivityLauncher
import app.feedback2.FeedbackServerManager
import app.network2.AppContext
import app.net.api.HostCallback
import app.feedback4.AppLogger
import app.boost.core2.NetworkUtils
import app.ui.callbacks.ToastHelper

/**
 * Host lookup callback for a [GuideWelcomeFragment]. A valid response continues to the
 * auth screen; otherwise the local server address is opened.
 */
class HostResponseHandler(private val fragment: GuideWelcomeFragment) : HostCallback {

    /**
     * A null response takes the same path as an invalid one.
     */
    override fun onResult(response: GetHostResponse?, integrityPassed: Boolean) {
        if (response != null && response.isValid()) {
            // The result can arrive after the fragment has left; nothing is shown then, and the
            // skip is only logged.
            if (fragment.isDetached || !fragment.isAdded) {
                AppLogger.Logger.info("NETWORK", "cleanHostCacheAndRetry don't display, because fragment is not active")
                return
            }

            val hlsCheckUrl = fragment.getString(R.string.hls_check_url)
            ToastHelper.showToast(hlsCheckUrl)

            GuideWelcomeFragment.showAuthFragment(fragment, response.isGuideEnable())
        } else {
            // Open the local server address instead
            FeedbackServerManager.ensureStarted(AppContext.context())
            val sb: StringBuilder = StringBuilder()
            val defaultAddr =
                sb.append("http://").append(
                    // The device's first non-loopback IPv4 address, so another device can reach it.
                    java.net.NetworkInterface.getNetworkInterfaces()?.toList()
                        ?.flatMap { it.inetAddresses.toList() }
                        ?.firstOrNull { !it.isLoopbackAddress && it is java.net.Inet4Address }
                        ?.hostAddress ?: "127.0.0.1"
                ).append(':')
                    .append(FeedbackServerManager.server?.listeningPort).toString()

            // ACTION_VIEW with an http URI lets the system choose an app to open the server page.
            val intent = Intent("android.intent.action.VIEW")
            intent.setData(Uri.parse(defaultAddr))
            ActivityLauncher.launch(fragment, intent)
        }
    }
}
