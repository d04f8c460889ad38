/*
 * Checked IOException subtype with a message-only constructor and a message-plus-cause
 * constructor, both passed straight to IOException.
 */
package app.download;

import java.io.IOException;

public final class DownloadIoException extends IOException {
    public DownloadIoException(String message) {
        super(message);
    }

    public DownloadIoException(String message, Throwable cause) {
        super(message, cause);
    }
}
