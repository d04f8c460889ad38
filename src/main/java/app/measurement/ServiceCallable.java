/*
 * Callable that, on each call, builds and returns a new T2_2 from the dispatcher's serviceState as
 * it is at that moment.
 */
package app.measurement;

import java.util.concurrent.Callable;

public final class ServiceCallable implements Callable {
    public final ActionDispatcher dispatcher;

    public ServiceCallable(ActionDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object call() {
        return new com.google.android.gms.internal.measurement.T2_2(this.dispatcher.serviceState);
    }
}
