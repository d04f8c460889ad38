/*
 * Hosts Apple sign-in in a WebView: it loads the OAuth URL passed in the intent and watches for
 * the page to reach the redirect_uri given in that URL's query. It then asks the backend
 * oauth_check endpoint for the result and returns the id token and auth code to the caller.
 * LoginContract builds the launching intent and turns the activity result into a Result. Both
 * request interception and page-finished can start checkOAuth, and the loading dialog is the
 * shared guard that lets only one check chain run while its own retries pass through. A progress
 * bar animation runs for each page load and stops when the page finishes or fails.
 */
package com.jalvevio.activity

import app.analytics2.EventLogger
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.DecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.lifecycleScope

import app.net.api.OAuthCheckRequest
import http.RequestQueue
import app.ui.binding.LoadingPanelBinding
import app.dialog.BaseDialog
import app.analytics.SignEvent
import app.ui.text.CoroutineLauncher
import app.network2.UploadExceptionJob
import kotlinx.coroutines.GlobalScope
import app.ui.text.setGone
import app.ui.text.showWithFade
import app.host.HostConfig
import com.android.volley.VolleyError
import app.feedback.Logger
import app.network.ErrorApiResponse
import app.network.SessionCallback
import app.boost.core2.ValidationUtils
import app.feedback2.WebPage

import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.network.response.OAuthCheckResponse

import kotlinx.coroutines.delay
import kotlinx.parcelize.Parcelize

/**
 * 苹果登录的 webview 页面
 *
 */
class AppleSignInActivity : SafeShellActivity() {

  /**
   * Inflated in onCreate; AnimatorListener reads it through the activity reference, so it must
   * exist before any page starts loading.
   */
  lateinit var binding: LoadingPanelBinding

  /**
   * Parsed from the launch URL; its redirect_uri query parameter is compared as a whole string
   * against each request and finished page to detect the end of the flow.
   */
  private var oauthUri: Uri? = null

  /**
   * Null until onCreate creates it and again after onDestroy; the pause, resume and back handlers
   * dereference it with !!.
   */
  var webViewHolder: WebPage.WebViewCallbacks? = null
  /**
   * Animation for the current page load; replaced on each page start and cancelled by the page
   * listener when a page finishes or fails.
   */
  private var loadingAnimator: ObjectAnimator? = null

