/*
 * Unchecked DownloadException with a fixed message restricting the download to wifi.
 */
package app.download;

public final class WifiOnlyException extends DownloadException {
    public WifiOnlyException() {
        super("Only allows downloading this task on the wifi network type");
    }
}
