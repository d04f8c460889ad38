package app.login.callbacks

import app.account.GoogleLoginCallback
import app.auth.SignInParams
import app.error.ExpectedSdkException
import app.error.SdkException
import app.feedback4.AppLogger
import com.jalvevio.activity.SignInActivity
import com.jalvevio.login.google.GoogleLoginManager

class SignInWithButtonCoroutine(
    val activity: SignInActivity,
    val request: SignInParams,
    val callback: GoogleLoginCallback
) {
    suspend operator fun invoke() {
        try {
            val response = GoogleLoginManager.authRepository.getCredential(activity, request)
            GoogleLoginManager.handleCredentialResponse(response, callback)
        } catch (e2: SdkException) {
            AppLogger.Logger.Default.warn("LOGIN", "[Google] signInWithButton failed: $e2")
            // An expected SDK error is passed on with its message; any other falls back to the
            // one-tap flow.
            if (e2 is ExpectedSdkException) {
                callback.onTokenReceived(e2.message)
            } else {
                GoogleLoginManager.rollBackToOneTap(callback)
            }
        }
    }
}
