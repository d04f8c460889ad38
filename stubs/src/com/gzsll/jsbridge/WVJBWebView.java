// Stand-in for the WebViewJavascriptBridge WebView (com.gzsll.jsbridge.WVJBWebView), which the registry
// does not serve. A small working bridge: the page calls native handlers through a JavaScript interface,
// native answers (and calls page handlers) through evaluateJavascript.
package com.gzsll.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    /** Asked before a call from the page reaches a handler; false drops the call. */
    public interface CheckJsCallLegalHandler {
        boolean isLegal(String url);
    }

    private static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1;"
            + "function send(m){WVJBInterface.postMessage(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){if(typeof d=='function'){cb=d;d=null;}var m={handlerName:n,data:d};"
            + "if(cb){var id='cb_'+(uid++)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromJava:function(s){var m=JSON.parse(s);if(m.responseId){var cb=callbacks[m.responseId];"
            + "if(cb){cb(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,r);}}};"
            + "var cbs=window.WVJBCallbacks;delete window.WVJBCallbacks;if(cbs){for(var i=0;i<cbs.length;i++){cbs[i](WebViewJavascriptBridge);}}"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<JSONObject> startupMessages = new ArrayList<>();
    private CheckJsCallLegalHandler checkJsCallLegalHandler;
    private long uniqueId;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(final String message) {
                mainHandler.post(() -> handleMessageFromJs(message));
            }
        }, "WVJBInterface");
    }

    public void setCheckJsCallLegalHandler(CheckJsCallLegalHandler handler) {
        this.checkJsCallLegalHandler = handler;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        queueMessage(message);
    }

    /** The page signalled that it wants the bridge: inject it and send what waited for it. */
    public void onBridgeLoaded() {
        evaluateJavascript(SCRIPT, null);
        List<JSONObject> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        String js = "WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(js, null));
        }
    }

    private void handleMessageFromJs(String raw) {
        final JSONObject message;
        try {
            message = new JSONObject(raw);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            WVJBResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.callback(message.opt("responseData"));
            }
            return;
        }
        if (checkJsCallLegalHandler != null && !checkJsCallLegalHandler.isLegal(getUrl())) {
            return;
        }
        WVJBHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) {
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        // The app's handlers read the page's data as a JSON string (or none): an object or array
        // the page passes is handed on as its JSON text.
        Object input = message.isNull("data") ? null : message.opt("data");
        if (input instanceof JSONObject || input instanceof JSONArray) {
            input = input.toString();
        }
        handler.request(input, data -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data == null ? JSONObject.NULL : data);
            } catch (JSONException e) {
                return;
            }
            dispatchMessage(response);
        });
    }
}
