/*
 * Provides a Runnable that does one of six unrelated jobs, chosen by the mode given at
 * construction. The owner and payload fields are cast inside run to the types that mode expects.
 * The jobs are: fill a waited-on AtomicReference with a config value; swap the session key; send
 * measurementEnabled to the connection's service; pass a finished Task's result to a success
 * listener; resume a continuation; or hand an f_2 to a callback reached through a b_2. The casts
 * are unchecked, so a mode paired with the wrong objects fails with ClassCastException only when
 * run executes.
 */
package app.measurement;

import android.os.RemoteException;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.f_2;
import com.google.android.gms.internal.play_billing.E_2;
import com.google.android.gms.measurement.internal.zzr;
import com.google.android.gms.tasks.Task;

import coroutines.CancellableContinuation;

import ui.handler.ParamValue;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import tasks.TaskCompletionHolder;

public final class MultiActionRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object payload;

    /**
     * Stores obj as the payload and obj2 as the owner, the reverse of the three-argument
     * constructor. The boolean argument is not used.
     */
    public MultiActionRunnable(Object obj, Object obj2, int i, boolean z) {
        this.mode = i;
        this.payload = obj;
        this.owner = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                AtomicReference atomicReference = (AtomicReference) this.payload;
                // The caller may wait on this reference. notify is in finally, so the waiter is
                // woken even if lookupValue throws.
                synchronized (atomicReference) {
                    try {
                        MeasurementApp measurementApp = ((ServiceHolder) this.owner).app;
                        ((AtomicReference) this.payload).set(measurementApp.config.lookupValue(measurementApp.sessionState().appId(), ConfigHolder.lookupValueFlag));
                    } finally {
                        ((AtomicReference) this.payload).notify();
                    }
                }
                return;
            case 1:
                MeasurementApp measurementApp = ((ServiceHolder) this.owner).app;
                SessionState sessionState = measurementApp.sessionState();
                String str = sessionState.sessionKey;
                String value = (String) this.payload;
                // The session is reset only when an existing key differs from the new one. For
                // example, going from "a" to "b" resets it, but going from null to "b", or from
                // "a" to "a", keeps the current session state.
                boolean changed = str != null && !str.equals(value);
                sessionState.sessionKey = value;
                if (changed) {
                    measurementApp.sessionState().reset();
                }
                return;
            case 2:
                ServiceConnection2 serviceConnection2 = (ServiceConnection2) this.owner;
                MeasurementService service = serviceConnection2.service;
                MeasurementApp measurementApp2 = serviceConnection2.app;
                // Without a service the request is dropped after an error log, and onServiceUsed
                // is not called.
                if (service == null) {
                    Actions logger = measurementApp2.logger;
                    MeasurementApp.ensureInitialized(logger);
                    logger.error.log("Failed to send measurementEnabled to service");
                    return;
                }
                try {
                    service.sendMeasurementEnabled((zzr) this.payload);
                    serviceConnection2.onServiceUsed();
                    return;
                } catch (RemoteException e) {
                    Actions logger2 = measurementApp2.logger;
                    MeasurementApp.ensureInitialized(logger2);
                    logger2.error.logWithValue(e, "Failed to send measurementEnabled to the service");
                    return;
                }
            case 3:
                // Holding the holder's lock keeps the listener call from interleaving with other
                // code synchronized on that lock. f() supplies the value passed to onSuccess.
                synchronized (((TaskCompletionHolder) this.owner).lock) {
                    TaskCompletionHolder taskCompletionHolder = (TaskCompletionHolder) this.owner;
                    taskCompletionHolder.listener.onSuccess(((Task) this.payload).f());
                }
                return;
            case 4:
                ParamValue paramValue = (ParamValue) this.owner;
                Unit unit = Unit.a;
                ((CancellableContinuation) this.payload).resumeUndispatched(paramValue, unit);
                return;
            default:
                b_2 client = (b_2) this.payload;
                f_2 result = (f_2) this.owner;
                // When client.f.b is null the result is not delivered anywhere, and only a log
                // line is written.
                if (client.f.b != null) {
                    client.f.b.h(result, null);
                    return;
                } else {
                    E_2.h("BillingClient", "No valid listener is set in BroadcastManager");
                    return;
                }
        }
    }

    public MultiActionRunnable(ServiceHolder serviceHolder, AtomicReference atomicReference) {
        this.mode = 0;
        this.payload = atomicReference;
        Objects.requireNonNull(serviceHolder);
        this.owner = serviceHolder;
    }

    /**
     * Three-argument form: owner first, then mode, then payload.
     */
    public MultiActionRunnable(Object obj, int i, Object obj2) {
        this.mode = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
