/*
 * Replies to get_user_token by passing whatever fetchWebLoginToken delivers straight to the page's
 * callback, without the empty-string substitution used in ActivityResultHandler.
 */
package app.feedback2

import app.feedback.Logger as AppLogger
import subscription.UserSession
import com.gzsll.jsbridge.WVJBWebView
/**
 * 用户 Token: js 调用 get_user_token
 */
class UserTokenHandler : WVJBWebView.WVJBHandler {
    override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        AppLogger.d("WEBVIEW", "js bridge call: get_user_token")
        // 懒加载单例
        if (UserSession.instance == null) {
            // The lock and second check keep concurrent callers from both calling getInstance
            // while instance is unset.
            synchronized(UserSession::class.java) {
                if (UserSession.instance == null) {
                    UserSession.getInstance()
                }
            }
        }
        UserSession.instance.fetchWebLoginToken { callback.callback(it) }
    }
}
