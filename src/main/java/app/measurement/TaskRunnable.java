/*
 * Runnable with three behaviours, chosen by kind. Kind 0 runs a ServiceHolder's background work.
 * Kind 1 reports the measurement service as disconnected to the ServiceConnection2 behind a
 * ServiceConnectionCallback. Any other kind takes an r_2 owner and its client, and passes the
 * D_2.i result to both.
 */
package app.measurement;

import android.content.ComponentName;

import com.android.billingclient.api.D_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.r_2;

import java.util.Objects;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    /**
     * With the general constructor, the caller chooses kind and must supply an owner of the
     * matching class, or run() fails with ClassCastException.
     */
    public TaskRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                ((ServiceHolder) owner).performBackgroundWork();
                return;
            case 1:
                ServiceConnection2 connection = ((ServiceConnectionCallback) owner).connection;
                // A ComponentName for the measurement service class is built from the app context,
                // so the disconnect handler receives a component naming that service.
                connection.onServiceDisconnected(new ComponentName(connection.app.context, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            default:
                r_2 pending = (r_2) owner;
                b_2 client = pending.e;
                client.l(0);
                f_2 billingResult = D_2.i;
                client.k(24, pending.d, billingResult);
                pending.c(billingResult);
                return;
        }
    }

    /**
     * This constructor fixes kind 1 and rejects a null callback at construction.
     */
    public TaskRunnable(ServiceConnectionCallback callback) {
        this.kind = 1;
        Objects.requireNonNull(callback);
        this.owner = callback;
    }
}
