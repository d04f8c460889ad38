/*
 * Runnable, posted to the main thread by CmpLoader.initialize, that creates the shared CmpLoader
 * web view on first use and then initializes it with the callback, URL and use case.
 */
package app.consent5

import android.content.Context
import cmp.CmpLogger
import cmp.urlbuilder.UseCase
import net.consentmanager.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpWebView

class CmpInitTask(
    private val context: Context,
    private val useCase: UseCase,
    private val url: String,
    private val callback: CmpLayerAppEventListenerInterface,
) : Runnable {
    override fun run() {
        try {
            if (CmpLoader.webView == null) {
                CmpLoader.webView = CmpWebView(context)
            }
            CmpLoader.webView?.run {
                // The service is disabled only for the DRY use case.
                this.serviceEnabled = useCase != UseCase.DRY
                initialize(callback, url, useCase)
            }
        } catch (e: RuntimeException) {
            // A runtime failure is logged instead of being thrown on the main looper.
            CmpLogger.log(e)
        }
    }
}
