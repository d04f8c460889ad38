/*
 * Runs the sign-in screen, which offers Google and Apple login and sends the resulting credentials
 * to AccountManager. Each attempt adds a LoginCallback to AccountManager's pending queue and
 * passes that callback's requestId to loginWithThirdParty. On success, completeSignIn decides
 * where to go based on fromSource and callbackUrl. If the backend needs an account switch, the
 * confirm dialog is shown at once, or stored in pendingLoginAction until onResume if fragment
 * state is already saved. The switch type and info survive recreation through the saved-instance
 * Bundle. onDestroy cancels every callback tagged "SignInActivity".
 */
package com.jalvevio.activity

import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.GlobalScope

import app.account.AccountManager
import app.account.GoogleLoginCallback
import app.account.LoginCallback
import app.analytics.HomeVpnStopEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.login.ThirdPartyLoginInfo
import com.jalvevio.login.google.GoogleLoginManager
import app.subscription.AppModeFlags
import app.feedback2.ActionDispatcher
import app.network2.AppContext
import app.ui.binding.ScrollButtonsBinding
import app.dialog.MessageDialog
import app.dialog.BaseDialog
import app.event2.MessageEvent
import listener.ClickListener
import app.feedback.Logger
import app.model.PageSource
import galbevo.registerActivity
import app.login.callbacks.SignInWithButtonCoroutine
import subscription.UserSession
import app.analytics2.EventLogger
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.CoroutineLauncher
import app.ui.text.ActivityLauncher
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import app.ui.text.setOnClickHandler
import app.boost.core2.ValidationUtils
import app.multipath.ui.DialogResultHandler

class SignInActivity : SafeShellActivity() {

    private lateinit var binding: ScrollButtonsBinding
    // Deferred while the fragment state is saved; run again in onResume
    @JvmField
    var pendingLoginAction: Runnable? = null
    /**
     * Read from the "scheme_from" extra; when present it replaces the fromSource page name as
     * previous_source in the exposure event.
     */
    var schemeFrom: String? = null
    /**
     * Set together with switchAccountInfo just before the switch dialog opens, so the confirm path
     * knows which provider to retry with; "apple" is the only value assigned in this class.
     */
    var switchAccountLoginType: String = ""
    var switchAccountInfo: ThirdPartyLoginInfo? = null

    /**
     * Lazy, so the dialog is created on the first showLoading call. This includes the
     * showLoading(false) in onDestroy when nothing was ever shown.
     */
    private val loadingDialog by lazy {
        BaseDialog(this)
    }

    /**
     * A null result only hides the loading dialog. A result with a blank idToken shows the error
     * dialog. A missing oauthCode is sent as an empty string.
     */
    val appleSignInLauncher =
        this.registerForActivityResult(
            AppleSignInActivity.LoginContract()
        ) { result ->
            if (result != null) {
                val idToken = result.idToken
                val oauthCode: String? = result.oauthCode
                if (idToken.isNullOrBlank()) {
                    showSignInError()
                } else {
                    // isRetry is false here, so a switch-required failure can still offer the
                    // switch dialog.
                    signInWithApple(idToken, oauthCode ?: "", false)
                }
            } else {
                showLoading(false)
            }
        }

    // The account-switch dialog offered on code 11004; confirming sends the login again with coerce.
    private val googleSignInLauncher =
        registerActivity(
            {
                ConfirmDialogFragment.create(getString(R.string.cancel), getString(R.string.confirm), getString(R.string.switch_account_content), getString(R.string.dialog_tips_title))
            },
            DialogResultHandler(this, 1)
        )

    fun showSwitchAccountDialog() {
        googleSignInLauncher.getOrCreateDialog().showSafely(supportFragmentManager, "switch_account_dialog")
    }

    /**
     * isRetry true marks the attempt sent after the user confirms a switch. In that case a second
     * switch-required failure shows the error dialog instead of reopening the switch dialog, so
     * the two cannot loop.
     */
    fun signInWithApple(idToken: String, oauthCode: String, isRetry: Boolean) {
        showLoading(true)
        val queueCallback = AccountManager.getPendingQueue()
        val callback = object : LoginCallback("SignInActivity") {
            override fun onSuccess(info: ThirdPartyLoginInfo?) {
                completeSignIn(this@SignInActivity)

                // The signed-in account reloads its VPN config.
                AppModeFlags.refreshVpnConfig()
            }

            // Loading is hidden once a token arrives. onSuccess does not hide it; completeSignIn
            // does, but only outside the 245 branch.
            override fun onTokenReceived(token: String?) {
                showLoading(false)
            }

            override fun onFailure(e: Exception?, switchRequired: Boolean, pendingInfo: ThirdPartyLoginInfo?) {
                if (switchRequired && !isRetry) {
                    val action = Runnable {
                        switchAccountLoginType = "apple"
                        switchAccountInfo = pendingInfo
                        showSwitchAccountDialog()
                    }
                    // Fragment transactions are not allowed after onSaveInstanceState, so while
                    // state is saved the dialog is stored and shown from onResume.
                    if (supportFragmentManager.isStateSaved) {
                        pendingLoginAction = action
                    } else {
                        action.run()
                    }
                } else {
                    showSignInError()
                }
                // Runs on both failure paths, including when the dialog was deferred.
                showLoading(false)
            }
        }

        queueCallback.add(callback)
        AccountManager.loginWithThirdParty("apple", ThirdPartyLoginInfo(idToken, oauthCode, null, null, null), isRetry, callback.requestId)
    }

