/*
 * Opens the feedback screen with the path and page_id parameters, either of which may be null. It
 * returns true after launching and false only if an exception is thrown.
 */
package app.dalronor

import android.content.Context
import android.net.Uri
import app.scheme.KeyedSchemeHandler
import com.jalvevio.activity.FeedbackActivity

class FeedbackUriHandler(from: String) : KeyedSchemeHandler(from) {
    override fun handleScheme(context: Context, uri: Uri): Boolean {
        try {
            val path = uri.getQueryParameter("path")

            val pageId = uri.getQueryParameter("page_id")

            FeedbackActivity.FeedbackLauncher.launch(context, path, pageId)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
