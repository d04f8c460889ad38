package app.device;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.jvm.functions.Function1;

/**
 * Writes its timestamp, boxed as Long, under EventStore.TIMESTAMP_KEY in the given MutablePreferences, then
 * returns null.
 */
public final class TimestampWriter implements Function1 {
    public final long timestamp;

    public TimestampWriter(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object obj) {
        MutablePreferences preferences = (MutablePreferences) obj;
        Long l = this.timestamp;
        preferences.set(EventStore.TIMESTAMP_KEY, l);
        return null;
    }
}
