package app.feedback2;

import app.account.AccountManager;
import app.feedback4.AppLogger;
import subscription.UserSession;

import com.gzsll.jsbridge.WVJBWebView;
import com.jalvevio.network.response.UserInfoResponse;

public final class UserLogoutHandler implements WVJBWebView.WVJBHandler {
    @Override
    public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        AppLogger.Log.logInfo("WEBVIEW", "js bridge call: user_logout");
        AccountManager.logout(null);
        UserInfoResponse currentUserInfo = UserSession.Holder.get().getUserInfo();
        // The copy is passed back instead of the same object, so observers see a new value after
        // logout; with no user, null is passed.
        UserInfoResponse newUserInfo = currentUserInfo != null ? UserInfoResponse.copy(currentUserInfo) : null;
        UserSession.Holder.get().updateUserInfo(newUserInfo, false);
    }
}
