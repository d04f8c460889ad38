/*
 * Holds one SNIServer in a mutable static field shared process-wide; it is null until assigned.
 */
package app.prefs3;

import com.sybetro.model.SNIServer;

public final class ServerHolder {
    public static SNIServer server;
}
