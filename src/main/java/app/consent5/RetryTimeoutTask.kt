/*
 * Runnable run when a load attempt times out. It stops the web view and blanks the page, then
 * schedules a RetryLoadTask on the main thread after a delay grown by the configured back-off
 * factor.
 */
package app.consent5

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import log.LogSettings
import net.consentmanager.sdk.consentlayer.model.CmpConfig
import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpWebView

class RetryTimeoutTask(
    private val delayMillis: Int,
    private val attemptsLeft: Int,
    private val url: String,
    private val webView: CmpWebView,
) : Runnable {

    override fun run() {
        webView.evaluateJavascript("", null)
        webView.stopLoading()
        if (LogSettings.level <= Log.DEBUG) Log.d("CMP", "Retry Timeout reached")
        JSHookAop.loadUrl(webView, "about:blank")
        webView.loadUrl("about:blank")
        // For example, 1000 ms with a factor of 1.5 becomes 1500 ms, which is used both as the
        // wait and as the delay handed to the next attempt.
        val newDelay = (delayMillis * CmpConfig.retriesBackOffFactor).toInt()
        val delay = newDelay.toLong()
        // attemptsLeft is passed on unchanged because RetryLoadTask subtracts one itself, and this
        // log shows the value after that step.
        if (LogSettings.level <= Log.DEBUG) Log.d("CMP", "Retrying URL, Attempts left: ${attemptsLeft - 1} with delay of $delay")
        Handler(Looper.getMainLooper()).postDelayed(
            RetryLoadTask(
                attemptsLeft,
                newDelay,
                url,
                webView
            ),
            delay
        )
    }
}
