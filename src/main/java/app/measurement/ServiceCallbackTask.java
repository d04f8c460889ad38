/*
 * Runs one of two service callbacks, chosen by the kind set in the constructor. Kind 0 asks a
 * referrer service for data about the connection's package on the task runner and logs a null
 * response or an exception. Kind 1 tells a connection holder's listener that a component
 * disconnected. Each constructor pairs its kind with the matching connection and payload types,
 * which run casts back.
 */
package app.measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;

/**
 * The callback task.
 */
public final class ServiceCallbackTask implements Runnable {
    /**
     * This is 0 or 1, fixed by the constructor used; any value other than 0 takes the disconnect
     * branch.
     */
    public final int kind;
    public final Object payload;
    public final ServiceConnection connection;

    public ServiceCallbackTask(ReferrerConnection connection, com.google.android.gms.internal.measurement.N referrerService, ReferrerConnection unused) {
        this.kind = 0;
        this.payload = referrerService;
        this.connection = connection;
    }

    public ServiceCallbackTask(ServiceConnectionHolder connection, ComponentName componentName) {
        this.kind = 1;
        this.payload = componentName;
        this.connection = connection;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ReferrerConnection wrapper = (ReferrerConnection) connection;
                MeasurementApp app = wrapper.wrapper.app;
                TaskRunner taskRunner = app.taskRunner;
                MeasurementApp.requireReady(taskRunner);
                taskRunner.assertRunning();
                Bundle bundle = new Bundle();
                // The request bundle carries only the package name stored on the connection.
                bundle.putString("package_name", wrapper.packageName);
                com.google.android.gms.internal.measurement.N service = (com.google.android.gms.internal.measurement.N) payload;
                try {
                    if (service.P(bundle) == null) {
                        Actions actions = app.actions;
                        MeasurementApp.requireReady(actions);
                        actions.logger.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception ex) {
                    Actions actions = app.actions;
                    MeasurementApp.requireReady(actions);
                    String exMessage = ex.getMessage();
                    actions.logger.log(exMessage, "Exception occurred while retrieving the Install Referrer");
                }
                taskRunner = app.taskRunner;
                MeasurementApp.requireReady(taskRunner);
                taskRunner.assertRunning();
                throw new IllegalStateException("Unexpected call on client side");
            default:
                ServiceConnectionHolder conn = (ServiceConnectionHolder) connection;
                ComponentName componentName = (ComponentName) payload;
                ServiceConnectionListener listener = conn.owner;
                // The payload is the ComponentName given to the second constructor.
                listener.onDisconnected(componentName);
        }
    }
}
