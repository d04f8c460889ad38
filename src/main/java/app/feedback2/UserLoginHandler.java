package app.feedback2;

import app.callbacks.CallbackHandler;
import app.feedback4.AppLogger;
import launcher.ActivityLauncher;

import com.gzsll.jsbridge.WVJBWebView;

public final class UserLoginHandler implements WVJBWebView.WVJBHandler {
    public final BridgeState host;

    public UserLoginHandler(BridgeState host) {
        this.host = host;
    }

    @Override
    public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        AppLogger.Log.logInfo("WEBVIEW", "js bridge call: user_login");
        // The callback is stored before launching so the login result can answer the page later.
        host.resultCallback = new CallbackHandler(1, callback);
        ActivityLauncher launcher = host.pendingCallback;
        // With no launcher set, the callback is stored but nothing starts, so the page waits with
        // no reply.
        if (launcher != null) {
            launcher.launch(245, null);
        }
    }
}
