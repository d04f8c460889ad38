package app.boost2;

import android.os.IBinder;
import android.os.IInterface;

import app.feedback.Logger;

/**
 * Clears the service reference when the remote binder process dies.
 */
public final class RomSdkDeathRecipient implements IBinder.DeathRecipient {
   public final ProxyTunnelingInfoDaoImpl owner;

   public RomSdkDeathRecipient(final ProxyTunnelingInfoDaoImpl holder) {
      this.owner = holder;
   }

   @Override
   public void binderDied() {
      ProxyTunnelingInfoDaoImpl holder = this.owner;
      // The converters field holds the service; database holds the gid that gets logged.
      IInterface service = (RomSdkService) holder.converters;
      if (service != null) {
         IBinder binder = service.asBinder();
         if (binder != null) {
            // Unlinks first so this recipient is not kept on a dead binder.
            binder.unlinkToDeath(this, 0);
         }
      }

      Logger.warning("BOOST", "RomSdkBinder died, gid = " + (String) holder.database);
      // Cleared so later calls see no service.
      holder.converters = null;
   }
}
