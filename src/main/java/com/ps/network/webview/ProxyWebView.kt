package com.ps.network.webview

import webclient.ProxyWebViewClient
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The WebView is built with the context its subclass passes (WebView refuses a null one).
 */
open class ProxyWebView protected constructor(context: Context) : WebView(context) {

    /**
     * Every client set is wrapped in ProxyWebViewClient, so the WebView never holds the caller's
     * client directly.
     */
    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(ProxyWebViewClient(client))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // Intentionally does nothing.
    fun setDestroy(value: Boolean) {
    }
}
