/*
 * ActionDispatcherBase subclass whose worker-thread check delegates to the app's WorkerQueue,
 * after confirming that the queue is initialized.
 */
package app.measurement;

public class HandlerComponent extends ActionDispatcherBase {
    public HandlerComponent(MeasurementApp app, int i) {
        super(app, i);
    }

    @Override
    public final void checkOnWorkerThread() {
        WorkerQueue worker = this.app.worker;
        MeasurementApp.checkInitialized(worker);
        worker.checkOnWorkerThread();
    }
}
