/*
 * Printer that forwards each non-null line to the debug log under the "APK" tag.
 */
package app.network2;

import android.util.Printer;

import app.feedback.Logger;

public final class LogPrinter implements Printer {
    public final void println(String message) {
        if (message == null) {
            return;
        }
        Logger.debug("APK", message);
    }
}
