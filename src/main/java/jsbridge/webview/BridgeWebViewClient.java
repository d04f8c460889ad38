package jsbridge.webview;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gzsll.jsbridge.WVJBWebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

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
                bridge.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The asset is read only while the stored script is empty. An empty or
                            // unreadable file leaves it empty, so the read repeats on the next
                            // load signal.
                            if (TextUtils.isEmpty(bridge.v)) {
                                InputStream stream = bridge.getResources().getAssets().open("WebViewJavascriptBridge.js");
                                String script = "";
                                try {
                                    // The "\\A" delimiter makes the whole stream a single token.
                                    // An empty file yields no token and leaves script as "".
                                    Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
                                    if (scanner.hasNext()) {
                                        script = scanner.next();
                                    }
                                    stream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                bridge.v = script;
                            }
                            // Runs on every load signal, even when the script was already stored.
                            bridge.evaluateJavascript(bridge.v, new JavascriptResultCallback(null));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ArrayList<BridgeMessage> startupMessages = bridge.d;
                        if (startupMessages != null) {
                            for (BridgeMessage bridgeMessage : startupMessages) {
                                bridge.a(bridgeMessage);
                            }
                            // Cleared after one pass so these messages are handled only once.
                            bridge.d = null;
                        }
                    }
                });
            } else if ("__wvjb_queue_message__".equals(url.getHost())) {
                // __wvjb_queue_message__ 是协议地址的 HOST 部分，代表 WebView 需要获取从 JS 端派发到 Native 端的消息。
                bridge.post(new Runnable() {
                    @Override
                    public void run() {
                        com.gzsll.jsbridge.a_2 queueHandler = new com.gzsll.jsbridge.a_2(bridge);
                        bridge.evaluateJavascript("WebViewJavascriptBridge._fetchQueue()",
                                new JavascriptResultCallback(queueHandler));
                    }
                });
            }
        }
        // The request is never replaced; the matched hosts only trigger the posted work.
        return super.shouldInterceptRequest(view, request);
    }


}
