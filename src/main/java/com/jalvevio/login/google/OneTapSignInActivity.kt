/*
 * Hosts the activity-result steps of Google sign-in. Launcher.start stores the caller's callback
 * in the shared companion field and starts the activity. onCreate runs One Tap when a
 * BeginSignInResult was passed and otherwise the GoogleSignInClient intent; each result handler
 * reports through that callback and finishes. A One Tap failure restarts the activity through
 * GoogleLoginManager without a result, and handedOff stops this instance's onDestroy from clearing
 * the callback the new instance needs.
 */
package com.jalvevio.login.google

import app.account.GoogleLoginCallback
import app.ui.text.ActivityLauncher
import util.isValid
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.ps.framework.core.BaseActivity
import com.jalvevio.login.ThirdPartyLoginInfo
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat

class OneTapSignInActivity : BaseActivity() {
    /**
     * RESULT_OK with a valid token reports success with only the token set, and an invalid token
     * reports onTokenReceived. An ApiException or any other result code falls back to
     * GoogleSignInClient.
     */
    private val oneTapLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
        if (result.getResultCode() == Activity.RESULT_OK) {
            val intent = result.getData()
            try {
                val idToken =
                    Identity.getSignInClient(getApplicationContext())
                        .getSignInCredentialFromIntent(intent)
                        .getGoogleIdToken()
                if (idToken.isValid()) {
                    signInCallback?.onSuccess(
                        ThirdPartyLoginInfo(idToken!!, null, null, null, null)
                    )
                } else {
                    signInCallback?.onTokenReceived("Token received error")
                }
            } catch (e: ApiException) {
                rollBackToGoogleSignIn()
            } finally {
                finish()
            }
        } else {
            rollBackToGoogleSignIn()
        }
    }

    /**
     * Set when this instance passes the callback on to a new instance; onDestroy reads it.
     */
    private var handedOff = false

    private fun rollBackToGoogleSignIn() {
        handedOff = true
        GoogleLoginManager.rollBackToGoogleSignIn(signInCallback)
        finish()
    }

    /**
     * Any ApiException becomes a null token, so failures at this last step end in onTokenReceived
     * rather than another fallback.
     */
    private val fallbackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        val idToken: String? = try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(result.getData())
                .getResult(ApiException::class.java)
            account.getIdToken()
        } catch (ex: ApiException) {
            null
        }

        if (!idToken.isValid()) {
            signInCallback?.onTokenReceived("Token received error")
        } else {
            signInCallback?.onSuccess(
                ThirdPartyLoginInfo(idToken!!, null, null, null, null)
            )
        }
        finish()
    }

    /**
     * Registered as enabled in onCreate, so back presses are consumed and cannot close the
     * activity while a sign-in result is pending.
     */
    class OneTapBackCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() {
            // do nothing when user press back
        }
    }

    object Launcher {
        @JvmStatic
        fun start(context: Context, result: BeginSignInResult?, callback: GoogleLoginCallback?) {
            signInCallback = callback

            val intent = Intent(context, OneTapSignInActivity::class.java)
            intent.putExtra(KEY_BEGIN_SIGN_IN_RESULT, result)

            // Starting an activity from a non-activity context requires a new task.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ActivityLauncher.launch(context, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(
            this,
            OneTapBackCallback(true)
        )

        // A null extra means GoogleLoginManager chose the GoogleSignInClient path.
        val result = IntentCompat.getParcelableExtra(intent, KEY_BEGIN_SIGN_IN_RESULT, BeginSignInResult::class.java)
        if (result != null) {
            oneTapLauncher.launch(
                IntentSenderRequest.Builder(result.getPendingIntent().getIntentSender()).build()
            )
        } else {
            // Checked here because signInConfig asserts that serverClientId is non-null when it is
            // first built.
            if (GoogleLoginManager.serverClientId != null) {
                fallbackLauncher.launch(
                    GoogleLoginManager.signInConfig.signInIntent
                )
            } else {
                signInCallback?.onTokenReceived("ServerClientId is invalid")
                finish()
            }
        }
    }

    /**
     * Clears the static callback so a finished activity's caller is not retained or invoked later,
     * unless it was handed on to the fallback activity.
     */
    override fun onDestroy() {
        if (!handedOff) {
            signInCallback = null
        }
        super.onDestroy()
    }

    companion object {
        private const val KEY_BEGIN_SIGN_IN_RESULT = "begin_sign_in_result"

        /**
         * Static, so every instance shares it and it outlives the activity that hands off to the
         * one that takes over.
         */
        var signInCallback: GoogleLoginCallback? = null
    }
}
