/*
 * Runnable that sends a user property to the measurement service held by a ServiceConnection2,
 * sending null instead when clearValue is set, and then tells the connection that data was sent.
 * If no service is bound, the value is dropped with an error log.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzpl;
import com.google.android.gms.measurement.internal.zzr;

public final class UserPropertySetter implements Runnable {
    public final ServiceConnection2 owner;
    public final zzr request;
    public final boolean clearValue;
    public final zzpl value;

    public UserPropertySetter(ServiceConnection2 connection, zzr request, boolean clearValue, zzpl value) {
        this.request = request;
        this.clearValue = clearValue;
        this.value = value;
        this.owner = connection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ServiceConnection2 connection = this.owner;
        MeasurementService service = connection.service;
        // The service reference is read once. A null means the connection has no bound service,
        // and the value is discarded rather than kept for later.
        if (service == null) {
            Actions log = connection.app.log;
            MeasurementApp.checkInitialized(log);
            log.error.log("Discarding data. Failed to set user property");
            return;
        }
        zzr request = this.request;
        connection.sendToService(service, this.clearValue ? null : this.value, request);
        connection.onDataSent();
    }
}
