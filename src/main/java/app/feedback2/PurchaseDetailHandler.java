package app.feedback2;

import app.feedback4.AppLogger;

import com.gzsll.jsbridge.WVJBWebView;

public final class PurchaseDetailHandler implements WVJBWebView.b_2 {
    public final BridgeState host;

    public PurchaseDetailHandler(BridgeState host) {
        this.host = host;
    }

    @Override
    public void a(Object data, com.gzsll.jsbridge.b_2 callback) {
        AppLogger.Log.logInfo("WEBVIEW", "js bridge call: purchase_detail");
        // Any payload other than a String clears the stored purchase info rather than keeping the
        // old value.
        host.purchaseInfo = data instanceof String ? (String) data : null;
    }
}
