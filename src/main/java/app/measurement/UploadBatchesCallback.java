/*
 * Binder callback stub that receives upload batches from the measurement service and hands them to
 * a waiting thread through a shared AtomicReference. The reference also serves as a monitor: the
 * result is set and notifyAll is called while holding it. A thread waiting on the same object
 * therefore wakes after the batches are stored.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzoq;

import java.util.concurrent.atomic.AtomicReference;

public final class UploadBatchesCallback extends EventBinderStub {
    public final ServiceConnection2 owner;
    public final AtomicReference result;

    public UploadBatchesCallback(ServiceConnection2 connection, AtomicReference result) {
        super("com.google.android.gms.measurement.internal.IUploadBatchesCallback");
        this.result = result;
        this.owner = connection;
    }

    @Override // app.measurement.EventBinderStub
    public final void deliverEvent(zzoq batches) {
        AtomicReference atomicReference = this.result;
        // Setting the value and calling notifyAll must both happen while holding the monitor;
        // notifyAll without it throws IllegalMonitorStateException.
        synchronized (atomicReference) {
            Actions log = this.owner.app.log;
            MeasurementApp.checkInitialized(log);
            log.verbose.logValue(batches.d.size(), "[sgtm] Got upload batches from service. count");
            atomicReference.set(batches);
            atomicReference.notifyAll();
        }
    }
}
