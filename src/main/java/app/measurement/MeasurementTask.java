/*
 * Carries one of five jobs selected by kind: forwarding a billing setup result, setting a
 * conditional property, installing an event interceptor, reporting an app launch to the
 * measurement service, and passing a boolean with consent settings to ConditionalPropertyUtil.
 * Each constructor stores its arguments in payload and target, and run() casts them back by kind.
 * A constructor and its case must therefore agree on which field holds which type.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzpl;
import com.google.android.gms.measurement.internal.zzr;

import common.ArgumentChecks;

import java.util.Objects;

public final class MeasurementTask implements Runnable {
    public final Object payload;
    public final Object target;
    // Selects which task run() performs
    public final int kind;

	public MeasurementTask(ServiceHolder target, Bundle payload) {
		this.kind = 0;
		this.payload = payload;
		Objects.requireNonNull(target);
		this.target = target;
	}

	public MeasurementTask(AppMeasurementDynamiteService target, com.google.android.gms.internal.measurement.c0_2 payload) {
		// Kind 3 has no explicit case; run() reaches it through default.
		this.kind = 3;
		this.payload = payload;
		Objects.requireNonNull(target);
		this.target = target;
	}

	public MeasurementTask(AppMeasurementDynamiteService target, StorageDaoImpl payload) {
		this.kind = 1;
		this.payload = payload;
		Objects.requireNonNull(target);
		this.target = target;
	}

	public MeasurementTask(ServiceConnection2 target, zzr server) {
		this.kind = 2;
		this.payload = server;
		this.target = target;
	}

	/**
	 * The listener goes into payload and the result into target, as case 4 reads them; neither is
	 * null-checked.
	 */
	public MeasurementTask(com.android.billingclient.api.p_2 connection, BillingResult billingResult) {
		this.kind = 4;
        this.payload = connection;
        this.target = billingResult;
    }

	public final void run() {
        switch (kind) {
            case 4:
                BillingResult finalResult = (BillingResult) target;
                com.android.billingclient.api.p_2 billingClientStateListener = (com.android.billingclient.api.p_2) payload;
                // Any Throwable from the callback, not just exceptions, is caught and passed to
                // E_2.i with the BillingClient tag, so run() does not propagate it.
                try {
                    billingClientStateListener.b.F.a(finalResult);
                } catch (Throwable t) {
                    com.google.android.gms.internal.play_billing.E_2.i("BillingClient", "Exception calling onBillingSetupFinished.", t);
                }
                break;
            case 0:
                ServiceHolder v = (ServiceHolder) target;
                v.checkOnWorkerThread();
				v.checkInitialized();

                Bundle bundle = (Bundle) this.payload;

            	String name = bundle.getString("name");
				String origin = bundle.getString("origin");

				// Name and origin must be non-empty and value non-null before the enabled check,
				// so a malformed bundle fails even when measurement is off.
				ArgumentChecks.checkNotEmpty(name);
				ArgumentChecks.checkNotEmpty(origin);
				ArgumentChecks.checkNotNull(bundle.get("value"));

				final MeasurementApp app = v.app;
				if (!app.isEnabled()) {
				    Actions log = app.log;
				    MeasurementApp.checkLogger(log);
				    log.debug.log("Conditional property not set since app measurement is disabled");
				} else {

				    // Unlike clearing, setting keeps the bundle's triggered_timestamp and value in
				    // the zzpl alongside name and origin.
				    zzpl zzpl = new zzpl(bundle.getLong("triggered_timestamp"), bundle.get("value"), name, origin);
				    zzbg triggeredEvent;
				    zzbg timedOutEvent;
				    zzbg expiredEvent;
				    try {
				        ConditionalPropertyUtil conditionalPropertyUtil = app.propertyUtil;
				        MeasurementApp.requireInitialized(conditionalPropertyUtil);
				        bundle.getString("app_id");

				        // All three events use the property's origin and a 0 timestamp. If any
				        // createEvent call throws IllegalArgumentException, the catch returns and
				        // nothing is sent, even when earlier events were already built.
				        triggeredEvent = conditionalPropertyUtil.createEvent(
				            bundle.getString("triggered_event_name"),
							bundle.getBundle("triggered_event_params"),
							origin,
							0L,
							true
				         );

                        MeasurementApp.requireInitialized(conditionalPropertyUtil);
		                bundle.getString("app_id");
				        timedOutEvent = conditionalPropertyUtil.createEvent(
				            bundle.getString("timed_out_event_name"),
							bundle.getBundle("timed_out_event_params"),
							origin,
							0L,
							true
                        );

		                bundle.getString("app_id");
						expiredEvent = conditionalPropertyUtil.createEvent(
				            bundle.getString("expired_event_name"),
							bundle.getBundle("expired_event_params"),
							origin,
							0L,
							true
                        );
                    } catch (IllegalArgumentException e) {
						return;
					}

				    // The property is sent with active false. The timed-out and triggered events
				    // take their own slots next to trigger_timeout and time_to_live from the
				    // bundle.
				    zzah zzah = new zzah(
						bundle.getString("app_id"),
						origin,
						zzpl,
						bundle.getLong("creation_timestamp"),
						false,
						bundle.getString("trigger_event_name"),
						timedOutEvent,
						bundle.getLong("trigger_timeout"),
						triggeredEvent,
						bundle.getLong("time_to_live"),
						expiredEvent
                    );

					app.serviceConnection().sendConditionalProperty(zzah);
                }
            	break;
            case 1:
                // The interceptor is installed on the dynamite service's holder, which must pass
                // the active, worker-thread and initialisation checks first.
                AppMeasurementDynamiteService dynamiteService = (AppMeasurementDynamiteService) this.target;
				ServiceHolder holder = dynamiteService.e.serviceHolder;
				MeasurementApp.checkActive(holder);
                StorageDaoImpl storageDaoImpl = (StorageDaoImpl) this.payload;
				holder.checkOnWorkerThread();
				holder.checkInitialized();
                StorageDaoImpl eventInterceptor;
				// Setting the same interceptor again skips the check; a different one passes the
				// check only when none is set yet, because checkState receives eventInterceptor ==
				// null.
				if (storageDaoImpl != (eventInterceptor = holder.eventInterceptor)) {
                    ArgumentChecks.checkState("EventInterceptor already set.", eventInterceptor == null);
                }
				holder.eventInterceptor = storageDaoImpl;
            	break;
            case 2:
                ServiceConnection2 connection = (ServiceConnection2) this.target;
                MeasurementService service = connection.service;
				MeasurementApp app1 = connection.app;
				if (service == null) {
					Actions log = app1.log;
					MeasurementApp.checkLogger(log);
				    log.error.log("Discarding data. Failed to send app launch");
				} else {
					try {
						zzr serverUpload = (zzr) this.payload;

						// With the flag on, the batch is sent twice: once before appLaunched and
						// again after the event store reset.
						if (app1.config.isFlagEnabled(null, CopyUidListener.launchUploadFlag)) {
                            connection.sendBatch(service, null, serverUpload);
                        }

						service.appLaunched(serverUpload);

                        // The reset, the later batch and recordServiceCall happen only after
                        // appLaunched returns; a RemoteException from it skips all three and is
                        // logged.
                        app1.eventStore().reset();

						// The flag is read again, but the batch is sent regardless of its value
						app1.config.isFlagEnabled(null, CopyUidListener.launchUploadFlag);
                        connection.sendBatch(service, null, serverUpload);

						connection.recordServiceCall();
					} catch (RemoteException e) {
						Actions log = app1.log;
						MeasurementApp.checkLogger(log);
						log.error.logWithValue(e, "Failed to send app launch to the service");
					}
				}
            	break;
            default:
                AppMeasurementDynamiteService appMeasurementDynamiteService = (AppMeasurementDynamiteService) this.target;
                ConditionalPropertyUtil conditionalPropertyUtil = appMeasurementDynamiteService.e.propertyUtil;
				MeasurementApp.requireInitialized(conditionalPropertyUtil);

                MeasurementApp app2 = appMeasurementDynamiteService.e;
				boolean b = false;
                // A null overrideFlag counts as false, so b is true only when the flag is set and
                // true.
                if (app2.overrideFlag != null && app2.overrideFlag) {
                    b = true;
                }

                com.google.android.gms.internal.measurement.c0_2 consentSettings = (com.google.android.gms.internal.measurement.c0_2) this.payload;

				conditionalPropertyUtil.sendBoolean(consentSettings, b);
                break;
        }
	}
}
