/*
 * Provides one Runnable class that does one of three jobs, chosen by the mode that its constructor
 * sets. Mode 0 stores a config value for the current app id in a shared AtomicReference and wakes
 * any thread waiting on it. Mode 1 sends a consent-settings request to the connection's
 * measurement service. Every other mode puts a message on a MessageQueue2's pending queue. The
 * owner and payload fields are untyped and cast inside run, so each mode depends on its matching
 * constructor having stored the right objects.
 */
package app.measurement;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import queue.MessageQueue2;
import queue.QueueMessage;

public final class ConsentDispatchRunnable implements Runnable {
    /**
     * Set only by the constructors: 0 for a ServiceHolder, 1 for a ServiceConnection2 and 2 for a
     * MessageQueue2.
     */
    public final int mode;
    public final Object owner;
    public final Object payload;

    public ConsentDispatchRunnable(ServiceConnection2 serviceConnection2, zzr request) {
        this.mode = 1;
        this.payload = request;
        Objects.requireNonNull(serviceConnection2);
        this.owner = serviceConnection2;
    }

    public ConsentDispatchRunnable(MessageQueue2 messageQueue2, QueueMessage queueMessage) {
        this.mode = 2;
        this.owner = messageQueue2;
        this.payload = queueMessage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                AtomicReference atomicReference = (AtomicReference) this.payload;
                // The caller can wait on this same reference. Because notify sits in finally, a
                // waiter is woken even when fetchValue throws, and in that case the reference
                // keeps whatever it held before.
                synchronized (atomicReference) {
                    try {
                        MeasurementApp measurementApp = ((ServiceHolder) this.owner).app;
                        ((AtomicReference) this.payload).set(measurementApp.config.fetchValue(measurementApp.sessionState().appId(), ConfigHolder.fetchValueFlag));
                    } finally {
                        ((AtomicReference) this.payload).notify();
                    }
                }
                return;
            case 1:
                ServiceConnection2 serviceConnection2 = (ServiceConnection2) this.owner;
                MeasurementService service = serviceConnection2.service;
                MeasurementApp measurementApp2 = serviceConnection2.app;
                // Without a service the request is dropped after an error log and is not retried
                // here.
                if (service == null) {
                    Actions logger = measurementApp2.logger;
                    MeasurementApp.ensureInitialized(logger);
                    logger.error.log("Failed to send consent settings to service");
                    return;
                }
                try {
                    service.sendConsentSettings((zzr) this.payload);
                    // Reached only after a successful send, so a call that throws RemoteException
                    // is not counted as use.
                    serviceConnection2.onServiceUsed();
                    return;
                } catch (RemoteException e) {
                    Actions logger2 = measurementApp2.logger;
                    MeasurementApp.ensureInitialized(logger2);
                    logger2.error.logWithValue(e, "Failed to send consent settings to the service");
                    return;
                }
            default:
                try {
                    ((MessageQueue2) this.owner).pending.put((QueueMessage) this.payload);
                    return;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
        }
    }

    public ConsentDispatchRunnable(ServiceHolder serviceHolder, AtomicReference atomicReference) {
        this.mode = 0;
        this.payload = atomicReference;
        Objects.requireNonNull(serviceHolder);
        this.owner = serviceHolder;
    }
}
