/*
 * Reacts to the remote RomSdk binder dying. It detaches itself from the binder if a service is
 * still held, logs a warning with the link's gid, and clears the service so later calls see no
 * connection.
 */
package app.boost2;

import android.os.IBinder;
import android.os.IInterface;

import app.feedback.Logger;

public final class RomSdkDeathRecipient implements IBinder.DeathRecipient {
   public final RomSdkLink owner;

   public RomSdkDeathRecipient(final RomSdkLink holder) {
      this.owner = holder;
   }

   @Override
   public void binderDied() {
      RomSdkLink holder = this.owner;
      IInterface service = holder.service;
      if (service != null) {
         IBinder binder = service.asBinder();
         if (binder != null) {
            binder.unlinkToDeath(this, 0);
         }
      }

      Logger.warning("BOOST", "RomSdkBinder died, gid = " + holder.gid);
      holder.service = null;
   }
}
