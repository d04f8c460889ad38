/*
 * BaseTask whose run delegates directly to the owning ServiceHolder's performScheduledWork, on
 * whatever thread the scheduler runs it.
 */
package app.measurement;

import java.util.Objects;

public final class ServiceTask extends BaseTask {
    public final ServiceHolder owner;

    public ServiceTask(ServiceHolder serviceHolder, Scheduler scheduler) {
        super(scheduler);
        Objects.requireNonNull(serviceHolder);
        this.owner = serviceHolder;
    }

    @Override // app.measurement.BaseTask
    public final void runTask() {
        this.owner.performScheduledWork();
    }
}
