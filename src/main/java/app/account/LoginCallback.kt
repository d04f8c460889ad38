/*
 * Login result listener. Each instance gets a fresh random UUID requestId for queue lookups, and
 * the optional tag groups callbacks for cancellation.
 */
package app.account

import com.jalvevio.login.ThirdPartyLoginInfo
import java.util.UUID

abstract class LoginCallback(val tag: String? = null) {
    val requestId: String = UUID.randomUUID().toString()

    abstract fun onSuccess(loginInfo: ThirdPartyLoginInfo?)
    abstract fun onTokenReceived(token: String?)
    abstract fun onFailure(error: Exception?, isLoginExpired : Boolean, loginInfo: ThirdPartyLoginInfo?)
}
