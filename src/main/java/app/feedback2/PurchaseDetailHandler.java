/*
 * Bridge handler for purchase_detail. It stores a String payload in the host's purchaseInfo,
 * replacing any earlier value. Null or non-String data sets purchaseInfo to null.
 */
package app.feedback2;

import app.feedback4.AppLogger;

import com.gzsll.jsbridge.WVJBWebView;

public final class PurchaseDetailHandler implements WVJBWebView.WVJBHandler {
    public final BridgeState host;

    public PurchaseDetailHandler(BridgeState host) {
        this.host = host;
    }

    @Override
    public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        AppLogger.Logger.info("WEBVIEW", "js bridge call: purchase_detail");
        host.purchaseInfo = data instanceof String ? (String) data : null;
    }
}
