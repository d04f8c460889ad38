/*
 * A Runnable whose job is chosen by which constructor built it; it keeps the arguments in four
 * Object fields that run casts back to their types. Mode 0 is built from an
 * AppMeasurementDynamiteService and checks an availability code from GoogleApiAvailabilityLight.
 * If the code is nonzero, it answers the BundleReceiver with an empty byte array; otherwise it
 * passes an EventBundleTask on. Mode 1 asks the connected MeasurementService for upload batches
 * while holding the AtomicReference's monitor, and gives it an UploadBatchesCallback tied to that
 * reference.
 */
package app.measurement;

import android.os.RemoteException;

import a4.GoogleApiAvailabilityLight;

import com.google.android.gms.internal.measurement.BundleReceiver;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.AppRequestParcel;
import com.google.android.gms.measurement.internal.BatchOptionsParcel;
import com.google.android.gms.measurement.internal.EventParcel;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class UploadBatchTask implements Runnable {
    // 0: bundle an event for a receiver, 1: fetch upload batches from the service
    public final int mode;
    /**
     * The field types depend on the mode. In mode 0, target is the BundleReceiver, lock is the
     * EventParcel, request is the String and source is the dynamite service. In mode 1, they are
     * the ServiceConnection2, the AtomicReference, the AppRequestParcel and the
     * BatchOptionsParcel.
     */
    public final Object target;
    public final Object lock;
    public final Object request;
    public final Object source;

    public UploadBatchTask(AppMeasurementDynamiteService source, BundleReceiver target, EventParcel lock, String request) {
        this.mode = 0;
        this.target = target;
        this.lock = lock;
        this.request = request;
        // Only mode 0 null-checks source, because run dereferences it at once; in mode 1, source
        // is only passed on.
        Objects.requireNonNull(source);
        this.source = source;
    }

    public UploadBatchTask(ServiceConnection2 target, AtomicReference lock, AppRequestParcel request, BatchOptionsParcel src) {
        this.mode = 1;
        this.target = target;
        this.lock = lock;
        this.request = request;
        this.source = src;
    }

    @Override
    public final void run() {
        // Any mode other than 0 falls to the default branch, which fetches upload batches.
        switch (this.mode) {
            case 0:
                ServiceConnection2 runnableV2Base = ((AppMeasurementDynamiteService) this.source).e.o();
                runnableV2Base.h();
                runnableV2Base.i();
                MeasurementApp app = runnableV2Base.d;
                ActionDispatcherBase dispatcher = app.F;
                MeasurementApp.j(dispatcher);
                int bAvailability = GoogleApiAvailabilityLight.b.b(dispatcher.d.d, 12451000);
                BundleReceiver callback = (BundleReceiver) this.target;
                // A nonzero availability code still gets a reply: after logging, the callback and
                // an empty byte array are handed to T, and no bundling task is created.
                if (bAvailability != 0) {
                    Actions actions = app.C;
                    MeasurementApp.l(actions);
                    actions.F.a("Not bundling data. Service unavailable or out of date");
                    ConditionalPropertyUtil propertyUtil = app.F;
                    MeasurementApp.j(propertyUtil);
                    propertyUtil.T(callback, new byte[0]);
                    return;
                }
                // Otherwise, an EventBundleTask carrying the event, the string and the callback is
                // passed to v.
                runnableV2Base.v(new EventBundleTask(runnableV2Base, (EventParcel) this.lock, (String) this.request, callback));
                return;
            default:
                ServiceConnection2 serviceConnection2 = (ServiceConnection2) this.target;
                AtomicReference atomicReference = (AtomicReference) this.lock;
                AppRequestParcel requestParcel = (AppRequestParcel) this.request;
                BatchOptionsParcel optionsParcel = (BatchOptionsParcel) this.source;
                // The request runs inside the AtomicReference's monitor, which notifyAll below
                // requires; the same reference is given to UploadBatchesCallback.
                synchronized (atomicReference) {
                    try {
                        MeasurementService measurementService = serviceConnection2.v;
                        // A null service means no request is made and only a log entry is written.
                        if (measurementService == null) {
                            Actions actions2 = serviceConnection2.d.C;
                            MeasurementApp.l(actions2);
                            actions2.C.a("[sgtm] Failed to get upload batches; not connected to service");
                        } else {
                            measurementService.X0(requestParcel, optionsParcel, new UploadBatchesCallback(serviceConnection2, atomicReference));
                            serviceConnection2.u();
                        }
                    } catch (RemoteException e) {
                        Actions actions3 = serviceConnection2.d.C;
                        MeasurementApp.l(actions3);
                        actions3.C.b(e, "[sgtm] Failed to get upload batches; remote exception");
                        atomicReference.notifyAll();
                    }
                }
                return;
        }
    }
}