  /**
   * Besides showing progress, its isShowing state is what checkOAuth uses to drop a second check
   * started while one is already running.
   */
  private val loadingDialog by lazy {
    BaseDialog(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = LoadingPanelBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Without a URL there is nothing to load, so the activity closes with no result set, and
    // LoginContract maps the default cancelled result to null.
    val url = intent.getStringExtra(KEY_URL)
    if (url == null) {
      finish()
      return
    }

    oauthUri = Uri.parse(url)

    // If WebView creation throws, the error is logged and uploaded from GlobalScope, which
    // outlives this activity, and the activity closes.
    webViewHolder = try {
      WebPage.instance.create(this)
    } catch (ex: Exception) {
      Logger.log("WEBVIEW", "load feedback webview error: ${ex.message}")
      CoroutineLauncher.launch(GlobalScope, UploadExceptionJob(ex))
      finish()
      return
    }

    webViewHolder!!.webView.setBackgroundColor(Color.WHITE)

    // The callback cancels the progress animation; cancelling an ObjectAnimator also fires
    // onAnimationEnd, which starts the fade-out in AnimatorListener.
    webViewHolder!!.pageListener = WebViewPageListener(newCallback = { loadingAnimator?.cancel() })
    // The retry action shown with the error state reloads the current page.
    binding.loadingView.setRetryListener(true) {
      webViewHolder!!.webView.reload()
    }

    webViewHolder!!.webView.apply {
      // Removes the "; wv" token from the default user agent, so loaded pages receive the user
      // agent string without it.
      val ua = settings.userAgentString.replace("; wv", "")
      settings.userAgentString = ua

      webChromeClient =
        object : WebChromeClient() {
          // Only non-empty page titles replace the toolbar title.
          override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (ValidationUtils.isNotEmpty(title)) {
              setToolbarTitle(title!!)
            }
          }
        }
      webViewClient = object : WebViewClient() {

        // WebView calls this off the main thread for each resource request, so the check is posted
        // to the main thread; super's result is returned, so the redirect page still loads
        // normally.
        override fun shouldInterceptRequest(
          view: WebView?,
          request: WebResourceRequest?
        ): WebResourceResponse? {
          if (request?.url?.toString() == oauthUri?.getQueryParameter("redirect_uri")) {
            CoroutineLauncher.launchOnMain(lifecycleScope) {
              // 稍作延迟后再检查登录结果
              delay(500)
              // This path and onPageFinished can both fire for the same redirect; whichever
              // reaches checkOAuth second finds the dialog showing and returns.
              checkOAuth(DEFAULT_RETRIES, false)
            }
          }
          return super.shouldInterceptRequest(view, request)
        }
      }
      // Added at full size to the clip container, which the error handler hides and onPageFinished
      // fades back in.
      binding.clipRoot.addView(this, MATCH_PARENT, MATCH_PARENT)
      savedInstanceState?.let { restoreState(it) }
      val newUrl = oauthUri.toString()
      loadUrl(newUrl)
    }
    savedInstanceState?.let {
      webViewHolder!!.webView.restoreState(savedInstanceState)
    }

    // 网页可后退时优先后退
    onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
      // Back walks the page history first; once there is none, the callback disables itself and
      // re-dispatches, so the next handler, by default finishing the activity, runs.
      override fun handleOnBackPressed() {
        val webView = webViewHolder!!.webView
        if (webView.canGoBack()) {
          webView.goBack()
        } else {
          isEnabled = false
          onBackPressedDispatcher.onBackPressed()
        }
      }
    })
  }

  override fun onPause() {
    super.onPause()
    webViewHolder!!.webView.onPause()
  }

  override fun onResume() {
    super.onResume()
    webViewHolder!!.webView.onResume()
  }

  /**
   * The WebView is removed from its parent before destroy so the view hierarchy no longer holds
   * it, and the holder is cleared afterwards.
   */
  override fun onDestroy() {
    webViewHolder?.let {
      val webView = it.webView
      // detach this webview from parent
      webView.removeAllViews()
      webView.parent?.let { parent ->
        if (parent is ViewGroup) {
          parent.removeView(webView)
        }
      }
      webView.destroy()
    }
    webViewHolder = null
    super.onDestroy()
  }

  /**
   * retry is the number of further attempts left, and fromTimeout marks a retry call, which must
   * bypass the showing-dialog guard set by the first call. Example: starting at 3, failures
   * recurse with 2, 1 and 0, so at most four requests are sent.
   */
  private fun checkOAuth(retry: Int, fromTimeout: Boolean) {
    if (loadingDialog.isShowing && !fromTimeout) {
      return
    }
    showLoading(true)
    val callback = object : SessionCallback<OAuthCheckResponse>() {
      override fun onFailure(ex: VolleyError) {
        ex.printStackTrace()
        if (retry > 0) {
          checkOAuth(retry - 1, true)
          return
        }
        // After the last network failure the attempt is tracked with code 70000 and the error
        // message.
        EventLogger.trackEvent(SignEvent("sign_store_result_app", "signin_apple", false, 70000, ex.message))
        showLoading(false)
        // Failure paths also report RESULT_OK but put no extras, so LoginContract produces a
        // Result holding two empty strings.
        setResult(RESULT_OK)
        finish()
      }

      // API error responses follow the same retry countdown as network failures, then track the
      // server's code and message.
      override fun handleErrorResponse(response: ErrorApiResponse<OAuthCheckResponse>): Boolean {
        if (retry > 0) {
          checkOAuth(retry - 1, true)
          return false
        }
        EventLogger.trackEvent(
          SignEvent("sign_store_result_app", "signin_apple", false, response.code, response.message)
        )
        showLoading(false)
        setResult(RESULT_OK)
        finish()
        return false
      }

      // Success passes the token and code back through the result intent under the keys
      // LoginContract reads.
      override fun onSuccess(data: OAuthCheckResponse) {
        EventLogger.trackEvent(SignEvent("sign_store_result_app", "signin_apple", true, null, null))
        setResult(
          RESULT_OK, Intent().apply {
            putExtra(KEY_ID_TOKEN, data.idToken)
            putExtra(KEY_AUTH_CODE, data.authCode)
          }
        )
        finish()
      }
    }
    // The request targets the oauth_check path on the currently configured host.
    val request = OAuthCheckRequest(
      0,
      "https://${HostConfig.current.host}$URL_OAUTH",
      null,
      null,
      callback,
      true,
    )
    request.tag = this
    RequestQueue.getInstance(this).add(request)
  }

  private fun showLoading(show: Boolean) {
    if (show) {
      loadingDialog.show()
    } else {
      loadingDialog.dismiss()
    }
  }

  /**
   * Drives the progress bar and the error view from page events; newCallback is the shared action
   * that stops the progress animation.
   */
  private inner class WebViewPageListener(
    private val newCallback: () -> Unit,
  ) : WebPage.PageListener() {
    /**
     * A running animation is cancelled first so two animators never drive the bar, and alpha
     * returns to 1 because the previous end may have faded it out.
     */
    override fun onPageStarted() {
      val animator = this@AppleSignInActivity.loadingAnimator
      if (animator?.isRunning == true) {
        animator.cancel()
      }
      binding.progressView.alpha = 1f
      this@AppleSignInActivity.loadingAnimator =
        ObjectAnimator.ofFloat(binding.progressView, "progress", 0.99f).apply {
          interpolator = DecelerateInterpolator(2F)
          duration = 5000
          addListener(AnimatorListener(this@AppleSignInActivity))
          start()
        }
    }

    /**
     * On an error the WebView is hidden and the loading view shows its error state with the retry
     * action set in onCreate.
     */
    override fun onReceivedError(request: WebResourceRequest?, error: WebResourceError?) {
      newCallback()
      binding.clipRoot.setGone()
      binding.loadingView.showError()
    }

    override fun onPageFinished(url: String?) {
      binding.clipRoot.showWithFade()
      newCallback()
      // The retry count 3 used here matches DEFAULT_RETRIES.
      if (url == oauthUri?.getQueryParameter("redirect_uri")) {
        checkOAuth(3, false)
      }
    }
  }

  /**
   * When the progress animation ends, including by cancel, the bar fades to transparent, then
   * ProgressListener resets progress to 0 so the next load starts empty.
   */
  private class AnimatorListener(private val activity: AppleSignInActivity) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
      activity.binding.progressView.animate()
        .alpha(0f)
        .setListener(ProgressListener(activity))
        .start()
    }

    private class ProgressListener(private val activity: AppleSignInActivity) :
      AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        activity.binding.progressView.progress = 0f
      }
    }
  }

  /**
   * The value LoginContract hands to the caller; empty strings stand for missing extras.
   */
  @Parcelize
  data class Result(
    val idToken: String,
    /**
     * 苹果 OAuth code
     */
    val oauthCode: String,
  ) : Parcelable

  /**
   * Input is the full authorization URL; the output is null unless the activity finished with
   * RESULT_OK.
   */
  class LoginContract : ActivityResultContract<String, Result?>() {
    override fun createIntent(context: Context, input: String): Intent {
      return Intent(context, AppleSignInActivity::class.java).apply {
        putExtra(KEY_URL, input)
      }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Result? {
      val idToken = intent?.getStringExtra(KEY_ID_TOKEN)
      val oauthCode = intent?.getStringExtra(KEY_AUTH_CODE)
      return when {
        resultCode == Activity.RESULT_OK -> {
          Result(idToken ?: "", oauthCode ?: "")
        }
        else -> null
      }
    }
  }

  companion object {

    /**
     * Intent extra keys shared by the activity and LoginContract; KEY_AUTH_CODE backs
     * Result.oauthCode.
     */
    private const val KEY_URL = "arg_oauth_url"
    private const val KEY_ID_TOKEN = "arg_id_token"
    private const val KEY_AUTH_CODE = "arg_oauth_code"

    /**
     * Appended to HostConfig.current.host to form the check URL.
     */
    private const val URL_OAUTH = "/a/v1/account/oauth_check"

    /**
     * 默认的重试次数
     */
    private const val DEFAULT_RETRIES = 3
  }
}
