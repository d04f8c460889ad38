package app.holder

import android.util.Base64
import app.analytics.AppInfoFunction
import kotlin.text.Charsets

/**
 * Predicate for encodeIfNeeded: true only for characters from '!' to '~'.
 */
val printableAscii = MultiActionHandler(0)

val appInfoFunction = AppInfoFunction(1)

// Returns the string unchanged when every character passes the predicate, otherwise its UTF-8 bytes in Base64.
fun String.encodeIfNeeded(predicate: (Char) -> Boolean): String =
    when {
        // An empty string passes all() and comes back unchanged.
        all(predicate) -> this
        else -> try {
            toByteArray(Charsets.UTF_8).let { src ->
                Base64.encodeToString(src, Base64.NO_WRAP)!!
            }
        } catch (t: Throwable) {
            // If encoding fails, the error is printed and the raw string is returned.
            t.printStackTrace()
            this
        }
    }
