/*
 * Turns an activity result into a sign-in outcome, with the branch fixed by kind at construction.
 * Kind 0 reads a one-tap Google credential, reports it to OneTapSignInActivity.signInCallback or
 * falls back through GoogleLoginHelper.rollBackToGoogleSignIn, then finishes the host, which must
 * be a OneTapSignInActivity. Any other kind hands both Apple tokens to the host, which must be a
 * SignInActivity.
 */
package app.login.callbacks

import androidx.activity.result.ActivityResult
import app.boost.core2.ValidationUtils
import app.feedback4.AppLogger
import app.gms.StatusException
import app.permission.ResultCallback
import com.ps.framework.core.BaseActivity
import com.jalvevio.activity.AppleSignInActivity
import com.jalvevio.activity.SignInActivity
import com.jalvevio.login.ThirdPartyLoginInfo
import com.jalvevio.login.google.GoogleLoginHelper
import com.jalvevio.login.google.OneTapSignInActivity

/**
 * Activity result handler; kind 0 handles the one-tap Google sign-in result,
 * any other kind handles the Apple sign-in result.
 */
class ActivityResultHandler(val activity: BaseActivity, val kind: Int) : ResultCallback {
    override fun onActivityResult(result: Any?) {
        if (kind == 0) {
            val data = result as ActivityResult
            val data2 = data.e
            // The callback is read once from a static field, so the success branch and the catch
            // use the same instance; if it is null, success and status 16 are dropped, while
            // rollBackToGoogleSignIn still receives null.
            val loginCallback = OneTapSignInActivity.signInCallback
            try {
                // Throws StatusException when no credential can be read, which the catch below
                // routes by status code.
                val credential = GoogleLoginHelper.signInClient.value.getSignInCredentialFromIntent(data2)
                val idToken = credential.D
                // A credential without idToken counts as a failure and goes to the fallback
                // sign-in path, not to the callback.
                if (idToken != null) {
                    AppLogger.Logger.Default.info("LOGIN", "[Google] one tap sign in success, name:${credential.e}, id: ${credential.d}")
                    loginCallback?.onSuccess(
                        ThirdPartyLoginInfo(
                            idToken, null,
                            credential.w?.toString(),
                            credential.e,
                            credential.d
                        )
                    )
                } else {
                    AppLogger.Logger.Default.warn("LOGIN", "[Google] one tap handle sign in result[Failed]: idToken is null")
                    GoogleLoginHelper.rollBackToGoogleSignIn(loginCallback)
                }
            } catch (e: StatusException) {
                e.printStackTrace()
                AppLogger.Logger.Default.warn("LOGIN", "[Google] one tap handle sign in result failed: $e")
                // Only status code 16 goes to onTokenReceived with the exception message; every
                // other code falls back to rollBackToGoogleSignIn.
                if (e.status.d == 16) {
                    loginCallback?.onTokenReceived(e.message)
                } else {
                    GoogleLoginHelper.rollBackToGoogleSignIn(loginCallback)
                }
            }
            (activity as OneTapSignInActivity).finish()
        } else {
            // The cast to a nullable type lets a null result through, and a null result then ends
            // the handler with no callback and no failure shown.
            val appleResult = result as AppleSignInActivity.Result?
            if (appleResult != null) {
                val authCode = appleResult.authCode
                val idToken = appleResult.idToken
                // If either token fails isNoneEmpty, showLoginFailed is called instead of
                // loginWithApple.
                val valid = ValidationUtils.isNoneEmpty(authCode, idToken)
                val signInActivity = activity as SignInActivity
                if (valid) {
                    signInActivity.loginWithApple(authCode, idToken, false)
                } else {
                    signInActivity.showLoginFailed()
                }
            }
        }
    }
}
