/*
 * Boost callback whose only action is in reportError, which stops all HTTP work as a passive
 * close; startBoost does nothing and prepareConfigFile returns null.
 */
package app.boost2;

import android.os.ParcelFileDescriptor;

import app.config.HttpStack;

import com.sybetro.model.Code;
import com.sybetro.process.BoostCallback;
import com.sybetro.process.model.BoostData;

public final class RomSdkCallbackStub extends BoostCallback.Stub {

   @Override
   public void startBoost(BoostData data) {
   }

   @Override
   public ParcelFileDescriptor prepareConfigFile() {
      return null;
   }

   @Override
   public void reportError(int code, String message) {
      HttpStack.stopAll(true, Code.Close.PASSIVE_CLOSE, null);
   }
}
