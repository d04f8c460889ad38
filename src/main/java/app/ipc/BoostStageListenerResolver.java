/*
 * Converts a binder into a BoostStageListener: null gives null; if the binder's local interface
 * for the listener descriptor is a BoostStageListener, that object is returned directly with no
 * parcelling; otherwise a new proxy is created with the binder as its remote, so calls go through
 * transactions.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;

public final class BoostStageListenerResolver extends RemoteServiceHolder {

    public BoostStageListenerResolver(IBinder iBinder, String str) {
        super(iBinder, str);
    }

    @Override
    public final IInterface asInterface(IBinder iBinder) {
        int i = BoostStageListener.BoostStageListenerStub.unknownTransaction;
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.sybetro.process.OnBoostProcessStageListener");
        if (queryLocalInterface == null || !(queryLocalInterface instanceof BoostStageListener)) {
            BoostStageListener.BoostStageListenerStub.BoostStageListenerProxy proxy = new BoostStageListener.BoostStageListenerStub.BoostStageListenerProxy();
            proxy.remote = iBinder;
            return proxy;
        }
        return (BoostStageListener) queryLocalInterface;
    }
}
