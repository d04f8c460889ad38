/*
 * Runnable that passes one downloaded/total progress pair to the owning task's listener, skipping
 * delivery if that listener is null.
 */
package app.network2;

public final class ProgressRunnable implements Runnable {
    public final DownloadTask owner;
    public final long downloaded;
    public final long total;

    public ProgressRunnable(DownloadTask downloadTask, long downloaded, long total) {
        this.owner = downloadTask;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public final void run() {
        // The listener is read when run, so it reflects changes made after this runnable was
        // queued.
        DownloadListener downloadListener = this.owner.aListener;
        if (downloadListener != null) {
            downloadListener.onProgress(this.downloaded, this.total);
        }
    }
}
