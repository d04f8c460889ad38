/*
 * Handles the user_logout bridge call. It logs out through AccountManager with a null argument. It
 * then writes back to the session either a copy of the current user info, made by
 * UserInfoResponse.Companion.copy, or null when none is set, passing false as the second argument.
 */
package app.feedback2;

import app.account.AccountManager;
import app.feedback4.AppLogger;
import subscription.UserSession;

import com.gzsll.jsbridge.WVJBWebView;
import com.jalvevio.network.response.UserInfoResponse;

public final class UserLogoutHandler implements WVJBWebView.WVJBHandler {
    @Override
    public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        AppLogger.Logger.info("WEBVIEW", "js bridge call: user_logout");
        AccountManager.INSTANCE.logout(null);
        UserInfoResponse currentUserInfo = UserSession.getInstance().getUserInfo();
        UserInfoResponse newUserInfo = currentUserInfo != null ? UserInfoResponse.Companion.copy(currentUserInfo) : null;
        UserSession.getInstance().updateUserInfo(newUserInfo, false);
    }
}
