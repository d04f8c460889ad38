/*
 * Clears the feedback cookies on dispose by setting each known cookie name to an empty value for
 * the client's base URL, then flushing the cookie store so the change is written out.
 */
package feedback

import android.util.Log
import android.webkit.CookieManager
import app.feedback3.FeedbackLog

internal class CookieCleaner(
    private val owner: FeedbackPoster,
) : MediaPicker.Disposable {

    override fun dispose() {
        val clientConfig = owner.client
        // Trailing slashes are trimmed first; if the result is blank, the client's default base
        // URL is used instead.
        val url = clientConfig.baseUrl.trimEnd('/').takeIf { it.isNotBlank() } ?: clientConfig.defaultBaseUrl()
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setCookie(url, "FB-Authorization=")
            setCookie(url, "FB-ClientPreferLang=")
            setCookie(url, "Product=")
            setCookie(url, "System-Type=")
            setCookie(url, "System-Version=")
            setCookie(url, "App-Version-Code=")
            setCookie(url, "Screen-Size=")
            setCookie(url, "Fb-Extra-Info-SDK-Version=")
            flush()
        }
        if (FeedbackLog.enabled) {
            Log.i("[Feedback-Client]", "Clear cookie")
        }
    }
}
