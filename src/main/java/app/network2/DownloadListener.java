/*
 * Callbacks a download reports through: progress, a yes/no check on a file, the ready file, and
 * errors.
 */
package app.network2;

import java.io.File;

public interface DownloadListener {
    void onProgress(long downloaded, long total);
    boolean accept(File file);
    void onFileReady(File file);
    void onError(int code, long errorCount);
}
