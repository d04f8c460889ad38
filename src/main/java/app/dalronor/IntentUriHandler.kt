/*
 * Turns the uri query parameter, given in intent URI scheme form, into an Intent and starts it,
 * returning whether an activity took it. Before launch, the intent and its selector both get the
 * BROWSABLE category and lose any explicit component. All four URI-grant flags are also masked
 * off. Missing or empty input returns false, and a parse failure is caught and returns false.
 */
package app.dalronor

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.feedback4.AppLogger
import app.util2.IntentLauncher
import app.scheme.KeyedSchemeHandler

class IntentUriHandler(from: String) : KeyedSchemeHandler(from) {
    override fun handleScheme(context: Context, uri: Uri): Boolean {
        return try {
            uri.getQueryParameter("uri")?.let { origin ->
                if (origin.isNotEmpty()) {
                    val intent = Intent.parseUri(origin, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // With no component set, the system resolves by action, data and categories,
                    // and BROWSABLE limits matches to activities that declare that category.
                    intent.component = null
                    intent.selector?.let { selector ->
                        selector.addCategory(Intent.CATEGORY_BROWSABLE)
                        selector.component = null
                    }
                    // ANDing with the inverted mask clears only these four grant bits and leaves
                    // every other parsed flag as it was.
                    intent.flags = intent.flags and (
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                        ).inv()
                    if (IntentLauncher.startActivitySafely(context, intent)) {
                        true
                    } else {
                        AppLogger.Logger.info("UI", "can not handle intent uri: $origin")
                        false
                    }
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
