/*
 * Opens the url parameter with an ACTION_VIEW intent and returns whether the launch succeeded. A
 * missing or empty url, or any exception, gives false.
 */
package app.dalronor

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util2.IntentLauncher
import app.scheme.KeyedSchemeHandler

class BrowserUriHandler(from: String) : KeyedSchemeHandler(from) {
    override fun handleScheme(context: Context, uri: Uri): Boolean {
        return try {
            uri.getQueryParameter("url")?.let { url ->
                if (url.isNotEmpty()) {
                    // This return leaves handleScheme from inside let, so the false below runs
                    // only when no launch was tried.
                    return IntentLauncher.startActivitySafely(
                        context,
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    )
                }
            }
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
