/*
 * Bridge handler for close_webview. It logs the call and finishes the host's activity, ignores the
 * payload and does not invoke the response callback.
 */
package app.feedback2;

import app.feedback4.AppLogger;

import com.gzsll.jsbridge.WVJBWebView;

public final class CloseWebViewHandler implements WVJBWebView.WVJBHandler {
    public final BridgeState host;

    public CloseWebViewHandler(BridgeState host) {
        this.host = host;
    }

    @Override
    public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        AppLogger.Logger.info("WEBVIEW", "js bridge call: close_webview");
        host.activity.finish();
    }
}
