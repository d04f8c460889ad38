/*
 * Receives a list of results and stores it in the shared AtomicReference, waking every thread
 * waiting on that reference's monitor.
 */
package app.measurement;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class TriggerUrisCallback extends CallbackStub {
    public final AtomicReference reference;

    public TriggerUrisCallback(ServiceConnection2 connection, AtomicReference reference) {
        super("com.google.android.gms.measurement.internal.ITriggerUrisCallback");
        this.reference = reference;
    }

    @Override
    public final void onResults(List list) {
        AtomicReference reference = this.reference;
        // Setting and notifying under the reference's own lock means a thread that checks the
        // value and then waits on the same lock cannot miss the update; notifyAll also requires
        // holding that monitor.
        synchronized (reference) {
            reference.set(list);
            reference.notifyAll();
        }
    }
}