    /**
     * A non-null info skips Credential Manager and sends the stored Google info straight to the
     * backend, as a retry after a switch. A null info starts a new Google credential request.
     */
    fun googleSignIn(isRetry: Boolean, info: ThirdPartyLoginInfo?) {
        showLoading(true)
        val queueCallback = AccountManager.getPendingQueue()
        val callback = object : LoginCallback("SignInActivity") {
            override fun onSuccess(info: ThirdPartyLoginInfo?) {
                // The callbacks here do their UI work through lifecycleScope, so that work is tied
                // to this activity's lifecycle and is cancelled when it is destroyed.
                val scope = this@SignInActivity.lifecycleScope
                if (scope != null) {
                    CoroutineLauncher.launch(scope) {
                        completeSignIn(this@SignInActivity)

                        AppModeFlags.refreshVpnConfig()
                    }
                }
            }

            override fun onTokenReceived(token: String?) {
                val scope = this@SignInActivity.lifecycleScope
                if (scope != null) {
                    CoroutineLauncher.launch(scope) {
                        this@SignInActivity.showLoading(false)
                    }
                }
            }

            override fun onFailure(e: Exception?, switchRequired: Boolean, pendingInfo: ThirdPartyLoginInfo?) {
                if (e != null) {
                    e.printStackTrace()
                }
                val scope = this@SignInActivity.lifecycleScope
                if (scope != null) {
                    // Failure handling, including any switch dialog, is delegated to
                    // GoogleSignInFailedAction with the same switchRequired, isRetry and
                    // pendingInfo values.
                    CoroutineLauncher.launch(scope, GoogleSignInFailedAction(this@SignInActivity, switchRequired, isRetry, pendingInfo, null))
                }
            }
        }

        queueCallback.add(callback)
        val requestId = callback.requestId
        if (info != null) {
            AccountManager.loginWithThirdParty("google", info, isRetry, requestId)
            return
        }
        // Carries isRetry and the queued requestId. It receives the credential outcome, and the
        // failure below when no server client id is set.
        val loginCallback = GoogleLoginCallback(isRetry, requestId)
        // The availability code is only logged; the flow continues whatever it returns.
        val availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        Logger.info("LOGIN", "[Google] GooglePlayServices is available: $availability")
        // A server client id is needed to build GetSignInWithGoogleOption. Without one, the
        // failure goes to loginCallback with switchRequired false.
        if (ValidationUtils.isNotEmpty(GoogleLoginManager.serverClientId)) {
            val serverClientId = GoogleLoginManager.serverClientId
            val googleIdOption = GetSignInWithGoogleOption.Builder(serverClientId!!).build()
            val credentialOptions = ArrayList<GetSignInWithGoogleOption>()
            credentialOptions.add(googleIdOption)
            val request = GetCredentialRequest(credentialOptions.toList())
            // Runs on GlobalScope, so the credential request is not cancelled with this activity's
            // lifecycle.
            CoroutineLauncher.launchAsync(GlobalScope) { SignInWithButtonCoroutine(this@SignInActivity, request, loginCallback)() }
        } else {
            loginCallback.onFailure(Exception("ServerClientId is invalid"), false, null)
        }
    }

