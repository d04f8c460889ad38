/*
 * Handles the server's reply to a delete-account request tagged with key. Each outcome finds the
 * pending request with the same requestId in AccountManager's queue, reports to it and then
 * removes it. Success, an empty body and error code 10011 also replace UserSession's user info and
 * start a Google sign-out in a background coroutine. Other errors and network failures only report
 * failure.
 */
package app.account

import kotlinx.coroutines.GlobalScope
import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import com.android.volley.VolleyError
import app.ui.text.CoroutineLauncher
import com.jalvevio.network.response.UserInfoResponse
import com.jalvevio.login.google.GoogleLoginManager
import subscription.UserSession

class DeleteAccountCallback(
    val key: String?
) : SessionCallback<UserInfoResponse>() {

    override fun onFailure(error: VolleyError) {
        error.printStackTrace()
        
        // With a null key nothing is reported or removed, and only the stack trace is printed.
        key?.let { requestId ->
            AccountManager.getPendingQueue().find { it.requestId == requestId }?.onFailure(error, false, null)
            AccountManager.removeRequest(requestId)
        }
    }

    override fun handleErrorResponse(response: ErrorApiResponse<UserInfoResponse>): Boolean {
        // Code 10011 is handled like a completed deletion: the user info is cleared, Google is
        // signed out and the pending request gets onSuccess.
        if (response.code == 10011) {
            UserSession.getInstance().updateUserInfo(null, false)
            CoroutineLauncher.launch(GlobalScope) {
                GoogleLoginManager.signOut()
            }
            
            AccountManager.getPendingQueue().find { it.requestId == key }?.onSuccess(null)
        } else {
            AccountManager.getPendingQueue().find { it.requestId == key }?.onFailure(Exception(response.toString()), false, null)
        }

        // Removal comes after notifying, because removing first would make the find above miss the
        // entry.
        key?.let { AccountManager.removeRequest(it) }
        
        return false
    }

    /**
     * An empty body counts as a successful deletion, so the stored user info is cleared to null.
     */
    override fun handleEmptyResponse() {
        key?.let { requestId ->
            AccountManager.getPendingQueue().find { it.requestId == requestId }?.onSuccess(null)
            AccountManager.removeRequest(requestId)
        }
        
        UserSession.getInstance().updateUserInfo(null, false)
        CoroutineLauncher.launch(GlobalScope) {
            GoogleLoginManager.signOut()
        }
    }

    override fun onSuccess(data: UserInfoResponse) {
        val userInfo = data
        
        key?.let { requestId ->
            AccountManager.getPendingQueue().find { it.requestId == requestId }?.onSuccess(null)
            AccountManager.removeRequest(requestId)
        }
        
        // Unlike the empty-body path, this keeps the returned user info rather than null. The
        // sign-out runs on GlobalScope and is not awaited.
        UserSession.getInstance().updateUserInfo(userInfo, false)
        CoroutineLauncher.launch(GlobalScope) {
            GoogleLoginManager.signOut()
        }
    }
}
