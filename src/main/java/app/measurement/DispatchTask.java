/*
 * Runs one of three small jobs chosen by kind: sending DMA consent settings to the bound
 * measurement service, registering a trigger on a new thread, or calling invoke() on a g_2
 * payload.
 */
package app.measurement;

import android.os.RemoteException;

public final class DispatchTask implements Runnable {
	public final Object payload;
	// Selects which task run() performs
	public final int kind;

	public DispatchTask(int i, Object payload) {
		this.kind = i;
		this.payload = payload;
	}

	public final void run() {
		switch (this.kind) {
            case 0:
                ServiceConnection2 connection = (ServiceConnection2) this.payload;
                MeasurementService service = connection.service;
				MeasurementApp app = connection.app;
				if (service == null) {
				    Actions log = app.log;
					MeasurementApp.checkLogger(log);
				    log.error.log("Failed to send Dma consent settings to service");
				} else {
					try {
						// The app info is read with false and sent with the consent call.
						// recordServiceCall follows only on success, and a RemoteException is
						// logged instead.
						service.sendDmaConsent(connection.getAppInfo(false));
						connection.recordServiceCall();
					} catch (RemoteException e) {
						Actions log = app.log;
						MeasurementApp.checkLogger(log);
				        log.error.logWithValue(e, "Failed to send Dma consent settings to the service");
					}
				}
            	break;
            case 1:
                MeasurementApp app1 = (MeasurementApp) this.payload;
				ConditionalPropertyUtil app2 = app1.propertyUtil;
				MeasurementApp.requireInitialized(app2);

				app2.checkOnWorkerThread();
				// Registration goes ahead only when triggerEligibility returns exactly 1; any
				// other value just logs a warning.
				if (app2.triggerEligibility() == 1L) {

					ServiceHolder holder = app1.serviceHolder;
					MeasurementApp.checkActive(holder);
					holder.checkOnWorkerThread();

					AppInfoMatcher matcher = holder.matcher;
					// Any previous matcher is stopped before registration starts on a thread of
					// its own, so the current thread does not wait for it.
					if (matcher != null) {
                        matcher.stop();
                    }

					MeasurementApp.checkActive(holder);
					Runnable registration = () -> holder.performTriggerRegistration();
					new Thread(registration).start();
				} else {
                    Actions log = app1.log;
					MeasurementApp.checkLogger(log);
					log.warn.log("registerTrigger called but app not eligible");
				}
            	break;
            default:
                io.sentry.android.replay.capture.g_2 c = (io.sentry.android.replay.capture.g_2) this.payload;
				c.invoke();
		}
	}
}
