package app.feedback2

import android.app.Activity
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import network.WebViewSetup

/**
 * Builds the WebView of a web screen (feedback, Apple sign-in). create throws when the system
 * WebView cannot be made; the callers finish then.
 */
class WebPage {

    fun create(activity: Activity): WebViewCallbacks {
        // Throws here, before any setup, when the system WebView cannot be built.
        val webView = WebView(activity)
        WebViewSetup.configure(webView)
        val callbacks = WebViewCallbacks(webView)
        // Assigned after WebViewSetup.configure, so this client is the one in effect.
        webView.webViewClient = CallbackWebViewClient(callbacks)
        return callbacks
    }

    /** The WebView and the listener its CallbackWebViewClient reports page events to. */
    class WebViewCallbacks(@JvmField val webView: WebView) {
        @JvmField
        var pageListener: PageListener? = null
    }

    abstract class PageListener {
        abstract fun onPageStarted()
        abstract fun onPageFinished(url: String?)
        abstract fun onReceivedError(request: WebResourceRequest?, error: WebResourceError?)
    }

    companion object {
        @JvmField
        val instance = WebPage()
    }
}
