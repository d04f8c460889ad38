/*
 * After a redeem succeeds on the page, user info is synced, the account center opens and the web
 * activity closes; the payload is ignored.
 */
package app.feedback2

import android.content.Intent
import app.feedback.Logger as AppLogger
import subscription.UserSession
import app.ui.text.ActivityLauncher
import com.gzsll.jsbridge.WVJBWebView
import com.jalvevio.activity.AccountCenterActivity

/**
 * 兑换码兑换成功: js 调用 redeem_success
 */
class RedeemSuccessHandler(val bridgeState: BridgeState) : WVJBWebView.WVJBHandler {
    override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        AppLogger.d("WEBVIEW", "js bridge call: redeem_success")
        // 懒加载单例
        if (UserSession.instance == null) {
            synchronized(UserSession::class.java) {
                if (UserSession.instance == null) {
                    UserSession.getInstance()
                }
            }
        }
        UserSession.instance.syncUserInfo()
        ActivityLauncher.launch(
            bridgeState.activity,
            Intent(bridgeState.activity, AccountCenterActivity::class.java)
        )
        // Called after launch so the web page is removed from behind the account center.
        bridgeState.activity.finish()
    }
}
