package network

import android.annotation.SuppressLint
import android.webkit.WebView

/**
 * Settings the app's web pages need: their JS bridge handlers run in page script, and the pages
 * keep state in DOM storage.
 */
object WebViewSetup {
    @SuppressLint("SetJavaScriptEnabled")
    fun configure(webView: WebView) {
        // Must be set before a page loads for the settings to apply to it.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }
}
