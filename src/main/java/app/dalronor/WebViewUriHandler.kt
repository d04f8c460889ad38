/*
 * Opens the url parameter in WebViewActivity, passing ua_hijack as hijackUserAgent. It returns
 * true after launching. A missing or empty url, or any exception, returns false.
 */
package app.dalronor

import android.content.Context
import android.net.Uri
import app.scheme.KeyedSchemeHandler
import com.jalvevio.web.WebViewActivity

class WebViewUriHandler(from: String) : KeyedSchemeHandler(from) {
    override fun handleScheme(context: Context, uri: Uri): Boolean {
        return try {
            uri.getQueryParameter("url")?.let { url ->
                val hijack = uri.getBooleanQueryParameter("ua_hijack", false)
                if (url.isNotEmpty()) {
                    WebViewActivity.WebViewLauncher.launch(context, url = url, hijackUserAgent = hijack)
                    true
                } else {
                    false
                }
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
