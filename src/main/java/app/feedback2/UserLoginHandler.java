/*
 * Handles the user_login bridge call. It stores a reply callback on the host, then starts the
 * host's sign-in launcher with input 245.
 */
package app.feedback2;

import app.feedback4.AppLogger;
import androidx.activity.result.ActivityResultLauncher;

import com.gzsll.jsbridge.WVJBWebView;

public final class UserLoginHandler implements WVJBWebView.WVJBHandler {
    public final BridgeState host;

    public UserLoginHandler(BridgeState host) {
        this.host = host;
    }

    @Override
    public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        AppLogger.Logger.info("WEBVIEW", "js bridge call: user_login");
        // The stored lambda casts the result to String and sends it back to the page. A later call
        // overwrites it, so only the latest request gets the reply.
        host.resultCallback = result -> {
            callback.callback((String) result);
            return kotlin.Unit.INSTANCE;
        };
        ActivityResultLauncher<Integer> launcher = host.signInLauncher;
        // With a null launcher nothing starts, but the callback is still left on the host.
        if (launcher != null) {
            launcher.launch(245, null);
        }
    }
}
