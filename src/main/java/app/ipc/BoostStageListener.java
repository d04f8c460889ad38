/*
 * Defines a Binder listener for stage notifications: a stub subclass receives transactions and
 * dispatches them by code to the five listener methods, while the proxy packs each call into a
 * Parcel and sends it to a remote binder. Both sides must agree on the codes (1 changed, 2 finish,
 * 3 toggled, 4 start, 5 cancel) and on the order of fields written and read, so a change to one
 * side needs the same change on the other. Each proxy call passes flags 0, so it waits for the
 * reply, from which readException rethrows an exception the receiver reported.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sybetro.model.MultiPathFile;

public interface BoostStageListener extends IInterface {

    void onStageCancel() throws RemoteException;

    void onStageChanged(boolean fullTunnel, MultiPathFile pathFile, int grantStage) throws RemoteException;

    void onStageFinish() throws RemoteException;

    void onStageStart() throws RemoteException;

    void onStageToggled(boolean status) throws RemoteException;

    /**
     * Receiving side: a subclass implements the listener methods, and incoming transactions reach
     * them through onTransact.
     */
    abstract class BoostStageListenerStub extends Binder implements BoostStageListener {

        /**
         * Zero, which lies outside the codes 1 to 5 that the stub dispatches.
         */
        public static final int unknownTransaction = 0x00000000;

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // Only codes in this user range carry the interface token that every proxy call writes
            // first, so only they are checked against the descriptor.
            if(code >= 1 && code <= 0xffffff) {
                data.enforceInterface("com.sybetro.process.OnBoostProcessStageListener");
            }

            // This code is a descriptor query, answered by writing the descriptor string instead
            // of calling a listener method.
            if(code == 0x5f4e5446) {
                reply.writeString("com.sybetro.process.OnBoostProcessStageListener");
                return true;
            }

            // Each transaction is dispatched to its listener method, then acknowledged.
            MultiPathFile pathFile = null;
            switch(code) {
                case 1:
                    // Fields are read in the order the proxy's onStageChanged writes them: tunnel
                    // flag, presence flag, path file, stage.
                    boolean fullTunnel = data.readInt() != 0;

                    // A zero presence flag leaves pathFile null instead of unparcelling one.
                    if(data.readInt() != 0) {
                        pathFile = (MultiPathFile)MultiPathFile.CREATOR.createFromParcel(data);
                    }

                    int stage = data.readInt();

                    onStageChanged(fullTunnel, pathFile, stage);
                    // Marks the reply as successful, which the caller's readException expects.
                    reply.writeNoException();
                    return true;
                case 2:
                    onStageFinish();
                    reply.writeNoException();
                    return true;
                case 3:
                    // The boolean written by onStageToggled is read and passed on.
                    onStageToggled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 4:
                    onStageStart();
                    reply.writeNoException();
                    return true;
                case 5:
                    // Reads and discards the int the proxy's onStageCancel writes before sending
                    // this code.
                    data.readInt();
                    onStageCancel();
                    reply.writeNoException();
                    return true;
            }

            // Codes not listed fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side: remote must be assigned, as the resolver does, before any method is
         * called.
         */
        public static final class BoostStageListenerProxy implements BoostStageListener {
            public BoostStageListenerProxy(){}

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onStageCancel() throws RemoteException {

                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.sybetro.process.OnBoostProcessStageListener");
                    data.writeInt(1);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onStageChanged(boolean fullTunnel, MultiPathFile pathFile, int grantStage) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.sybetro.process.OnBoostProcessStageListener");
                    data.writeInt(fullTunnel ? 1 : 0);
                    // Presence flag 1 makes the stub's case 1 unparcel the path file that follows.
                    data.writeInt(1);
                    pathFile.writeToParcel(data, 0);
                    data.writeInt(grantStage);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onStageFinish() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.sybetro.process.OnBoostProcessStageListener");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onStageStart() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.sybetro.process.OnBoostProcessStageListener");
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onStageToggled(boolean status) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.sybetro.process.OnBoostProcessStageListener");
                    // Booleans travel as 1 or 0; the stub treats any nonzero int as true.
                    data.writeInt(status ? 1 : 0);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Binder of the receiving side; asBinder returns it.
             */
            public IBinder remote;
        }
    }

}
