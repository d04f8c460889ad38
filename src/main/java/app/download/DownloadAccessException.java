/*
 * Checked IllegalAccessException subtype in the download package, carrying only a message.
 */
package app.download;

public final class DownloadAccessException extends IllegalAccessException {
    public DownloadAccessException(String message) {
        super(message);
    }
}
