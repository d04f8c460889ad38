package validation

import android.webkit.URLUtil

/**
 * Checks a downloadable file entry: the link must be an http(s) URL and the key that goes with it
 * must be present.
 */
object LinkValidator {
    @JvmStatic
    fun isValidLink(link: String?, key: String?): Boolean {
        return URLUtil.isNetworkUrl(link) && !key.isNullOrEmpty()
    }
}
