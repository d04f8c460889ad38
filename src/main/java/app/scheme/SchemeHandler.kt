package app.scheme

import android.content.Context
import android.net.Uri

/**
 * One deep-link target of UrlSchemeHandler: picked by the uri's host (matchesKey), then handles the uri.
 */
interface SchemeHandler {
    /**
     * key is the uri's host, which is null for a uri that has none.
     */
    fun matchesKey(key: String?): Boolean

    fun handle(context: Context, uri: Uri): Boolean
}
