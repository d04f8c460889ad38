/*
 * Writes feedback log lines only while enabled is true, and it starts false. Each tag is passed
 * between "[" and "]" to ConsentHelper.concat3. debug and e go through SentryLogcatAdapter.e,
 * while info and i use Log.i.
 */
package app.feedback3

import android.util.Log
import app.consent.ConsentHelper
import io.sentry.android.core.SentryLogcatAdapter
object FeedbackLog {

    /**
     * Callers must set this to true before any message is written.
     */
    @JvmField
    var enabled: Boolean = false

    @JvmStatic
    fun debug(message: String) {
        if (enabled) {
            SentryLogcatAdapter.e(formatTag("Feedback-ApiDispatcher"), message)
        }
    }

    @JvmStatic
    fun info(message: String) {
        if (enabled) {
            Log.i(formatTag("Feedback-ApiDispatcher"), message)
        }
    }

    /** info with the caller's tag. */
    @JvmStatic
    fun i(tag: String, message: String) {
        if (enabled) {
            Log.i(formatTag(tag), message)
        }
    }

    /** The error-level form with the caller's tag. */
    @JvmStatic
    fun e(tag: String, message: String) {
        if (enabled) {
            SentryLogcatAdapter.e(formatTag(tag), message)
        }
    }

    @JvmStatic
    fun formatTag(tag: String): String {
        return ConsentHelper.concat3("[", tag, "]")
    }
}
