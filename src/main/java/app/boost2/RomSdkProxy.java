/*
 * Client side of the RomSdk binder. onLimitStatus packs its arguments into a parcel in the order
 * the stub reads them, then sends transaction 1 through the remote binder and waits for the reply.
 */
package app.boost2;

import android.os.IBinder;
import android.os.Parcel;

import com.sybetro.model.GameId;

public final class RomSdkProxy implements RomSdkService {
   public final IBinder remote;

   public RomSdkProxy(final IBinder remote) {
      this.remote = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.remote;
   }

   @Override
   public void onLimitStatus(final GameId gid, final int mode, final String configPath) {
      try {
         Parcel data = Parcel.obtain();
         Parcel reply = Parcel.obtain();
         try {
            data.writeInterfaceToken("com.quameza.romsdk.process.IRomSdkBinder");
            // The 1 tells the stub a GameId follows; gid must not be null here, since
            // writeToParcel is called on it.
            data.writeInt(1);
            gid.writeToParcel(data, 0);
            data.writeInt(mode);
            data.writeString(configPath);
            // Transaction code 1 selects onLimitStatus on the stub.
            this.remote.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
         } finally {
            reply.recycle();
            data.recycle();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
