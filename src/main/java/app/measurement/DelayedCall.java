/*
 * Runnable that captures a timestamp when it is created and later passes it to
 * TimeTracker.processAt, so the tracker works with the time fixed at scheduling, not at run time.
 */
package app.measurement;

import java.util.Objects;

public final class DelayedCall implements Runnable {
    public final long timestamp;
    public final TimeTracker owner;

    public DelayedCall(TimeTracker tracker, long timestamp) {
        this.timestamp = timestamp;
        Objects.requireNonNull(tracker);
        this.owner = tracker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.processAt(this.timestamp);
    }
}
