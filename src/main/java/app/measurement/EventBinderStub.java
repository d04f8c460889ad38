/*
 * Base binder stub that handles only transaction code 2. It reads a zzoq from the incoming parcel
 * using zzoq.CREATOR and passes it to deliverEvent. Every other code returns false, so that call
 * is reported as not handled.
 */
package app.measurement;

import android.os.Parcel;

import com.google.android.gms.internal.measurement.J_2;
import com.google.android.gms.internal.measurement.K_2;
import com.google.android.gms.measurement.internal.zzoq;

public abstract class EventBinderStub extends J_2 implements EventCallback {
    public EventBinderStub(String str) {
        super(str);
    }

    @Override // com.google.android.gms.internal.measurement.J_2
    public final boolean a(int i, Parcel parcel, Parcel parcel2) {
        if (i != 2) {
            return false;
        }
        zzoq event = (zzoq) K_2.a(parcel, zzoq.CREATOR);
        K_2.d(parcel);
        ((EventBinder) this).deliverEvent(event);
        return true;
    }
}
