/*
 * Defines a Binder callback whose stub subclass receives transactions and dispatches codes 1
 * traffic identified, 2 connected, 3 ping and 4 echo result to its methods, while the proxy packs
 * each call into Parcels and sends it to a remote binder. For each code the proxy's write order
 * and the stub's read order must stay in step. Proxy calls are synchronous, and readException
 * rethrows an exception reported in the reply.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sybetro.model.IPGeoInfo;
import com.sybetro.model.TProxyTrafficIdentifyResult2;
import com.sybetro.task.Acc6EchoResult;

public interface MainProcessCallback extends IInterface{

    void onConnected() throws RemoteException;

    void onEchoResult(Acc6EchoResult acc6Resp) throws RemoteException;

    void onPing() throws RemoteException;

    void onTrafficIdentified(TProxyTrafficIdentifyResult2 tResp,
                             IPGeoInfo ipInfo, String sni) throws RemoteException;

    /**
     * Receiving side; a subclass supplies the four callback methods.
     */
    abstract class MainProcessStub extends Binder implements MainProcessCallback{

        /**
         * Zero, outside the codes 1 to 4 that the stub handles.
         */
        public static final int unknownTransaction = 0x00000000;

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply,
                                        int flags) throws RemoteException {

            // Only user-range codes carry the interface token the proxy writes first, so only they
            // are checked against the descriptor.
            if(code >= 1 && code <= 0xffffff) {
                data.enforceInterface("com.sybetro.process.MainProcessLink");
            }

            // A descriptor query, answered with the descriptor string rather than a callback.
            if (code == 0x5f4e5446) {
                reply.writeString("com.sybetro.process.MainProcessLink");
                return true;
            }

            switch (code) {

                case 1:
                    // Each parcelable is preceded by a presence int; zero leaves the argument
                    // null, so implementations can receive null tResp and ipInfo.
                    TProxyTrafficIdentifyResult2 tResp = null;
                    if (data.readInt() != 0) {
                        tResp = (TProxyTrafficIdentifyResult2) TProxyTrafficIdentifyResult2.CREATOR.createFromParcel(data);
                    }

                    IPGeoInfo ipInfo = null;
                    if (data.readInt() != 0) {
                        ipInfo = (IPGeoInfo) IPGeoInfo.CREATOR.createFromParcel(data);
                    }

                    // Read last, after both parcelables, matching the proxy's write order.
                    String sni = data.readString();
                    this.onTrafficIdentified(tResp, ipInfo, sni);
                    reply.writeNoException();
                    return true;
                case 2:
                    this.onConnected();
                    reply.writeNoException();
                    return true;
                case 3:
                    this.onPing();
                    reply.writeNoException();
                    return true;
                case 4:
                    Acc6EchoResult acc6Resp = null;
                    // Same presence rule: a zero flag passes a null acc6Resp.
                    if (data.readInt() != 0) {
                        acc6Resp = (Acc6EchoResult) Acc6EchoResult.CREATOR.createFromParcel(data);
                    }

                    this.onEchoResult(acc6Resp);
                    reply.writeNoException();
                    return true;
                // Codes not listed here go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side; remote must be assigned before any call and is what asBinder returns.
         */
        public static final class MainProcessProxy implements MainProcessCallback {

            public IBinder remote;

            public MainProcessProxy() {
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onConnected() throws RemoteException {

                // Pooled parcels are recycled in finally whether transact and readException
                // succeed or throw.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.sybetro.process.MainProcessLink");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onEchoResult(Acc6EchoResult acc6Resp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.sybetro.process.MainProcessLink");
                    // Presence flag 1 tells the stub's case 4 to unparcel the echo result that
                    // follows.
                    data.writeInt(1);
                    acc6Resp.writeToParcel(data, 0);

                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return;

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onPing() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.sybetro.process.MainProcessLink");
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onTrafficIdentified(TProxyTrafficIdentifyResult2 tResp, IPGeoInfo ipInfo, String sni) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.sybetro.process.MainProcessLink");
                    // The presence flag for tResp is written as 1, so the stub always unparcels
                    // it.
                    data.writeInt(1);
                    tResp.writeToParcel(data, 0);

                    // A null ipInfo is sent as flag 0, which the stub turns back into null.
                    if(ipInfo != null) {
                        data.writeInt(1);
                        ipInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Written after both parcelables because the stub reads sni last.
                    data.writeString(sni);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }


}
