/*
 * Shows the feedback web pages in a WebView and drives a progress bar from its page events.
 * FeedbackLauncher checks the network, then starts the activity with page_path, page_id, from and
 * topic extras. onCreate maps the path to a FeedbackCategory and an endpoint, and bundles headers,
 * locale, file picker and permission helper into one BindingOption. That option feeds both the
 * ApiDispatcher inside the chrome client and a BindWebViewJob. The page listener animates the bar
 * through the ObjectAnimator kept in progressAnimator, and FadeOutListener then fades the bar and
 * resets it to zero.
 */
package com.jalvevio.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.boost.core2.NetworkUtils
import app.boost.core2.ValidationUtils
import app.feedback2.WebPage
import app.feedback3.FeedbackMapper
import app.feedback.Logger
import app.feedback4.FeedbackHelper
import app.feedback4.AppLogger
import app.multipath.ui.FeedbackValidationCallback
import app.multipath.ui.PermissionRequester
import app.network2.LocaleManager
import app.network2.UploadExceptionJob
import app.network2.AppState
import app.ui.binding.LoadingOverlayBinding
import app.ui.callbacks.ToastHelper
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher
import app.ui.text.setGone
import app.ui.text.showWithFade
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import feedback.ApiDispatcher
import feedback.BindWebViewJob
import feedback.BindingOption
import feedback.CookieCleaner
import feedback.FeedbackCategory
import feedback.MediaPicker
import feedback.FeedbackWebChromeClient
import feedback.ThemeOptions
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URLEncoder
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Hosts the feedback web pages in a WebView built by WebPage; if that WebView
 * cannot be created the activity finishes inside onCreate.
 */
class FeedbackActivity : SafeShellActivity() {

    /**
     * Null until WebPage.instance.create succeeds and again after onDestroy; the pause, resume and
     * back overrides read it as non-null, so they expect onCreate to have got past WebView
     * creation.
     */
    private var webViewCallbacks: WebPage.WebViewCallbacks? = null
    /**
     * Optional topic id passed by launchNewTopic; it only prefills fbNew_TopicSelect when the page
     * is /add.
     */
    private var topic: String? = null
    lateinit var binding: LoadingOverlayBinding
    var pendingAction: ((Boolean) -> Unit)? = null
    /**
     * Holds the slow crawl started by onPageStarted, so that a new page or the dismiss step can
     * cancel it before starting another animation on the same bar.
     */
    internal var progressAnimator: ObjectAnimator? = null

    object FeedbackLauncher {

        /**
         * When offline it shows a network error toast labelled with the path and id and starts
         * nothing; otherwise every extra is put as given, nulls included.
         */
        fun launch(context: Context, pagePath: String? = null, pageId: String? = null, from: Int? = null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastHelper.displayErrorToast(null, label = "FEEDBACK_${pagePath}_${pageId}", text = context.getString(R.string.network_error))
                return
            }
            val intent = Intent(context, FeedbackActivity::class.java).apply {
                putExtra("page_path", pagePath)
                putExtra("page_id", pageId)
                putExtra("from", from)
            }
            ActivityLauncher.start(context, intent)
        }

