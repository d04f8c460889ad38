/*
 * Holds an owner and two longs. When run, it posts a kind-0 BackgroundOrCountdownTask wrapping
 * itself to the client's WorkScheduler, so the background handling runs on that scheduler rather
 * than on the caller's thread.
 */
package app.measurement;

import java.util.Objects;

import boost.process.OrderIdHolder;

public final class DelayedEventTask implements Runnable {
    public final OrderIdHolder owner;
    public final long kind;
    public final long endMillis;

    public DelayedEventTask(OrderIdHolder owner, long kind, long endMillis) {
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.kind = kind;
        this.endMillis = endMillis;
    }

    @Override
    public final void run() {
        WorkScheduler scheduler = ((MeasurementClient)this.owner.owner).appPrefs.scheduler;
        AppPrefs.checkReady(scheduler);
        scheduler.post(new BackgroundOrCountdownTask(0, this));
    }
}
