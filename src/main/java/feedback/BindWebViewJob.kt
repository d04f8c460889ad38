/*
 * Prepares a WebView for the feedback page and loads it. As a suspend function of a
 * CoroutineScope, it fetches an auth token on the IO dispatcher and stores it as a cookie for the
 * client's base URL, together with language, device, app and optional theme values. It then starts
 * a background FP config request in the given scope. Last, it loads the feedback endpoint only
 * when both the token and the URL are non-blank.
 */
package feedback

import android.os.Build
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebView
import app.feedback.fp.FeedbackUploader
import app.feedback3.FeedbackLog
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import eventlog.EventLogger
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BindWebViewJob(
    private val bindingOption: BindingOption,
    private val clientConfig: FeedbackPoster,
    private val webView: WebView
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val mClient = clientConfig.client

        var token = ""
        // withContext suspends invoke until the block returns. This means token is assigned before
        // the check below, and the WebView calls after it run back on the caller's dispatcher,
        // which must be one where WebView may be used.
        withContext(Dispatchers.IO) {
            // Fetch the token and pass it to the WebView as cookies
            token = mClient.fetchAuthToken()
            // A trailing slash is dropped, so "host/api/" becomes "host/api"; a blank result falls
            // back to defaultBaseUrl().
            var url = mClient.baseUrl.trimEnd('/').takeIf { it.isNotBlank() } ?: run {
                mClient.defaultBaseUrl()
            }
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setCookie(url, "FB-Authorization=$token")
            cookieManager.setCookie(url, "FB-ClientPreferLang=${bindingOption.language}")
            cookieManager.setCookie(url, "Product=${Build.PRODUCT}")
            cookieManager.setCookie(url, "System-Type=${mClient.systemType}")
            cookieManager.setCookie(url, "System-Version=${Build.VERSION.SDK_INT}")
            cookieManager.setCookie(url, "App-Version-Code=${mClient.appVersionCode}")
            cookieManager.setCookie(url, "Screen-Size=${mClient.screenSize}")
            // The theme cookie is written only when themeOptions is set.
            if (bindingOption.themeOptions != null) {
                cookieManager.setCookie(
                    url,
                    "FB-PageTheme=${bindingOption.themeOptions.value}"
                )
            }
            cookieManager.setCookie(url, "Fb-Extra-Info-SDK-Version=2.10.4")
            cookieManager.flush()
            // The token is masked so it does not end up in the log
            val cookie = cookieManager.getCookie(mClient.baseUrl.trimEnd('/'))
                ?.let { if (token.isNotEmpty()) it.replace(token, "***") else it }
            if (FeedbackLog.enabled) {
                Log.i("[Feedback-Client]", "Init cookie: $cookie")
            }
        }

        // Pre-load FPConfig in the background
        scope.launch(Dispatchers.IO) {
            // The launch is not awaited, so the page may start loading before this finishes; a
            // null result leaves the client's FP config unchanged.
            val fpConfig = FeedbackUploader.requestFpToken(mClient, "/v1/filepicker/token/", "user_log")
            if (fpConfig != null) {
                if (FeedbackLog.enabled) {
                    Log.i("[Feedback-Client]", "Pre-load FPConfig: $fpConfig")
                }
                mClient.setFpConfig(fpConfig)
            }
        }

        EventLogger(mClient, bindingOption)
        // This repeats the url computation because that value is local to the IO block.
        var baseUrl = mClient.baseUrl.trimEnd('/').takeIf { it.isNotBlank() } ?: run {
            mClient.defaultBaseUrl()
        }
        if (baseUrl.isNotBlank() && token.isNotBlank()) {
            // The two parts are joined with no separator, which relies on the trailing-slash trim
            // above.
            val newUrl = "$baseUrl${bindingOption.feedbackEndpoint}"
            JSHookAop.loadUrl(webView, newUrl)
            webView.loadUrl(newUrl)
            if (FeedbackLog.enabled) {
                Log.i(
                    "[Feedback-Client]",
                    "Binding to WebView, load url: $newUrl, Custom extra info: ${bindingOption.customHeaders}"
                )
            }
        } else {
            if (FeedbackLog.enabled) {
                SentryLogcatAdapter.e("[Feedback-Client]", "Token is invalid, please check the network status and re-call 'binding' function")
            }
            // With no usable token or URL nothing is loaded, and the client's stored token and its
            // timestamp are cleared together.
            mClient.tokenTimestamp = 0
            mClient.token = ""
        }
    }
}
