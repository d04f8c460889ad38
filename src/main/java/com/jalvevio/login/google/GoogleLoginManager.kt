/*
 * Runs Google sign-in as a chain of fallbacks. handleCredentialResponse turns a Credential Manager
 * response into a ThirdPartyLoginInfo. An unrecognized or unparsable credential goes to
 * rollBackToOneTap, which requests a One Tap prompt and passes the result to OneTapSignInActivity.
 * If that request fails, rollBackToGoogleSignIn opens the same activity with no result, so it uses
 * GoogleSignInClient. Callers must set serverClientId before the One Tap step or the first read of
 * signInConfig.
 */
package com.jalvevio.login.google

import app.account.GoogleLoginCallback
import app.feedback.Logger
import util.isValid
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.jalvevio.core.GVApplication
import com.jalvevio.login.ThirdPartyLoginInfo
import android.content.Context
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import kotlinx.coroutines.coroutineScope

object GoogleLoginManager {
    private val context: Context by lazy {
        GVApplication.instance
    }
    /**
     * Lazy so that GVApplication.instance is only read on first use, after the application has
     * been created.
     */
    val authRepository by lazy { CredentialManager.create(context) }
    /**
     * Created on first access and then reused for every One Tap request.
     */
    val signInClient by lazy { Identity.getSignInClient(context) }
    var serverClientId: String? = null

    fun getAppContext(): Context = context

    fun rollBackToGoogleSignIn(callback: GoogleLoginCallback?) {
        Logger.debug(
            "LOGIN",
            "[Google] roll back to sign in with GoogleSignInClient"
        )
        // A null BeginSignInResult tells the activity to use the GoogleSignInClient intent instead
        // of One Tap.
        OneTapSignInActivity.Launcher.start(getAppContext(), null, callback)
    }

    fun rollBackToOneTap(callback: GoogleLoginCallback) {
        // Returns before the request is built, so the non-null assertion on serverClientId below
        // only runs after the value has passed isValid.
        if (serverClientId.isValid().not()) {
            callback.onFailure(
                Exception("ServerClientId is invalid"),
                false,
                null
            )
            return
        }
        Logger.debug("LOGIN", "[Google] roll back to sign in with OneTap")
        // Every option is first switched off. The later setGoogleIdTokenRequestOptions call then
        // enables ID tokens for any account on the device, not only accounts already authorized,
        // with auto-select allowed.
        val beginSignInRequest = BeginSignInRequest.Builder()
            .setPasswordRequestOptions(
                BeginSignInRequest.PasswordRequestOptions.Builder()
                    .setSupported(false)
                    .build()
            )
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(false)
                    .build()
            )
            .setPasskeysSignInRequestOptions(
                BeginSignInRequest.PasskeysRequestOptions.Builder()
                    .setSupported(false)
                    .build()
            )
            .setPasskeyJsonSignInRequestOptions(
                BeginSignInRequest.PasskeyJsonRequestOptions.Builder()
                    .setSupported(false)
                    .build()
            )
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(serverClientId!!)
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            )
            .setAutoSelectEnabled(true)
            .build()

        // On success, the activity launches the returned pending intent. A cancelled task calls
        // nothing, and a failure drops to the GoogleSignInClient path.
        signInClient.beginSignIn(beginSignInRequest)
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD) { result ->
                OneTapSignInActivity.Launcher.start(getAppContext(), result, callback)
            }
            .addOnCanceledListener(TaskExecutors.MAIN_THREAD) { }
            .addOnFailureListener {
                rollBackToGoogleSignIn(callback)
            }
    }

    @JvmStatic
    fun handleCredentialResponse(response: GetCredentialResponse, callback: GoogleLoginCallback) {
        // Only a CustomCredential of the Google ID token type is accepted. Every other shape, and
        // any token that fails to parse, is logged and retried through One Tap.
        val credential = response.credential
        val tradeType = credential.type
        if (credential is CustomCredential) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL == tradeType) {
                try {
                    val googleId = GoogleIdTokenCredential.createFrom(credential.data)
                    Logger.info(
                        "LOGIN",
                        "[Google] login success, name:" + googleId.displayName + " id:" + googleId.id
                    )
                    // The OAuth code is left null, the profile picture URI is passed as a string,
                    // and googleId.id fills the email slot.
                    callback.onSuccess(
                        ThirdPartyLoginInfo(
                            googleId.idToken,
                            null,
                            googleId.profilePictureUri?.toString(),
                            googleId.displayName,
                            googleId.id
                        )
                    )
                } catch (e: GoogleIdTokenParsingException) {
                    Logger.warn(
                        "LOGIN",
                        "[Google] login success but received an invalid google id token response: $e"
                    )
                    rollBackToOneTap(callback)
                }
            } else {
                Logger.warn(
                    "LOGIN",
                    "[Google] login success but catch custom unrecognized credential type: $tradeType"
                )
                rollBackToOneTap(callback)
            }
        } else {
            Logger.warn(
                "LOGIN",
                "[Google] sign in success but catch any unrecognized credential type: $tradeType"
            )
            rollBackToOneTap(callback)
        }
    }

    /**
     * Asks Credential Manager to clear stored credential state. It suspends until clearing
     * completes, and a failure propagates to the caller.
     */
    suspend fun signOut() {
        coroutineScope {
            authRepository.clearCredentialState(ClearCredentialStateRequest())
        }
    }

    /**
     * Built on first access using the serverClientId of that moment, and lazy keeps that client
     * afterwards. Later changes to serverClientId do not reach it, and a first read while
     * serverClientId is null throws.
     */
    val signInConfig: GoogleSignInClient by lazy {
        GoogleSignIn.getClient(
            context,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId!!)
                .build()
        )
    }
}
