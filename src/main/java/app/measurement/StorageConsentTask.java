/*
 * Runs one of two jobs, chosen by type. Type 0 sends storage consent settings to a
 * ServiceConnection2's measurement service, using the request built by buildRequest(false). Any
 * other type calls invoke on a k_2 target. A missing service or a RemoteException is only logged,
 * and onServiceUsed runs only after a successful send.
 */
package app.measurement;

import android.os.RemoteException;

import io.sentry.android.replay.capture.k_2;

public final class StorageConsentTask implements Runnable {
    public final int type;
    public final Object target;

    public StorageConsentTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ServiceConnection2 serviceConnection2 = (ServiceConnection2) this.target;
                MeasurementService service = serviceConnection2.service;
                MeasurementApp measurementApp = serviceConnection2.app;
                if (service == null) {
                    Actions logger = measurementApp.logger;
                    MeasurementApp.ensureInitialized(logger);
                    logger.error.log("Failed to send storage consent settings to service");
                    // break leaves the switch and run then ends, so this path never reaches the
                    // default branch.
                    break;
                } else {
                    try {
                        // buildRequest is called with false for this send.
                        service.sendStorageConsent(serviceConnection2.buildRequest(false));
                        serviceConnection2.onServiceUsed();
                        return;
                    } catch (RemoteException e) {
                        Actions logger2 = measurementApp.logger;
                        MeasurementApp.ensureInitialized(logger2);
                        logger2.error.logWithValue(e, "Failed to send storage consent settings to the service");
                        return;
                    }
                }
            default:
                ((k_2) this.target).invoke();
                return;
        }
    }
}
