package app.network2;

import app.feedback4.AppLogger;
import app.network3.NetworkCallback;

public final class CronetConfigCallback implements NetworkCallback {
  @Override
  public final void onResult(int code) {
    boolean debug = AppLogger.debug;
    // Only logs the result code.
    AppLogger.Companion.log("NETWORK", "config cronet,code=" + code);
  }
}
