/*
 * Asks the connected measurement service for one package's user properties and sends them to the
 * listener as a Bundle of names to string, long or double values. When the service is not
 * connected, or the call throws RemoteException, the error is logged and the listener still gets a
 * Bundle, but an empty one. recordServiceCall runs only after a successful read.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzpl;
import com.google.android.gms.measurement.internal.zzr;

import java.util.List;

public final class UserPropertiesFetchTask implements Runnable {
    public final boolean includeInternal;
    public final String origin;
    public final String packageName;
    public final zzr appMetadata;
    public final ServiceConnection2 serviceHelper;
    public final com.google.android.gms.internal.measurement.c0_2 listener;

    public UserPropertiesFetchTask(ServiceConnection2 serviceHelper, String packageName, String origin, zzr metadata, boolean internal, com.google.android.gms.internal.measurement.c0_2 listener) {
        this.packageName = packageName;
        this.origin = origin;
        this.appMetadata = metadata;
        this.includeInternal = internal;
        this.listener = listener;
        this.serviceHelper = serviceHelper;
    }

    @Override
    public final void run() {
        String pkg = this.packageName;
        com.google.android.gms.internal.measurement.c0_2 listener = this.listener;
        ServiceConnection2 serviceHelper = this.serviceHelper;
        // Starts empty so the finally block has a Bundle to send on every early exit.
        Bundle result = new Bundle();
        try {
            MeasurementService proxy = serviceHelper.service;
            MeasurementHost host = serviceHelper.host;
            // Not connected: the return still runs the finally block, so the listener gets the
            // empty Bundle.
            if (proxy == null) {
                MeasurementLog logger = host.logger;
                MeasurementHost.checkInitialized(logger);
                logger.error.log(pkg, this.origin, "Failed to get user properties; not connected to service");
                return;
            }
            List<zzpl> list = proxy.getUserProperties(pkg, this.origin, this.includeInternal, this.appMetadata);
            Bundle bundle = new Bundle();
            if (list != null) {
                // A string value wins over a long, a long over a double; a property with none of
                // the three is skipped, and a later property with the same name overwrites an
                // earlier one.
                for (zzpl element : list) {
                    String field = element.e;
                    if (element.w != null) {
                        bundle.putString(field, element.w);
                    } else if (element.v != null) {
                        bundle.putLong(field, element.v);
                    } else if (element.D != null) {
                        bundle.putDouble(field, element.D);
                    }
                }
            }

            // The filled bundle is only reported once all properties were read.
            result = bundle;
            serviceHelper.recordServiceCall();
        } catch (RemoteException exception) {
            MeasurementLog logger = serviceHelper.host.logger;
            MeasurementHost.checkInitialized(logger);
            logger.error.log(pkg, exception, "Failed to get user properties; remote exception");
        } finally {
            // Runs after the success path, the not-connected return and the RemoteException alike.
            MeasurementUtils utils = serviceHelper.host.utils;
            MeasurementHost.checkPresent(utils);
            utils.sendBundle(listener, result);
        }

    }
}
