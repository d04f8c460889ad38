/*
 * Runnable that calls the web view's a method with attemptsLeft reduced by one, passing delay and
 * url unchanged.
 */
package app.consent5

import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpWebView

class RetryLoadTask(
    private val attemptsLeft: Int,
    private val delay: Int,
    private val url: String,
    private val webView: CmpWebView,
) : Runnable {

    override fun run() {
        webView.a(attemptsLeft - 1, delay, url)
    }
}
