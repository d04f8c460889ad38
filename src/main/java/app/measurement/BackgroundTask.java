/*
 * Packs several background jobs into one Runnable. Each constructor fixes kind and stores a
 * payload and a target, and run() switches on kind to cast both back to the types that constructor
 * took. The jobs install a newly bound remote service, queue a consent query, pass app info to the
 * registry's engine, clear a conditional property, and report the app going to the background. The
 * casts in run() trust kind, so a new constructor must pair its kind with a case that reads the
 * same fields as the same types.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzpl;
import com.google.android.gms.measurement.internal.zzr;

import common.ArgumentChecks;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundTask implements Runnable {

    /**
     * Typed as Object so one class can carry every job's argument; only the case chosen by kind
     * knows its real type.
     */
    public final Object payload;
    public final Object target;
    // Selects which task run() performs
    public final int kind;

	public BackgroundTask(ServiceRegistry target, zzr payload) {
		this.kind = 0;
		this.payload = payload;
		Objects.requireNonNull(target);
		this.target = target;
	}

	public BackgroundTask(ServiceHolder target, Bundle payload) {
		this.kind = 1;
		this.payload = payload;
		Objects.requireNonNull(target);
		this.target = target;
	}

	/**
	 * Unlike the other constructors, the holder goes into payload and the AtomicReference into
	 * target, matching the casts in case 2; neither argument is null-checked.
	 */
	public BackgroundTask(ServiceHolder target, AtomicReference payload) {
		this.kind = 2;
		this.payload = target;
		this.target = payload;
	}

	public BackgroundTask(ServiceBinding target, MeasurementService payload) {
		this.kind = 4;
		this.payload = payload;
		Objects.requireNonNull(target);
        this.target = target;
	}

	/**
	 * Kind 3 has no case of its own in run() and is handled by the default branch; the connection
	 * is not null-checked.
	 */
	public BackgroundTask(ServiceConnection2 target, zzr payload) {
		this.kind = 3;
		this.payload = payload;
		this.target = target;
	}

	public final void run() {
		switch (this.kind) {
            case 4:
                MeasurementService measurementService = (MeasurementService) this.payload;
                ServiceBinding binding = (ServiceBinding) this.target;
                // Holding the binding's lock makes clearing connecting, the connected check and
                // the service assignment one step for any other code that locks the binding.
                synchronized (binding) {
                    binding.connecting = false;
                    ServiceConnection2 connection = binding.connection;
                    // If a service is already connected, the new one is not installed and nothing
                    // is flushed. Otherwise the service is set before recordServiceCall and
                    // flushPendingTasks run.
                    if (!connection.isConnected()) {
                        Actions actions = connection.app.log;
                        MeasurementApp.checkLogger(actions);
                        actions.verbose.log("Connected to remote service");
                        connection.checkOnWorkerThread();
                        connection.service = measurementService;
                        connection.recordServiceCall();
                        connection.flushPendingTasks();
                    }
                }
                // Runs outside the lock on both paths: any executor on the connection is stopped
                // with shutdownNow and cleared, so later code sees null.
                ServiceConnection2 boundConnection = ((ServiceBinding) this.target).connection;
                ExecutorService executorService = boundConnection.executor;
                if (executorService != null) {
                    executorService.shutdownNow();
                    boundConnection.executor = null;
                }
            	break;
            case 2:
                ServiceHolder holder = (ServiceHolder) this.payload;
                ConsentStorage consentStorage = holder.app.consentStorage;
				MeasurementApp.requireInitialized(consentStorage);
                // The consent bundle is read here and passed, with the AtomicReference from target
                // and fresh app info, to a ConsentQueryTask given to runWhenConnected.
                Bundle consentBundle = consentStorage.consentBundle.read();
                ServiceConnection2 connection = holder.app.serviceConnection();

                connection.checkOnWorkerThread();
                connection.checkInitialized();

                zzr zzr = connection.getAppInfo(false);
                connection.runWhenConnected(new ConsentQueryTask(connection, (AtomicReference) this.target, zzr, consentBundle, 2));
                break;
            case 0:
                ServiceRegistry registry = (ServiceRegistry) this.target;
                // ensureStarted comes first so handleAppInfo never runs against an engine that has
                // not been started.
                registry.engine.ensureStarted();
                registry.engine.handleAppInfo((zzr) this.payload);
                break;
            case 1:
                ServiceHolder propertyHolder = (ServiceHolder) this.target;
                propertyHolder.checkOnWorkerThread();
				propertyHolder.checkInitialized();
                Bundle bundle = (Bundle) this.payload;
                // The name is the only bundle field checked up front; checkNotEmpty rejects a
                // missing or empty one before the enabled check.
                String string = bundle.getString("name");
				ArgumentChecks.checkNotEmpty(string);
				MeasurementApp app1 = propertyHolder.app;
				if (!app1.isEnabled()) {
				    Actions log = app1.log;
					MeasurementApp.checkLogger(log);
				    log.debug.log("Conditional property not cleared since app measurement is disabled");
				} else {
                    // Clearing uses 0 and null where the set path passes triggered_timestamp and
                    // value, and keeps the name with an empty origin.
                    zzpl zzpl = new zzpl(0L, null, string, "");
                    zzbg expiredEvent;
					try {
				        ConditionalPropertyUtil app2 = app1.propertyUtil;
				        MeasurementApp.requireInitialized(app2);
                        bundle.getString("app_id");
				        expiredEvent = app2.createEvent(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), "", bundle.getLong("creation_timestamp"), true);
					} catch (IllegalArgumentException ignored) {
						return;
					}
                    // Only the expired event is carried; the timed-out and triggered event slots
                    // are null, and active comes straight from the bundle.
                    zzah zzah = new zzah(
                        bundle.getString("app_id"),
                        "",
                        zzpl,
                        bundle.getLong("creation_timestamp"),
                        bundle.getBoolean("active"),
                        bundle.getString("trigger_event_name"),
                        null,
                        bundle.getLong("trigger_timeout"),
                        null,
                        bundle.getLong("time_to_live"),
                        expiredEvent
                    );

					app1.serviceConnection().sendConditionalProperty(zzah);
				}
                break;
            default:
                ServiceConnection2 appConnection = (ServiceConnection2) this.target;
                MeasurementService service = appConnection.service;
				MeasurementApp app11 = appConnection.app;
				if (service == null) {
				    Actions log = app11.log;
					MeasurementApp.checkLogger(log);
				    log.warn.log("Failed to send app backgrounded");
				} else {
					try {
						// recordServiceCall runs only after appBackgrounded returns; a
						// RemoteException skips it and is logged as an error instead.
						service.appBackgrounded((zzr) this.payload);
						appConnection.recordServiceCall();
					} catch (RemoteException e) {
						Actions log = app11.log;
						MeasurementApp.checkLogger(log);
				        log.error.logWithValue(e, "Failed to send app backgrounded to the service");
					}
				}
		}
	}
}
