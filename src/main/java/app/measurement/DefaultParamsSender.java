/*
 * Runnable that pushes default event parameters to the measurement service held by a
 * ServiceConnection2. With no bound service it logs an error and stops. If the
 * default-event-params config flag is on, it sends the zzbe value, or null when clearValue is set,
 * through sendToService. Otherwise it calls setDefaultEventParameters with the raw Bundle and
 * tells the connection data was sent.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzbe;
import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;

public final class DefaultParamsSender implements Runnable {
    public final ServiceConnection2 owner;
    public final zzr request;
    public final boolean clearValue;
    public final zzbe value;
    public final Bundle params;

    /**
     * The connection is checked after the other fields are assigned, so a null connection throws
     * NullPointerException at construction rather than when the task runs.
     */
    public DefaultParamsSender(ServiceConnection2 connection, zzr request, boolean clearValue, zzbe value, Bundle params) {
        this.request = request;
        this.clearValue = clearValue;
        this.value = value;
        this.params = params;
        Objects.requireNonNull(connection);
        this.owner = connection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ServiceConnection2 connection = this.owner;
        MeasurementService service = connection.service;
        MeasurementApp app = connection.app;
        if (service == null) {
            Actions log = app.log;
            MeasurementApp.checkInitialized(log);
            log.error.log("Failed to send default event parameters to service");
            return;
        }
        if (app.config.isEnabled(null, ConfigHolder.defaultEventParamsFlag)) {
            connection.sendToService(service, this.clearValue ? null : this.value, this.request);
            return;
        }
        // On a RemoteException the failure is logged and onDataSent is skipped, so the connection
        // is not told the data went through.
        try {
            service.setDefaultEventParameters(this.params, this.request);
            connection.onDataSent();
        } catch (RemoteException e) {
            Actions log = app.log;
            MeasurementApp.checkInitialized(log);
            log.error.logValue(e, "Failed to send default event parameters to service");
        }
    }
}
