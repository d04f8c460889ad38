package app.feedback2;

import app.feedback4.AppLogger;

import com.gzsll.jsbridge.WVJBWebView;

public final class CloseWebViewHandler implements WVJBWebView.b_2 {
    public final BridgeState host;

    public CloseWebViewHandler(BridgeState host) {
        this.host = host;
    }

    @Override
    public void a(Object data, com.gzsll.jsbridge.b_2 callback) {
        AppLogger.Log.logInfo("WEBVIEW", "js bridge call: close_webview");
        // Ending the activity closes the page, and no reply is sent back to the script.
        host.activity.finish();
    }
}
