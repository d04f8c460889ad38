package app.login.callbacks

import app.auth.LogoutRequest
import com.jalvevio.login.google.GoogleLoginHelper

/**
 * Google logout: clears the stored credential state, then signs out of both sign-in clients.
 * Returns the sign-out task, or Unit when a step fails.
 */
class GoogleLogoutCoroutine {
    suspend operator fun invoke(): Any {
        try {
            // When clearing the credential state fails, both sign-out calls are skipped.
            GoogleLoginHelper.authRepository.value.clearCredentialState(LogoutRequest())
        } catch (e2: Exception) {
            e2.printStackTrace()
            return Unit
        }
        return try {
            GoogleLoginHelper.signInClient.value.signOut()
            // The first client's sign-out result is discarded; the task returned is the second
            // one, and a null result throws and ends as Unit.
            GoogleLoginHelper.signInConfig.value.signOut()!!
        } catch (e2: Exception) {
            e2.printStackTrace()
            Unit
        }
    }
}
