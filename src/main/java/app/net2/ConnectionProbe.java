/*
 * Wraps a URLConnection kept in a public field, which must be set before use; it can close that
 * connection's input stream while ignoring I/O errors and read a status code from HTTP
 * connections.
 */
package app.net2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class ConnectionProbe {

    public static final class EmptyHolder {
    }

    public final void closeInput() {
        try {
            connection.getInputStream().close();
        } catch (IOException e) {
            // Failures while closing are ignored.
        }
    }

    // Returns 0 for connections that are not HTTP.
    public final int getResponseCode2() throws IOException {
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        }
        return 0;
    }

    public URLConnection connection;
}
