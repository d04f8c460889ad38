/*
 * Function1 that, given a j0.b_2, calls its d with EventStore.TIMESTAMP_KEY and the timestamp
 * fixed at construction, boxed as a Long, then returns null.
 */
package app.device;

import kotlin.jvm.functions.Function1;

public final class TimestampWriter implements Function1 {
    public final long timestamp;

    public TimestampWriter(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object obj) {
        j0.b_2 preferences = (j0.b_2) obj;
        Long l = this.timestamp;
        preferences.d(EventStore.TIMESTAMP_KEY, l);
        return null;
    }
}
