/*
 * Logs each result code it receives under the NETWORK tag and does nothing else with it.
 */
package app.network2;

import app.feedback.Logger;
import app.network3.NetworkCallback;

public final class CronetConfigCallback implements NetworkCallback {
  @Override
  public final void onResult(int code) {
    Logger.INSTANCE.info("NETWORK", "config cronet,code=" + code);
  }
}
