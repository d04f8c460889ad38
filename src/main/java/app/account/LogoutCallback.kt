/*
 * Handles the server's reply to a logout request. Success, an empty body and error code 10011 all
 * go through handleLogout. It completes the pending request matching key, removes it, replaces
 * UserSession's user info and starts a Google sign-out. Other errors and network failures report
 * failure to the pending request and remove it.
 */
package app.account

import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import com.android.volley.VolleyError
import app.ui.text.CoroutineLauncher
import com.jalvevio.network.response.UserInfoResponse
import com.jalvevio.login.google.GoogleLoginManager
import kotlinx.coroutines.GlobalScope
import subscription.UserSession

class LogoutCallback(
    val key: String?
) : SessionCallback<UserInfoResponse>() {

    /**
     * The pending request is notified and removed before the stack trace is printed.
     */
    override fun onFailure(error: VolleyError) {
        key?.let { requestId ->
            AccountManager.getPendingQueue().find { it.requestId == requestId }?.onFailure(error, false, null)
            AccountManager.removeRequest(requestId)
        }
        
        error.printStackTrace()
    }

    override fun handleErrorResponse(response: ErrorApiResponse<UserInfoResponse>): Boolean {
        if (response.code == 10011) {
            // Code 10011 is treated as already logged out, so the user info is cleared with null.
            handleLogout(null)
            return false
        }

        AccountManager.getPendingQueue().find { it.requestId == key }?.onFailure(Exception(response.toString()), false, null)
        key?.let { AccountManager.removeRequest(it) }
        
        return false
    }

    override fun handleEmptyResponse() {
        handleLogout(null)
    }

    override fun onSuccess(data: UserInfoResponse) {
        val userInfo = data
        handleLogout(userInfo)
    }

    /**
     * The pending request gets onSuccess before it is removed. A null userInfo clears the session,
     * and the sign-out is started on GlobalScope without waiting.
     */
    fun handleLogout(userInfo: UserInfoResponse?) {
        key?.let { requestId ->
            AccountManager.getPendingQueue().find { it.requestId == requestId }?.onSuccess(null)
            AccountManager.removeRequest(requestId)
        }
        
        UserSession.getInstance().updateUserInfo(userInfo, false)
        CoroutineLauncher.launch(GlobalScope) {
            GoogleLoginManager.signOut()
        }
    }
}
