/*
 * Defines a one-method Binder listener that carries a preference identifier string across
 * processes: the stub checks the descriptor token and hands the string of transaction code 1 to
 * onPreferenceChanged, and the proxy writes the token and string, sends code 1 and waits,
 * rethrowing any reported exception through readException.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PreferencesListener extends IInterface {

    void onPreferenceChanged(String str) throws RemoteException;

    abstract class PreferencesStub extends Binder implements PreferencesListener {

        public static final int unknownTransaction = 0x00000000;

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // Only codes in the user range carry the token the proxy writes, so only they are
            // checked.
            if(code >= 1 && code <= 0xffffff) {
                data.enforceInterface("com.sybetro.process.PreferencesChangeListener");
            }

            // Answers a descriptor query with the descriptor string.
            if(code == 0x5f4e5446) {
                reply.writeString("com.sybetro.process.PreferencesChangeListener");
                return true;
            }

            if(code == 1) {
                String identifier = data.readString();
                onPreferenceChanged(identifier);
                reply.writeNoException();
                return true;
            }

            // Other codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static final class PreferencesProxy implements PreferencesListener {

            public IBinder remote;

            public PreferencesProxy() {

            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onPreferenceChanged(String identifier) throws RemoteException {

                // Both pooled parcels are recycled in finally even if transact or readException
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.sybetro.process.PreferencesChangeListener");
                    data.writeString(identifier);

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
