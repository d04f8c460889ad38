/*
 * BaseTask that, when it runs, starts a new thread to execute the app's ServiceHolder background
 * work through TaskRunnable kind 0, so that work does not run on the thread that fired the task.
 */
package app.measurement;

import java.util.Objects;

public final class ServiceRunTask extends BaseTask {
    public final ServiceHolder owner;

    public ServiceRunTask(ServiceHolder serviceHolder, Scheduler scheduler) {
        super(scheduler);
        Objects.requireNonNull(serviceHolder);
        this.owner = serviceHolder;
    }

    @Override // app.measurement.BaseTask
    public final void runTask() {
        ServiceHolder serviceHolder = this.owner;
        // Targets the app's registered ServiceHolder rather than the owner field, and checks that
        // it is initialized first.
        ServiceHolder target = serviceHolder.app.serviceHolder;
        MeasurementApp.checkHandlerInitialized(target);
        new Thread(new TaskRunnable(0, target)).start();
    }
}
