/*
 * Hand-written Binder interface with a Stub base class and a Proxy2 client. The proxy writes the
 * interface token and its arguments into a Parcel, makes a blocking transact with codes 1 to 3,
 * and rethrows any exception the remote side wrote into the reply. The stub checks the token,
 * reads the arguments in the same order and calls the matching abstract method. Argument order and
 * code numbers are shared between the two sides, so a change on one side must be repeated on the
 * other.
 */
package com.sybetro.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sybetro.model.GameId;

/**
 * Binder callback for close events. Code 1 is onClosed, 2 is onGameClose with an optional GameId
 * and an id, and 3 is notifyEvent. The token string is
 * "com.sybetro.process.OnRemoteCloseListener", not this interface's name. Proxy and stub must
 * both keep that string, or enforceInterface rejects every call.
 */
public interface BoostCallback extends IInterface {
    /**
     * Subclasses implement the three callbacks. The Stub itself handles transaction dispatch and
     * answers interface-descriptor queries.
     */
    abstract class Stub extends Binder implements BoostCallback {

        /**
         * Set in a static block to 0. No code here reads it during a transaction.
         */
        public static final int VERSION;

        static {
            VERSION = 0;
        }

        /**
         * attachInterface registers this object under the token string, so queryLocalInterface on
         * it returns the object itself within the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.sybetro.process.OnRemoteCloseListener");
        }

        /**
         * Client side of the binder. The remote field must be set before any call, because every
         * method transacts on it directly.
         */
        public static final class Proxy2 implements BoostCallback {
            public IBinder remote;
            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onClosed() throws android.os.RemoteException {
                // Both Parcels are taken from the pool and recycled in finally, so they go back
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.sybetro.process.OnRemoteCloseListener");
                    remote.transact(1, _data, _reply, 0 /* 0 = synchronized, 1 = oneway */);
                    // Rethrows any exception that the stub side wrote in place of
                    // writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The interface method declares no RemoteException, so failures from transact or
             * readException are thrown unchecked through sneakyThrow instead of being wrapped.
             */
            @Override
            public final void notifyEvent(int event, String param)
                    {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("com.sybetro.process.OnRemoteCloseListener");
                        _data.writeInt(event);
                        _data.writeString(param);
                        remote.transact(3, _data, _reply, 0 /* 0 = synchronized, 1 = oneway */);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public final void onGameClose(GameId gid, int closedId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.sybetro.process.OnRemoteCloseListener");
                    // A leading int marks whether a GameId follows: 1 means the parcelled object
                    // comes next and 0 means null. The stub reads the same marker before calling
                    // GameId.CREATOR.
                    if (gid != null) {
                        _data.writeInt(1);
                        gid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(closedId);
                    remote.transact(2, _data, _reply, 0 /* 0 = synchronized, 1 = oneway */);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // rethrows checked exceptions such as RemoteException without declaring them
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // The token is checked only for user call codes. INTERFACE_TRANSACTION lies outside
            // that range, so descriptor queries are answered without a token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.sybetro.process.OnRemoteCloseListener");
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.sybetro.process.OnRemoteCloseListener");
                    return true;
                }
                case 1: {

                    this.onClosed();
                    reply.writeNoException();
                    return true;
                }
                case 2:{
                    // Mirrors the proxy: the presence flag comes first, then the optional GameId,
                    // then closedId. Reading in any other order would shift every value.
                    GameId gid = data.readInt() != 0 ? GameId.CREATOR.createFromParcel(data) : null;
                    int closeId = data.readInt();
                    this.onGameClose(gid, closeId);
                    reply.writeNoException();
                    return true;
                }
                // Reads event and then param in the order notifyEvent in Proxy2 writes them.
                case 3: {
                    int event = data.readInt();
                    String obj = data.readString();
                    this.notifyEvent(event, obj);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling, which covers system transactions
                    // such as ping and dump.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

    }

    void onGameClose(GameId gid, int closedId) throws RemoteException;

    void onClosed()throws RemoteException;


    /**
     * Declares no checked exception, so implementations and the proxy can only fail with unchecked
     * or sneaky-thrown exceptions.
     */
    void notifyEvent(int event,String param);

}
