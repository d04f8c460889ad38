/*
 * Describes one file download: the source url, the target path and its directory, plus the mutable
 * state that DownloadTask reads and updates while streaming. The two constructors derive the path
 * and directory differently, and both end by calling reset. cancel sets the flags and closes the
 * live stream, so a blocking read in DownloadTask throws and its loop ends. Equality compares only
 * url and savePath.
 */
package app.network2;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.InputStream;

import app.feedback.Logger;

public final class DownloadRequest {
    public final String url;
    public final String savePath;
    public final String directory;
    public volatile long totalSize;
    public long downloadedSize;
    public volatile boolean downloading;

    public volatile boolean userCancelled;

    /**
     * Speed factor read by DownloadTask: a value strictly between 0 and 1 throttles the copy loop,
     * and 0 or 1 leaves it unthrottled. Both constructors call reset, which sets it to 0.
     */
    public float progress = 1F;
    public InputStream stream;
    public String errorMessage = "";

    public DownloadRequest(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
        // If savePath has no parent, e.g. a bare "file.apk", the path itself is used as the
        // directory and the problem is only logged.
        File parentFile = (new File(savePath)).getParentFile();
        if (parentFile != null) {
            this.directory = parentFile.getAbsolutePath();
        } else {
            Logger.INSTANCE.debug("DOWNLOAD", "DownloadFactory" + Log.getStackTraceString(new IllegalArgumentException("Invalid file path")));
            this.directory = savePath;
        }

        this.reset();
    }

    /**
     * The file is always named upgrade.apk inside directory; e.g. "/data/dl" gives savePath
     * "/data/dl/upgrade.apk".
     */
    public DownloadRequest(int mode, String url, String directory) {
        this.url = url;
        StringBuilder builder = new StringBuilder();
        builder.append(directory);
        builder.append(File.separator);
        builder.append("upgrade.apk");
        this.savePath = builder.toString();
        this.directory = directory;
        this.reset();
    }

    public final void cancel() {
        try {
            this.userCancelled = true;
            this.downloading = false;
            // The field is read once, so a concurrent reset that nulls it cannot cause a null
            // dereference between the check and close; close errors are swallowed.
            InputStream current = this.stream;
            if (current != null) {
                current.close();
            }
        } catch (Exception ignore) {
        }
    }

    @NonNull
    public final String toString() {
        return "url:" + this.url + ",savePath:" + this.savePath + ",position:" + this.downloadedSize + ",total:" + this.totalSize + ",downloading:" + this.downloading + ",userCancel:" + this.userCancelled + ",userPause:" + false;
    }

    public final String describe() {
        return "pos:" + this.downloadedSize + ",total:" + this.totalSize + ",url:" + this.url + ",msg:" + this.errorMessage;
    }

    public final void reset() {
        this.userCancelled = false;
        this.downloading = false;
        this.stream = null;
        this.progress = 0.0F;
    }

    /**
     * Two requests are equal when url and savePath match, whatever their progress or flags;
     * DownloadTask.start relies on this to detect a restart of the same download.
     */
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (!(other instanceof DownloadRequest)) {
            return false;
        } else {
            DownloadRequest request = (DownloadRequest)other;
            return this.url.equals(request.url) && this.savePath.equals(request.savePath);
        }
    }
}
