/*
 * Records a name together with the elapsed-realtime clock reading in milliseconds at construction,
 * which counts since boot including deep sleep and ignores wall-clock changes.
 */
package app.measurement;

import android.os.SystemClock;

import java.util.Objects;

public final class ElapsedTimer {
    public final String name;
    public final long startTime;

    public ElapsedTimer(EventDispatchService service, String name) {
        Objects.requireNonNull(service);
        this.name = name;
        service.getClock().getClass();
        this.startTime = SystemClock.elapsedRealtime();
    }
}
