/*
 * Accepts a DownloadTask to run later; DownloadTask.start hands itself to it.
 */
package app.network2;

public interface DownloadQueue {
    void enqueue(DownloadTask downloadTask);
}
