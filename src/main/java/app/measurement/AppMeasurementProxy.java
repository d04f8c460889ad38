/*
 * Implements EventCallback on top of a binder proxy: deliverEvent takes a fresh Parcel from k(),
 * passes it with the event to K_2.b, and then hands it to f1, any of which may surface
 * RemoteException.
 */
package app.measurement;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzoq;

public final class AppMeasurementProxy extends com.google.android.gms.internal.measurement.I_2 implements EventCallback {

	public AppMeasurementProxy(IBinder binder, String dynamiteService) {
		super(binder, dynamiteService);
	}

	@Override
    public final void deliverEvent(zzoq zzd) throws RemoteException {
        Parcel parcel = k();
        com.google.android.gms.internal.measurement.K_2.b(parcel, zzd);
        f1(parcel);
    }
}
