package app.device

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Day-keyed tag sets kept in preferences (see EventDispatcher case 0): the day key of a time, and
 * the key under which the number of kept sets is stored.
 */
class EventStore {
    /** The UTC calendar day of the given time, as yyyy-MM-dd. */
    fun dayKey(millis: Long): String {
        // A new format is built on each call because SimpleDateFormat holds mutable state and
        // cannot be shared between threads. Locale.UK keeps the digits ASCII whatever the device
        // locale.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
        // In UTC, 86_399_999 gives "1970-01-01" and 86_400_000 gives "1970-01-02".
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(millis))
    }

    companion object {
        val countKey: Preferences.Key<Long> = longPreferencesKey("count")
    }
}
