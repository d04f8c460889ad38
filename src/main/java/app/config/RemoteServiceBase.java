/*
 * IInterface wrapper that keeps a binder, a descriptor string and an id. asBinder returns the
 * stored binder for every id.
 */
package app.config;

import android.os.IBinder;
import android.os.IInterface;

// Servicios remotos AIDL
public class RemoteServiceBase implements IInterface
{
    public final IBinder binder;
    public final int id;

    @Override
    public final IBinder asBinder() {
        switch (id) {
            case 0 -> {
                return binder;
            }
            default -> {
                return binder;
            }
        }
    }
    public final String descriptor;

    public RemoteServiceBase(IBinder iBinder, String s, int i) {
        id = i;
        binder = iBinder;
        descriptor = s;
    }
}
