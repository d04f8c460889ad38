/*
 * Base DownloadListener that ignores progress and accepts every file, so subclasses only supply
 * onFileReady and onError.
 */
package app.network2;

import java.io.File;

public abstract class NoOpProgressListener implements DownloadListener {
    @Override
    public void onProgress(long downloaded, long total) {
    }

    @Override
    public boolean accept(File file) {
        return true;
    }
}
