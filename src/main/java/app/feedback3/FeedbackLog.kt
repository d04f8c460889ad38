package app.feedback3

import android.util.Log
import app.consent.ConsentHelper
import io.sentry.android.core.SentryLogcatAdapter
object FeedbackLog {

    @JvmField
    var enabled: Boolean = false

    @JvmStatic
    fun debug(message: String) {
        // All logging is off until enabled is set to true.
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

    @JvmStatic
    fun formatTag(tag: String): String {
        // Wraps the tag in brackets, so "Feedback-ApiDispatcher" becomes
        // "[Feedback-ApiDispatcher]".
        return ConsentHelper.concat3("[", tag, "]")
    }
}
