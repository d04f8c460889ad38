/*
 * Requests a credential through GoogleLoginManager.authRepository with the given activity and
 * request, then hands the response and callback to handleCredentialResponse. A
 * GetCredentialCancellationException goes to onTokenReceived with its message, and any other
 * GetCredentialException falls back through rollBackToOneTap.
 */
package app.login.callbacks

import app.account.GoogleLoginCallback
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import app.feedback4.AppLogger
import com.jalvevio.activity.SignInActivity
import com.jalvevio.login.google.GoogleLoginManager

class SignInWithButtonCoroutine(
    val activity: SignInActivity,
    val request: GetCredentialRequest,
    val callback: GoogleLoginCallback
) {
    suspend operator fun invoke() {
        try {
            val response = GoogleLoginManager.authRepository.getCredential(activity, request)
            GoogleLoginManager.handleCredentialResponse(response, callback)
        } catch (e2: GetCredentialException) {
            AppLogger.Logger.warning("LOGIN", "[Google] signInWithButton failed: $e2")
            if (e2 is GetCredentialCancellationException) {
                callback.onTokenReceived(e2.message)
            } else {
                GoogleLoginManager.rollBackToOneTap(callback)
            }
        }
    }
}
