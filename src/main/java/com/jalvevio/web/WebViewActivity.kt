/*
 * Shows a web page from the "arg_url" extra in a WebView with a progress bar, a JS bridge and a
 * custom user agent. The launch or createIntent helpers build the intent, and onCreate inflates
 * the layout, registers the bridge handlers, installs the clients and loads the URL. The client
 * hooks keep web URLs inside the WebView and pass other schemes to the system. They also replace
 * blacklisted requests with an empty page and open the store subscription screen. A popup opens as
 * a second instance, which picks up the opener's window message from the static
 * pendingWindowCallback in its own onCreate. onPause and onResume detect the return from an
 * external payment page.
 */
package com.jalvevio.web

import kotlinx.coroutines.GlobalScope
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.animation.DecelerateInterpolator
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import com.jalvevio.R
import com.jalvevio.activity.SignInActivity
import com.jalvevio.activity.SubscriptionActivity
import com.jalvevio.activity.base.SafeShellActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import app.boost.core2.NetworkUtils
import app.boost.core2.ValidationUtils
import app.ui.binding.WebViewBinding
import app.device.EventDispatcher
import app.ui.callbacks.ToastHelper
import app.feedback2.ActionDispatcher
import app.feedback2.ActivityResultHandler
import app.feedback2.ApiBridgeHandler
import app.feedback2.BridgeState
import app.feedback2.CloseWebViewHandler
import app.feedback2.DeferredTask
import app.feedback2.OneLinkShareHandler
import app.feedback2.PurchaseDetailHandler
import app.feedback2.PurchaseSuccessHandler
import app.feedback2.RedeemSuccessHandler
import app.feedback2.ShowInviterShareSheetHandler
import app.feedback2.UserLoginHandler
import app.feedback2.UserLogoutHandler
import app.feedback2.UserTokenHandler
import com.jalvevio.BuildConfig
import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets
import java.util.Locale
import app.feedback.Logger
import app.model.PageSource
import app.network2.AppPreferences
import app.network2.DeviceInfoUtils
import app.network2.LocalStore
import app.network2.LocaleManager
import app.network2.UploadExceptionJob
import network.WebViewSetup
import galbevo.DialogShowCallback
import app.serialization2.RemotePrefsFactory
import subscription.UserInfo2
import subscription.UserSession
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher
import app.ui.text.setGone
import jsbridge.webview.BridgeWebViewClient
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class WebViewActivity : SafeShellActivity() {
    /**
     * Assigned in onCreate after the layout inflates. The listener classes reach the views through
     * it, so reading it before inflation throws UninitializedPropertyAccessException.
     */
    lateinit var binding: WebViewBinding
    /**
     * The "from" extra, defaulting to 0. It is sent with the page-view event and compared with 246
     * in shouldHijackUrl.
     */
    var fromSource: Int = 0
    /**
     * Only the latest page's animator is kept, so onPageStarted can cancel it before starting a
     * new one.
     */
    var progressAnimator: ObjectAnimator? = null
    /**
     * When set, onCreate swaps in a fixed generic Chrome user agent. The value is passed on to
     * popups opened from this page.
     */
    var hijackUserAgent: Boolean = false
    /**
     * Built with this activity and shared by the bridge handlers, which take it as their
     * constructor argument. It also holds the sign-in launcher registered in onCreate.
     */
    val jsBridgeHandler = BridgeState(this)

    /**
     * Set in onCreate when the opening URL equals the stored "external_payment_url", and never
     * cleared afterwards.
     */
    var isExternalPayment = false
    /**
     * Membership captured when the payment page opens. onResume compares against it to tell
     * whether the subscription was renewed since.
     */
    var paymentSession: UserInfo2? = null
    /**
     * Set on every pause of a payment page and cleared on the next resume, so each return triggers
     * exactly one user-info sync.
     */
    var returnedFromPayment = false
    /**
     * Stays null when the config has no pattern or the pattern fails to compile, and then
     * shouldHijackUrl never matches.
     */
    var blacklistRegex: Regex? = null

    /**
     * A new response per call, because its input stream is consumed once. The HTML body is empty,
     * so the blocked request renders nothing.
     */
    fun emptyResponse() = WebResourceResponse("text/html", "UTF-8", ByteArrayInputStream("".toByteArray(StandardCharsets.UTF_8)))

    /**
     * Returns false for a null or empty URL and for any build channel other than "googleplay".
     * Otherwise it hijacks only when the blacklist matches somewhere in the URL and the user's
     * payType is below 100.
     */
    fun shouldHijackUrl(url: String?): Boolean {
        if (url.isNullOrEmpty() || "googleplay" != BuildConfig.EMBEDDED_CHANNEL) return false
        val matchesRegex = blacklistRegex?.containsMatchIn(url) ?: false
        // A missing user or membership counts as payType 0, so it is hijacked. For example, a
        // match with payType 150 returns false, and a match with no membership returns true.
        val shouldHijack = matchesRegex && (UserSession.getInstance().getUserInfo()?.membership?.payType ?: 0) < 100
        // 246 is the source used when a hijacked link opens the subscription page; hijacking again would loop
        if (shouldHijack && fromSource == 246) {
            val e = IllegalStateException(
                "DeadLoop occur,config error?current_url=$url,webview_blacklist=" + AppPreferences.getConfig()?.webviewBlacklist?.payment
            )
            // The loop is reported in the background and the request is let through rather than
            // hijacked again.
            CoroutineLauncher.launch(GlobalScope, UploadExceptionJob(e, null))
            return false
        }
        return shouldHijack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Allows remote inspection of page contents in every non-release build.
        if (BuildConfig.BUILD_TYPE != "release") {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        toolbarBinding.drawerLayout.setMaxWidth(0)
        setNavigationIcon(2131165629)

        // If inflation fails, the screen cannot be shown at all. The error is reported, and the
        // activity finishes before any WebView setup runs.
        try {
            binding = WebViewBinding.inflate(layoutInflater)
            setContentView(binding.frameRoot)
        } catch (t: Throwable) {
            CoroutineLauncher.launch(GlobalScope, UploadExceptionJob(t, null))
            val url0 = intent.getStringExtra("arg_url") ?: ""
            // The fallback opens the URL in an external app only for https URLs outside the
            // "googleplay" channel. The activity finishes in every case.
            if (ValidationUtils.isNotEmpty(url0) && url0.startsWith("https://") && "googleplay" != BuildConfig.EMBEDDED_CHANNEL) {
                val intent0 = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url0)
                }
                ActivityLauncher.start(this, intent0)
            }
            finish()
            return
        }
        setNavigationAction(RemotePrefsFactory(1, this))
        val url = intent.getStringExtra("arg_url") ?: ""
        // Nothing can load without a URL, so an empty or missing extra closes the screen at once.
        if (!ValidationUtils.isNotEmpty(url)) {
            finish()
            return
        }

        fromSource = intent.getIntExtra("from", 0)

        // Matched by exact string equality, so any difference in query or trailing slash does not
        // count as the payment page.
        if (url == LocalStore.getKvStore().getString("external_payment_url", null)) {
            isExternalPayment = true
            paymentSession = UserSession.getInstance().getUserInfo()?.membership
        }

        val uaBuilder = StringBuilder().append(binding.webView.settings.userAgentString)
        // The app tag is appended only after the guide page has been shown. Before that, the
        // WebView's default user agent is used unchanged.
        val uaSuffix = if (!LocalStore.isGuidePageDisplayed()) {
            ""
        } else {
            val locale = Locale.getDefault()
            // The language alone when the default locale has no country, else language and country
            // joined by an underscore, such as "en_US".
            val lang =
                if (Locale.getDefault().country.isEmpty()) LocaleManager.getLanguage2() else "${LocaleManager.getLanguage2()}_${
                    Locale.getDefault().country
                }"
            // String.format prints a null session id as the text "null".
            String.format(
                locale,
                " JalveVio-Android/%s(%s; %d; %s; %s; %s)",
                "3.1.2",
                lang,
                BuildConfig.VERSION_CODE,
                DeviceInfoUtils.getDeviceId(),
                LocalStore.getKvStore().getString("session_id", null),
                BuildConfig.EMBEDDED_CHANNEL,
            )
        }
        // Removing "; wv" also strips the WebView marker from the platform part of the agent
        // string.
        binding.webView.settings.userAgentString = uaBuilder.append(uaSuffix).toString().replace("; wv", "")

        // registerForActivityResult must run before the activity reaches STARTED, which is why it
        // happens here in onCreate rather than when a handler needs it.
        jsBridgeHandler.signInLauncher = jsBridgeHandler.activity.registerForActivityResult(
            SignInActivity.SignInLauncher.FromExtraContract(),
            ActivityResultHandler(0, jsBridgeHandler)
        )

        with(binding.webView) {
            // The legality check runs before any handler below receives a JS call: only an https
            // page on the site (registrable domain, else host) of the URL this screen was opened
            // with may call them.
            val siteOf = { u: String -> u.toHttpUrlOrNull()?.let { it.topPrivateDomain() ?: it.host } }
            // topPrivateDomain is null for hosts such as IP addresses, and then the full host must
            // match. Two subdomains under one registrable domain compare equal.
            setCheckJsCallLegalHandler { pageUrl ->
                pageUrl != null && pageUrl.startsWith("https://") && siteOf(pageUrl) == siteOf(url)
            }
            // Each name is the identifier a page uses to call the handler over the bridge. A call
            // reaches its handler only after passing the legality check above.
            registerHandler("user_login", UserLoginHandler(jsBridgeHandler))
            registerHandler("get_user_token", UserTokenHandler())
            registerHandler("purchase_detail", PurchaseDetailHandler(jsBridgeHandler))
            registerHandler("purchase_success", PurchaseSuccessHandler(jsBridgeHandler))
            registerHandler("redeem_success", RedeemSuccessHandler(jsBridgeHandler))
            registerHandler("user_logout", UserLogoutHandler())
            registerHandler("close_webview", CloseWebViewHandler(jsBridgeHandler))
            registerHandler("api_bridge_request", ApiBridgeHandler(this, jsBridgeHandler))
            registerHandler("show_inviter_share_sheet", ShowInviterShareSheetHandler(jsBridgeHandler))
            registerHandler("show_one_link_share_sheet", OneLinkShareHandler(jsBridgeHandler))
        }

        // The pattern comes from remote config and is compiled once per screen. A bad pattern is
        // logged and reported, not thrown.
        AppPreferences.getConfig()?.webviewBlacklist?.payment?.let {
            try {
                blacklistRegex = Regex(it)
            } catch (e: Exception) {
                Logger.e("WEBVIEW", "hijack subs url regex error:${e.message}")
                CoroutineLauncher.launch(GlobalScope, UploadExceptionJob(e, null))
            }
        }

        val title = intent.getStringExtra("arg_title")
        title?.let {
            setToolbarTitle(it)
        }
        hijackUserAgent = intent.getBooleanExtra("arg_hijack_user_agent", false)
        // With a default of 0, which is a fully transparent ARGB colour, content behind the
        // WebView shows through until the page paints.
        binding.webView.setBackgroundColor(intent.getIntExtra("arg_background_color", 0))
        // Run at every page finish and on every received error, including errors from
        // sub-resources.
        val onLoadEnd = DeferredTask(0, this)
        with(binding.webView) {
            webViewClient = object : BridgeWebViewClient(this) {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)

                    // Cancelling the previous animator stops it from keeping animating the bar
                    // while the new page loads.
                    progressAnimator?.let {
                        if (it.isRunning) {
                            it.cancel()
                        }
                    }

                    // The bar becomes visible again at the start of each page load.
                    binding.progressView.alpha = 1f

                    // With a single value, ObjectAnimator starts from the bar's current progress
                    // and decelerates toward 0.99 over five seconds. Its start listener hides the
                    // loading view.
                    progressAnimator = ObjectAnimator.ofFloat(binding.progressView, "progress", 0.99f).apply {
                        interpolator = DecelerateInterpolator(2f)
                        duration = 5000L
                        addListener(LoadingViewAnimatorListener(this@WebViewActivity))
                        start()
                    }
                }

                override fun onPageFinished(view: WebView?, url: String) {
                    super.onPageFinished(view, url)

                    onLoadEnd.invoke()

                    val tempUri = Uri.parse(url)
                    // Rebuilt from scheme, host and path only, so the query and fragment never
                    // reach the analytics event.
                    val linkUrl = "${tempUri.scheme}://${tempUri.host}${tempUri.path}"

                    EventLogger.track(
                        Breadcrumb(
                            "webpage_expose_app",
                            arrayOf(
                                "link_url" to linkUrl,
                                "previous_source" to PageSource.getPageName(fromSource)
                            ),
                            true,
                            false
                        )
                    )
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    onLoadEnd.invoke()

                    // Only a failure of the main document swaps the page for the error view.
                    // Errors from images or scripts only run onLoadEnd.
                    if (request != null && request.isForMainFrame) {
                        val errMsg = error?.description?.toString()
                        val errPageUrl = request.url
                        binding.clipLayout.setGone()
                        binding.loadingView.showError()
                    }
                }

                // Both overloads share handleUrl, so current and older WebView versions route
                // links the same way.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val urlStr = request?.url?.toString()
                    return handleUrl(view, urlStr)
                }

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView?, urlStr: String?): Boolean {
                    return handleUrl(view, urlStr)
                }

                // Web URLs stay in the WebView; other schemes are handed to the system
                fun handleUrl(view: WebView?, urlStr: String?): Boolean {
                    // A URL that URLUtil accepts loads in place, because returning false lets the
                    // WebView load it.
                    if (URLUtil.isValidUrl(urlStr)) {
                        return false
                    }

                    // Non-web schemes are always consumed and sent to the system (the app's own
                    // scheme reaches SchemeActivity that way); a missing handler is swallowed.
                    if (urlStr != null) {
                        Logger.i("WEBVIEW", "check scheme url:$urlStr")

                        // A null URL or a null view still returns true, so the navigation is
                        // dropped without launching anything.
                        if (view == null) return true
                        try {
                            view.context?.let {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))
                                ActivityLauncher.start(it, intent)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    return true
                }

                @Deprecated("Deprecated in Java")
                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    // WebView calls this off the main thread. The activity is therefore finished
                    // by posting to the view's thread, while the subscription screen is started
                    // directly with source 246.
                    if (shouldHijackUrl(url)) {
                        Logger.i("WEBVIEW", "hijack url:$url to store subs")
                        binding.webView.post { finish() }
                        SubscriptionActivity.launch(this@WebViewActivity, 246, null)
                        // The empty page stands in for the blacklisted request, so its content
                        // never loads.
                        return emptyResponse()
                    }
                    return super.shouldInterceptRequest(view, url)
                }

                // The same hijack as the URL overload above, for newer WebView versions that pass
                // a request object.
                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    val requestUrl: String? = request?.url?.toString()
                    if (shouldHijackUrl(requestUrl)) {
                        Logger.i("WEBVIEW", "hijack url:$url to store subs")
                        binding.webView.post { finish() }
                        SubscriptionActivity.launch(this@WebViewActivity, 246, null)
                        return emptyResponse()
                    }
                    return super.shouldInterceptRequest(view, request)
                }
            }
            WebViewSetup.configure(this)
            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    webView: WebView,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message,
                ): Boolean {
                    // Popups not started by a user gesture are refused, and WebView opens no
                    // window for them.
                    if (!isUserGesture) {
                        return false
                    }
                    val context = webView.context
                    // The new activity hands its WebView back through this callback
                    pendingWindowCallback = EventDispatcher(2, resultMsg)
                    // The popup opens as about:blank with skipLoadUrl, so it loads nothing itself
                    // and waits for the opener's window message.
                    launch(context, "about:blank", hijackUserAgent = hijackUserAgent, skipLoadUrl = true)
                    // Returning true tells WebView a new window is being created for resultMsg.
                    return true
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // Page titles replace the toolbar title only when the intent asked for them.
                    // createIntent always asks, while launch asks only if showHtmlTitle is set.
                    if (intent.getBooleanExtra("arg_show_html_title", false) && ValidationUtils.isNotEmpty(title)) {
                        setToolbarTitle(title!!)
                    }
                }

                override fun onCloseWindow(window: WebView) {
                    // Only a close request for this screen's own WebView, such as window.close()
                    // in a popup, ends the activity.
                    if (binding.webView == window) {
                        finish()
                    }
                }
            }

            savedInstanceState?.let {
                // Restores the WebView's back/forward state when the activity is recreated with a
                // saved bundle.
                restoreState(it)
            }
            // This overrides the whole agent string built earlier, including the app tag.
            if (hijackUserAgent) {
                settings.userAgentString =
                    "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/127.0.0.0 Mobile Safari/537.36"
            }
            // Popups set skip_load_url and get their content through pendingWindowCallback instead
            // of loading the URL.
            if (!intent.getBooleanExtra("skip_load_url", false)) {
                Logger.i("WEBVIEW", "load url: $url")
                JSHookAop.loadUrl(this, url)
                loadUrl(url)
            }
        }
        // The retry action on the error view reloads the current page.
        binding.loadingView.setRetryListener(false) { binding.webView.reload() }

        // In a popup activity this links its WebView to the opener; the static callback is
        // cleared once used.
        pendingWindowCallback?.invoke(binding.webView)
        pendingWindowCallback = null

        // Back first walks the WebView's history. Once there is no history, back falls through to
        // normal handling.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    // Disabling this callback before re-dispatching stops onBackPressed from
                    // landing here again, so the next handler or activity finish takes over.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })

    }

    /**
     * Defaults to true when the extra is absent, as with createIntent.
     */
    override fun shouldAnimateBottomSheet(): Boolean = intent.getBooleanExtra("bottom_sheet_anim", true)

    override fun onPause() {
        binding.webView.onPause()
        // Leaving the payment page, for example to finish paying elsewhere, marks that the next
        // resume must check for a renewal.
        if (isExternalPayment) {
            returnedFromPayment = true
        }
        super.onPause()
    }

    override fun onResume() {
        binding.webView.onResume()
        super.onResume()

        // Back from the external payment page
        if (isExternalPayment && returnedFromPayment) {
            returnedFromPayment = false

            // The screen closes only when the synced user info shows a renewal since
            // paymentSession. Otherwise it stays open and the flag is already cleared.
            UserSession.getInstance().syncUserInfo({ userInfo ->
                if (userInfo != null && userInfo.isRenewedSince(paymentSession)) {
                    Logger.log("PAY", "external pay completed, user vip info updated")
                    finish()
                }
            })
        }
    }

    companion object WebViewLauncher {
        /**
         * Static and shared by every instance. onCreateWindow sets it in the opener, and the next
         * instance's onCreate invokes it with its WebView and clears it.
         */
        var pendingWindowCallback: EventDispatcher? = null

        /**
         * Builds the intent without a network check. Page titles are always shown, and the hijack,
         * skip and animation extras are left at their defaults.
         */
        fun createIntent(context: Context, url: String, from: Int): Intent {
            return Intent(context, WebViewActivity::class.java).apply {
                putExtra("arg_url", url)
                putExtra("arg_show_html_title", true)
                putExtra("from", from)
            }
        }

        /**
         * Starts the screen with the given options. The "from" value arrives in onCreate as
         * fromSource.
         */
        fun launch(
            context: Context,
            url: String,
            hijackUserAgent: Boolean = false,
            showHtmlTitle: Boolean = false,
            skipLoadUrl: Boolean = false,
            bottomSheetAnim: Boolean = true,
            from: Int? = null,
        ) {
            // When offline, an error toast is shown and no activity is started.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                val message = context.getString(R.string.network_not_connected)
                ToastHelper.displayErrorToast(null, url, message)
                return
            }
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra("arg_url", url)
                putExtra("arg_show_html_title", showHtmlTitle)
                putExtra("arg_hijack_user_agent", hijackUserAgent)
                putExtra("skip_load_url", skipLoadUrl)
                putExtra("bottom_sheet_anim", bottomSheetAnim)
                putExtra("from", from)
            }
            ActivityLauncher.start(context, intent)
        }
    }
}
