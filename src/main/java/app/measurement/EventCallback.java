/*
 * Binder interface with one remote call, which hands a single zzoq event to the receiver.
 */
package app.measurement;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzoq;

public interface EventCallback extends IInterface {
    void deliverEvent(zzoq event) throws RemoteException;
}
