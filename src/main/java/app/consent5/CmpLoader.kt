/*
 * Singleton that holds the shared consent web view and a main-looper Handler. Both methods only
 * post tasks, so the web view work runs on the main thread whichever thread calls them.
 */
package app.consent5

import android.content.Context
import android.os.Handler
import android.os.Looper
import cmp.urlbuilder.UseCase
import net.consentmanager.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpWebView
import app.vpn.WebViewCleaner

object CmpLoader {

    private val mainHandler = Handler(Looper.getMainLooper())
    var webView: CmpWebView? = null

    fun runOnMain() {
        mainHandler.post(WebViewCleaner(1))
    }

    fun initialize(context: Context, useCase: UseCase, url: String, callback: CmpLayerAppEventListenerInterface) {
        mainHandler.post(CmpInitTask(context, useCase, url, callback))
    }
}
