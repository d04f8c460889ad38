/*
 * Executor that forwards every runnable to the app's WorkerQueue through post, so work handed to
 * it is queued there rather than run on the caller's thread.
 */
package app.measurement;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    public final ServiceHolder owner;

    public TaskExecutor(ServiceHolder serviceHolder) {
        Objects.requireNonNull(serviceHolder);
        this.owner = serviceHolder;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        ServiceHolder serviceHolder = this.owner;
        // The queue is looked up through the holder's app on each call, and checked for
        // initialization before posting.
        WorkerQueue worker = serviceHolder.app.worker;
        MeasurementApp.checkInitialized(worker);
        worker.post(runnable);
    }
}
