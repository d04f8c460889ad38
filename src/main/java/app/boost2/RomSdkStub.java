/*
 * Server side of the RomSdk binder, decoding transaction 1 into an onLimitStatus call for a
 * subclass to handle.
 */
package app.boost2;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sybetro.model.GameId;

public abstract class RomSdkStub extends Binder implements RomSdkService {
   public static final int NO_TRANSACTION = 0;

   @Override
   public final IBinder asBinder() {
      return this;
   }

   @Override
   public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
      // Codes from 1 up to 16777215 must carry the interface token; a mismatch throws before any
      // data is read.
      if (1 <= code && code < 16777216) {
         data.enforceInterface("com.quameza.romsdk.process.IRomSdkBinder");
      }

      // This code is answered with the descriptor string alone; other unknown codes go to Binder's
      // default handling.
      if (code == 1598968902) {
         reply.writeString("com.quameza.romsdk.process.IRomSdkBinder");
         return true;
      } else if (code != 1) {
         return super.onTransact(code, data, reply, flags);
      } else {
         Parcelable.Creator creator = GameId.CREATOR;
         // A leading zero int means the caller sent no GameId, so gid is passed on as null.
         GameId gid = (GameId) (data.readInt() != 0 ? creator.createFromParcel(data) : null);
         int mode = data.readInt();
         String configPath = data.readString();
         this.onLimitStatus(gid, mode, configPath);
         reply.writeNoException();
         return true;
      }
   }
}