        /**
         * Opens the /add page directly with topicId as the topic extra; no page_id is set, so the
         * /add branch in onCreate only uses the topic.
         */
        fun launchNewTopic(context: Context, topicId: String?) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastHelper.displayErrorToast(null, label = "FEEDBACK_/add", text = context.getString(R.string.network_error))
                return
            }
            val intent = Intent(context, FeedbackActivity::class.java).apply {
                putExtra("page_path", "/add")
                putExtra("topic", topicId)
            }
            ActivityLauncher.start(context, intent)
        }

    }

    /**
     * Hands the stored action whether every requested permission was granted.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        FeedbackValidationCallback(this)
    )

    /**
     * Extras are read before super.onCreate, and the WebView is created before any wiring so that
     * a failure can end the activity early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val from = intent.getIntExtra("from", -1)
        topic = intent.getStringExtra("topic")
        super.onCreate(savedInstanceState)
        binding = LoadingOverlayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.menu_feedback))
        toolbarBinding.drawerLayout.setMaxWidth(0)
        setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        setNavigationAction {
            onBackPressed()
        }

        // If creation throws, the error is logged and reported through UploadExceptionJob, and the
        // activity finishes without adding views or listeners.
        val webViewCallback: WebPage.WebViewCallbacks = try {
            WebPage.instance.create(this).also { callback ->
                webViewCallbacks = callback
            }
        } catch (e: Exception) {

            Logger.e("WEBVIEW", "load feedback webview error: ${e.message}")

            CoroutineLauncher.launch(GlobalScope, UploadExceptionJob(e))

            finish()
            // Returning skips the rest of setup, all of which relies on webViewCallbacks being
            // set.
            return
        }

        val dismissCallback: () -> Unit = {
            // The bar jumps to full in 20 ms; FadeOutListener then fades it out.
            progressAnimator?.apply {
                if (isRunning) cancel()
            }
            binding.progressView.alpha = 1f
            ObjectAnimator.ofFloat(binding.progressView, "progress", 1f).apply {
                duration = 20L
                addListener(FadeOutListener(this@FeedbackActivity))
                start()
            }
        }

        webViewCallback.pageListener = object : WebPage.PageListener() {

            // Each new page restarts the bar: it eases toward 0.99 over 5000 ms on a decelerating
            // curve, so it never looks complete until onPageFinished or an error jumps it to full.
            override fun onPageStarted() {
                progressAnimator?.apply {
                    if (isRunning) cancel()
                }
                binding.progressView.alpha = 1f
                val animator = ObjectAnimator.ofFloat(binding.progressView, "progress", 0.99f)
                progressAnimator = animator
                animator.apply {
                    interpolator = DecelerateInterpolator(2f)
                    duration = 5000L
                    addListener(FadeOutListener(this@FeedbackActivity))
                    start()
                }
            }

            override fun onReceivedError(
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                dismissCallback.invoke()
                // Any error ends the bar, but only a main-frame failure hides the page and shows
                // the retry state; a failed subresource such as an image leaves the content
                // visible.
                val isMainFrame = request?.isForMainFrame == true
                if (isMainFrame) {
                    FeedbackActivity.showContent(this@FeedbackActivity)
                }
            }

            override fun onPageFinished(url: String?) {
                // The container is faded in before the bar is finished off.
                binding.clipRoot.showWithFade()
                dismissCallback.invoke()
            }
        }

        // Retry reloads the WebView in place instead of rebuilding the activity.
        binding.loadingView.setRetryListener(true) {
            webViewCallbacks?.webView?.reload()
        }

        // 恢复 WebView 状态
        savedInstanceState?.let { bundle ->
            webViewCallbacks!!.webView.restoreState(bundle)
        }

        // The WebView fills clipRoot, the container that onReceivedError hides and onPageFinished
        // fades in.
        binding.clipRoot.addView(
            webViewCallbacks!!.webView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val feedbackClient = FeedbackHelper.generateFeedbackClient()
        // A missing path falls back to the root page, and a leading slash is added so "list" and
        // "/list" reach the same branch below.
        var pagePath = intent.getStringExtra("page_path") ?: "/"
        val pageId = intent.getStringExtra("page_id")

        if (!pagePath.startsWith("/")) pagePath = "/$pagePath"

        val queryParams = HashMap<String, String>()
        // Unknown paths, and /detail or /qa_detail without a non-empty page id, fall back to MAIN.
        val category = when (pagePath) {
            "/add" -> {
                topic?.let { queryParams["fbNew_TopicSelect"] = it }
                FeedbackCategory.NEW
            }

            "/list" -> FeedbackCategory.HISTORY
            "/detail" -> {
                if (ValidationUtils.isNotEmpty(pageId)) {
                    queryParams["id"] = pageId!!
                    FeedbackCategory.DETAIL
                } else {
                    FeedbackCategory.MAIN
                }
            }

            "/qa_detail" -> {
                if (ValidationUtils.isNotEmpty(pageId)) {
                    queryParams["id"] = pageId!!
                    FeedbackCategory.FAQ
                } else {
                    FeedbackCategory.MAIN
                }
            }

            else -> FeedbackCategory.MAIN
        }

        val fileHandler = MediaPicker(this@FeedbackActivity, activityResultRegistry)
        lifecycle.addObserver(fileHandler)

        val language = LocaleManager.getLocaleTag()
        val theme = ThemeOptions.PageTheme.DEFAULT
        val customHeaders = FeedbackHelper.buildReportParams().takeIf { it.isNotEmpty() }
        val permissionHandler = PermissionRequester(this@FeedbackActivity)

        // DETAIL and FAQ carry the id in the path: page_path "detail" with page_id "42" gives
        // endpointPath(DETAIL) + "/42". Other categories get a URL-encoded query, e.g. /add with
        // topic "a b" gives "?fbNew_TopicSelect=a+b"; with no params the bare endpoint path is
        // used.
        val endpoint = when (category) {
            FeedbackCategory.DETAIL, FeedbackCategory.FAQ -> {
                FeedbackMapper.endpointPath(category) + "/" + queryParams["id"]
            }

            else -> {
                val queryString = queryParams.entries.joinToString(separator = "&") { entry ->
                    "${entry.key}=${URLEncoder.encode(entry.value, "UTF-8")}"
                }
                if (queryString.isNullOrBlank()) {
                    FeedbackMapper.endpointPath(category)
                } else {
                    FeedbackMapper.endpointPath(category) + "?$queryString"
                }
            }
        }

        // Copied into a LinkedHashMap so BindingOption always gets a non-null map, empty when
        // buildReportParams returns nothing.
        val mergedHeaders = customHeaders?.let { LinkedHashMap(it) } ?: LinkedHashMap()
        val bindingOption = BindingOption(
            activityResultLauncher = fileHandler,
            customHeaders = mergedHeaders,
            language = language,
            feedbackEndpoint = endpoint,
            permissionRequester = permissionHandler,
            themeOptions = theme
        )

        val webView = webViewCallbacks!!.webView
        // The same bindingOption, WebView and client go into the dispatcher here and into the bind
        // job below.
        webView.webChromeClient = FeedbackWebChromeClient(
            ApiDispatcher(
                webView,
                feedbackClient.client,
                bindingOption,
            )
        )
        // Appends an SDK marker to the default user agent rather than replacing it.
        webView.settings.userAgentString = "${webView.settings.userAgentString} FeedbackAndroidSDK/2.10.4"

        val cookieCleaner = CookieCleaner(feedbackClient)
        // The cleaner joins fileHandler.disposables; fileHandler was registered as a lifecycle
        // observer above.
        fileHandler.disposables.add(cookieCleaner)

        // Binding runs on the main thread in fileHandler's scope, after the chrome client and user
        // agent are set.
        fileHandler.scope.launch(
            context = Dispatchers.Main,
            start = CoroutineStart.DEFAULT,
            block = BindWebViewJob(
                bindingOption,
                feedbackClient,
                webView
            )
        )

        CoroutineLauncher.launch(GlobalScope) {
            // Trims the app log folder to its last files before the user attaches logs to a report.
            AppLogger.Logger.LogTree.instance.deleteOldLogs()
        }

        // Raised only after setup completes; the early finish on WebView failure never sets it.
        AppState.setFlag(true)

    }

    /**
     * Pauses and resumes the WebView together with the activity.
     */
    override fun onPause() {
        webViewCallbacks!!.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        webViewCallbacks!!.webView.onResume()
        super.onResume()
    }

    /**
     * Back walks the WebView history first and leaves the activity only when no earlier page
     * remains.
     */
    override fun onBackPressed() {
        val webView = webViewCallbacks!!.webView
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }


    override fun onDestroy() {
        // Skipped when creation failed, since the reference is then null; the WebView is detached
        // from its parent before destroy.
        webViewCallbacks?.let { callback ->
            val webView = callback.webView
            webView.removeAllViews()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        webViewCallbacks = null
        super.onDestroy()
    }

    /**
     * Chained end listeners: when a progress animation ends the bar fades to transparent, and only
     * after the fade ends is progress set back to 0, so the reset is never visible.
     */
    internal class FadeOutListener(private val activity: FeedbackActivity) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            activity.binding.progressView
                .animate()
                .alpha(0f)
                .setListener(ResetProgressListener(activity))
                .start()
        }

        private class ResetProgressListener(private val activity: FeedbackActivity) :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                activity.binding.progressView.progress = 0f
            }
        }
    }

    companion object {
        /**
         * Hides the page container and shows the loading view's error state; static so the page
         * listener can call it with the activity.
         */
        fun showContent(activity: FeedbackActivity) {
            activity.binding.clipRoot.setGone()
            activity.binding.loadingView.showError()
        }
    }

}
