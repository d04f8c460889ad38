/*
 * Runnable that, when run, passes an error code and a second value to the owning task's current
 * listener; it does nothing if no listener is set.
 */
package app.network2;

public final class ErrorRunnable implements Runnable {
    public final DownloadTask owner;
    public final int code;
    public final long offset;

    public ErrorRunnable(DownloadTask downloadTask, int code, long offset) {
        this.owner = downloadTask;
        this.code = code;
        this.offset = offset;
    }

    @Override
    public final void run() {
        // The listener is read at run time, not when this runnable is created, so a listener
        // replaced or cleared after queuing is honoured.
        DownloadListener downloadListener = this.owner.aListener;
        if (downloadListener != null) {
            downloadListener.onError(this.code, this.offset);
        }
    }
}
