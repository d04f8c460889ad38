package jsbridge.webview;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gzsll.jsbridge.WVJBWebView;


public class BridgeWebViewClient extends WebViewClient {

    public final WVJBWebView bridge;

    public BridgeWebViewClient(WVJBWebView bridge) {
        this.bridge = bridge;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // shouldInterceptRequest runs off the UI thread, so the work is posted to the view's
        // thread, where evaluateJavascript must be called.
        if ("https".equals(url.getScheme())) {
            if ("__bridge_loaded__".equals(url.getHost())) {
                // __bridge_loaded__ 是协议地址的 HOST 部分，代表 WebViewJavascriptBridge.js 加载完成。
                // 在这里，Native 端需要确保所有的事件派发都会在 WebViewJavascriptBridge.js 加载完成之后
                // The stand-in WVJBWebView carries its own bridge script: it injects it and then sends
                // the messages that waited for the page (only once).
                bridge.post(new Runnable() {
                    @Override
                    public void run() {
                        bridge.onBridgeLoaded();
                    }
                });
            } else if ("__wvjb_queue_message__".equals(url.getHost())) {
                // __wvjb_queue_message__ 是协议地址的 HOST 部分，代表 WebView 需要获取从 JS 端派发到 Native 端的消息。
                // With the stand-in WVJBWebView the page posts each message straight to the native
                // side through its JavaScript interface, so there is no queue left to fetch here.
            }
        }
        // The request is never replaced; the matched hosts only trigger the posted work.
        return super.shouldInterceptRequest(view, request);
    }


}
