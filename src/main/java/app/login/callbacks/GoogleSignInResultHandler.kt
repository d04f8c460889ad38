/*
 * Turns the result of the GoogleSignInClient sign-in activity into a call on
 * OneTapSignInActivity.signInCallback, then finishes the activity passed at construction. The
 * intent extras first become a SignInResult. That result then becomes a SignInTask holding either
 * the account or an exception built from its status. Reading the task's result puts success and
 * every StatusException into one try block, where success, status 16 and other failures each reach
 * a different callback method.
 */
package app.login.callbacks

import androidx.activity.result.ActivityResult
import app.callback.SignInTask
import app.callback.SignInTasks
import app.feedback4.AppLogger
import app.gms.StatusException
import app.gms.availability.AvailabilityChecker
import app.gms.availability.PlayServicesVersion
import app.gms.util.StatusExceptions
import app.permission.ResultCallback
import app.signin.SignInResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.jalvevio.login.ThirdPartyLoginInfo
import com.jalvevio.login.google.GoogleLoginHelper
import com.jalvevio.login.google.OneTapSignInActivity

class GoogleSignInResultHandler(val activity: OneTapSignInActivity) : ResultCallback {
    override fun onActivityResult(result: Any?) {
        val data = result as ActivityResult
        val data2 = data.e
        // Reads the signed-in account and status from the sign-in intent extras
        val signInResult = if (data2 == null) {
            SignInResult(null, Status.D)
        } else {
            val status = data2.getParcelableExtra<Status>("googleSignInStatus")
            val account = data2.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
            if (account == null) {
                SignInResult(null, status ?: Status.D)
            } else {
                SignInResult(account, Status.w)
            }
        }
        val status = signInResult.status
        val signedInAccount: GoogleSignInAccount?
        val signInAccountTask: SignInTask<GoogleSignInAccount>
        // Only a status passing T0 with a non-null account gives a completed task; any other case
        // stores StatusExceptions.fromStatus(status) in a new task.
        if (status.T0() && signInResult.account.also { signedInAccount = it } != null) {
            signInAccountTask = SignInTasks.forResult(signedInAccount!!)
        } else {
            val exception = StatusExceptions.fromStatus(status)
            signInAccountTask = SignInTask()
            signInAccountTask.setException(exception)
        }
        val loginCallback = OneTapSignInActivity.signInCallback
        try {
            val account = signInAccountTask.getResult()
            val idToken = account.i
            // An account without idToken still fails: Play services availability is checked and
            // written into both the log and the message passed to onFailure.
            if (idToken != null) {
                AppLogger.Logger.Default.info("LOGIN", "[Google] GoogleSignInClient sign in success, name:${account.w}, id: ${account.v}")
                loginCallback?.onSuccess(ThirdPartyLoginInfo(idToken, null, account.C?.toString(), account.w, account.v))
            } else {
                val availability = AvailabilityChecker.instance.check(GoogleLoginHelper.appContext, PlayServicesVersion.CODE)
                AppLogger.Logger.Default.error("LOGIN", "[Google] GoogleSignInClient handle sign in result[Failed]: idToken is null")
                loginCallback?.onFailure(Exception("[Google] GoogleSignInClient handle sign in result[Failed: $availability]: idToken is null"), false, null)
            }
        } catch (e: StatusException) {
            e.printStackTrace()
            // Status code 16 is logged as a cancel and passed to onTokenReceived with the
            // exception message; every other code logs availability and calls onFailure with false
            // and null.
            if (e.status.d == 16) {
                AppLogger.Logger.Default.warn("LOGIN", "[Google] GoogleSignInClient handle sign in result[Cancel]: $e")
                loginCallback?.onTokenReceived(e.message)
            } else {
                val availability = AvailabilityChecker.instance.check(GoogleLoginHelper.appContext, PlayServicesVersion.CODE)
                AppLogger.Logger.Default.error("LOGIN", "[Google] GoogleSignInClient handle sign in result[Failed: $availability]: ${e.message}")
                loginCallback?.onFailure(e, false, null)
            }
        }
        // Runs after success and after any caught StatusException, whether or not signInCallback
        // was null.
        activity.finish()
    }
}