    /**
     * Taken from the "from" extra and defaults to 96. The value 245 switches completeSignIn to its
     * result-returning branch.
     */
    var fromSource: Int = 96
    /**
     * When non-blank, a successful login posts a MessageEvent carrying this URL instead of opening
     * AccountCenterActivity.
     */
    private var callbackUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScrollButtonsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        fromSource = intent.getIntExtra("from", fromSource)
        schemeFrom = intent.getStringExtra("scheme_from")
        callbackUrl = intent.getStringExtra("callback")
        // Restores the pending switch state saved in onSaveInstanceState, so a switch confirmed
        // after recreation still has its info.
        savedInstanceState?.getParcelable<ThirdPartyLoginInfo>("switch_account_third_party_info")?.let {
            switchAccountInfo = it
        }
        savedInstanceState?.getString("switch_account_login_type")?.let {
            switchAccountLoginType = it
        }
        // Starts a new Google login: not a retry, with no stored info.
        binding.primaryButton.setOnClickHandler {
            googleSignIn(false, null)
        }
        // Asks the backend for the Apple OAuth page; AppleSignInCallback then opens it.
        binding.secondaryButton.setOnClickHandler {
            ActionDispatcher(2, this).invoke(null)
        }
        // fillViewport is turned on only when the root is no taller than the scroll view, so short
        // content stretches to fill it.
        binding.rootLayout.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            binding.scrollRoot.isFillViewport = view.height <= binding.scrollRoot.height
        }
        // For example, with no scheme_from and no "from" extra, the source is
        // PageSource.getPageName(96).
        val source = schemeFrom ?: PageSource.getPageName(fromSource)
        EventLogger.trackEvent(HomeVpnStopEvent("sign_page_expose_app", arrayOf("previous_source" to source), true, false))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("switch_account_login_type", switchAccountLoginType)
        outState.putParcelable("switch_account_third_party_info", switchAccountInfo)
        super.onSaveInstanceState(outState)
    }

    /**
     * The deferred switch dialog runs at most once and is then cleared.
     */
    override fun onResume() {
        super.onResume()
        pendingLoginAction?.run()
        pendingLoginAction = null
    }

    override fun onDestroy() {
        showLoading(false)
        // Uses the same tag that every LoginCallback in this class is built with.
        AccountManager.cancelByTag("SignInActivity")
        super.onDestroy()
    }

    fun showLoading(show: Boolean) {
        if (show) {
            loadingDialog.show()
        } else {
            loadingDialog.dismiss()
        }
    }

    /**
     * The positive button opens a new feedback topic under "Account".
     */
    fun showSignInError() {
        val dialog = MessageDialog(this).apply {
            setTitle(R.string.alert)
            setMessage(R.string.sign_in_failed_contact_support)
            setPositive(R.string.contact_support, object : ClickListener() {
                override fun onViewClick(view: View) {
                    FeedbackActivity.FeedbackLauncher.launchNewTopic(this@SignInActivity, "Account")
                }
            }, true)
        }
        dialog.show()
    }

    companion object {
        val defaultCode = 0

        /**
         * If fromSource is 245 and the user is VIP, it shows the success message, returns
         * RESULT_OK with web_login_is_vip true, and finishes. A non-VIP user syncs user info first
         * and finishes whether the sync succeeds or fails, without setting a result. Any other
         * source shows the message, hides loading, then either posts callbackUrl or opens
         * AccountCenterActivity before finishing.
         */
        fun completeSignIn(activity: SignInActivity) {
            if (activity.fromSource == 245) {
                if (UserSession.getInstance().isVip()) {
                    val msg = activity.getString(R.string.login_success)
                    CoroutineLauncher.launch(GlobalScope, InfoDialogRequest(AppContext.context(), msg, true, false, null))
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("web_login_is_vip", true))
                    activity.finish()
                } else {
                    // No setResult on this path, so the caller gets the activity's default result.
                    UserSession.getInstance().syncUserInfo({ activity.finish() }, { activity.finish() })
                }
            } else {
                val msg = activity.getString(R.string.login_success)
                CoroutineLauncher.launch(GlobalScope, InfoDialogRequest(AppContext.context(), msg, true, false, null))
                activity.showLoading(false)
                val url = activity.callbackUrl
                if (url.isNullOrBlank()) {
                    ActivityLauncher.launchActivity(activity, Intent(activity, AccountCenterActivity::class.java))
                } else {
                    EventBus.getDefault().post(MessageEvent(url))
                }
                activity.finish()
            }
        }
    }

    object SignInLauncher {
        /**
         * Maps the Int input to the "from" extra and returns the raw ActivityResult, so a caller
         * can read web_login_is_vip.
         */
        class FromExtraContract : ActivityResultContract<Int, ActivityResult>() {
            override fun createIntent(context: Context, input: Int): Intent {
                return Intent(context, SignInActivity::class.java).putExtra("from", input)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
                return ActivityResult(resultCode, intent)
            }
        }

        /**
         * Launches without waiting for a result; use FromExtraContract when the caller needs one.
         */
        fun start(context: Context, fromSource: Int) {
            ActivityLauncher.launchActivity(context,
                Intent(context, SignInActivity::class.java).apply {
                    putExtra("from", fromSource)
                }
            )
        }
    }
}
