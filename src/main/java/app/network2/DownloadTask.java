/*
 * Runs one resumable HTTP download of a DownloadRequest on the DownloadQueue's thread and reports
 * to the main thread. start cancels any earlier request unless it is the same one still
 * downloading, resets the new request and enqueues this task. run checks the directory and free
 * space, resumes with a Range header when bytes already exist, writes through RandomAccessFile,
 * and asks aListener to accept the file before posting onFileReady. Failures and cancellation go
 * out as numeric state codes via ErrorRunnable, and progress via ProgressRunnable, both posted to
 * a main-looper Handler.
 */
package app.network2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

import app.feedback.Logger;

public final class DownloadTask implements Runnable {
    public final DownloadQueue queue;

    /**
     * The request this task currently owns; start replaces it, and run reads it once at its
     * beginning.
     */
    public DownloadRequest aRequest;
    /**
     * Must be set before a download completes, otherwise the finished file is reported as state 4
     * instead of being handed over.
     */
    public DownloadListener aListener = null;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadTask(DownloadQueue queue){
        this.queue = queue;
    }

    /**
     * Posts a state code and position to the main thread; run uses 1 for cancelled, 2 for HTTP or
     * network failure, 3 for directory or space problems, 4 for a rejected file, 5 for other
     * errors and 6 for timeouts.
     */
    public final void postProgress(int state, long pos) {
        handler.post(new ErrorRunnable(this, state, pos));
    }

    public final void start(DownloadRequest request){
        Logger.INSTANCE.debug("DOWNLOAD", "DownloadFactory start request "+request);
        // A request already marked downloading is rejected with an exception instead of being
        // restarted.
        if (request.downloading) {
            throw new IllegalArgumentException("Invalid request,it's downloading");
        }
        if (aRequest != null) {
            if (request.equals(aRequest) && aRequest.downloading) {
                // 相同的下载任务正在下载时直接return,避免已经开始下载的进度一下子重置为0
                Logger.INSTANCE.debug("DOWNLOAD", "DownloadFactory already downloading, return");
                return;
            }
            // A different request, or the same one not currently downloading, is cancelled so its
            // stream closes before the new one takes over.
            aRequest.cancel();
        }
        aRequest = request;
        request.reset(); // 重置状态 避免之前的状态导致本次状态混乱
        // run executes only when the queue runs this task, and it uses whatever aRequest is
        // current at that moment.
        queue.enqueue(this);
    }

    @Override
    public final void run() {
        DownloadRequest request = aRequest;
        // start's reset clears userCancelled, so only a cancel between enqueue and execution stops
        // the task here.
        if (request.userCancelled) {
            request.downloading = false;
            return;
        } else {
            request.downloading = true;
        }
        // 检查空闲空间
        if (TextUtils.isEmpty(request.directory)) {
            request.downloading = false;
            postProgress(3, 0);
            return;
        } else {
            File directory = new File(request.directory);
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    request.downloading = false;
                    postProgress(3, 0);
                    return;
                }
            }
            //noinspection ResultOfMethodCallIgnored
            if (directory.setReadable(true, false) && directory.setWritable(true, true)) {
                //noinspection ResultOfMethodCallIgnored
                directory.setExecutable(true, false);
            }
            long freeSpace = directory.getUsableSpace();
            long fileSize = request.totalSize;
            Logger.INSTANCE.debug("DOWNLOAD", "DownloadFactory freeSpace : " + freeSpace + " fileSize : " + fileSize);
            // While totalSize is still 0 this fails only when there is no usable space at all;
            // e.g. 50 MB free against a known 80 MB total posts state 3.
            if (freeSpace <= fileSize) {
                request.downloading = false;
                postProgress(3, 0);
                return;
            }
        }

        File downloadFile = new File(request.savePath);
        if (request.downloadedSize == 0) {
            // 如果已经下载了的文件尺寸为0，这里要删除文件，确保文件是干净的,并且重建目录
            try {
                //noinspection ResultOfMethodCallIgnored
                downloadFile.delete();
                //noinspection ResultOfMethodCallIgnored
                new File(request.directory).mkdirs();
            } catch (Exception e) {
                Logger.INSTANCE.debug("DOWNLOAD", "DownloadFactory " + Log.getStackTraceString(e));
            }
        }
        // 将之前下载的设置为进度
        handler.post(new ProgressRunnable(this, request.downloadedSize, request.totalSize));

        RandomAccessFile raFile = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(request.url);
            connection = (HttpURLConnection) url.openConnection();
            // 从已下载处开始下载
            if (request.downloadedSize != 0) {
                // Resumes after the stored bytes: e.g. 1048576 bytes already written sends
                // "bytes=1048576-", asking for the rest of the file.
                connection.setRequestProperty("Range", "bytes=" + request.downloadedSize + "-");
            }
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent", "safeshell(sdk:" + Build.VERSION.SDK_INT + ";device:" + Build.MANUFACTURER + "," + Build.DEVICE + "," + Build.MODEL + "," + Build.BOARD + ";)");
            //设置链接超时
            connection.setConnectTimeout(20000);
            //设置读取超时
            connection.setReadTimeout(120000);
            // Only 200 and 206 continue; any other code, such as 416 for a range past the end,
            // posts state 2 with the current position.
            int respCode = connection.getResponseCode();
            if (respCode != HttpURLConnection.HTTP_OK && respCode != HttpURLConnection.HTTP_PARTIAL) {
                request.downloading = false;
                request.errorMessage = "ResponseCode:" + respCode;
                postProgress(2, request.downloadedSize);
                return;
            }
            connection.getHeaderField("Content-Disposition");
            connection.getContentType();

            if (respCode == HttpURLConnection.HTTP_OK) {
                // 服务器未返回开始下载的位置，全新开始
                downloadFile.delete();
                request.downloadedSize = 0;
            }
            inputStream = connection.getInputStream();
            // Published so cancel on another thread can close it and unblock the read loop below.
            request.stream = inputStream;

            if (request.userCancelled) {
                request.downloading = false;
                postProgress(1, request.downloadedSize);
                return;
            }
            // getContentLength returns -1 when the length is unknown, and for a 206 it counts only
            // the remaining bytes.
            if (request.totalSize == 0) {
                request.totalSize = connection.getContentLength();
            }

            byte[] bytes = new byte[4096];
            raFile = new RandomAccessFile(request.savePath, "rw");
            // Seeking to downloadedSize makes a resumed download append after the bytes already on
            // disk; after a 200 it is 0.
            raFile.seek(request.downloadedSize);
            int nLoop = 0;
            int bytesRead;
            long lastReportTime = System.currentTimeMillis();
            while ((bytesRead = inputStream.read(bytes)) != -1) {
                nLoop++;
                raFile.write(bytes, 0, bytesRead);
                request.downloadedSize += bytesRead;
                if (request.userCancelled) {
                    request.downloading = false;
                    postProgress(1, request.downloadedSize);
                    return;
                } else {
                    // Progress is posted every 32 reads, i.e. at most once per 128 KB with the
                    // 4096-byte buffer.
                    if ((nLoop % 32) == 0){
                        handler.post(new ProgressRunnable(this, request.downloadedSize, request.totalSize));
                    }
                }
                long curTime = System.currentTimeMillis();
                long interval = curTime - lastReportTime;
                // 系数在0到1之间时按系数限速
                float progress = request.progress;
                // Throttle: once at least 100 ms have passed since the last pause, it sleeps
                // (1/progress - 1) * 100 ms; e.g. progress 0.25 sleeps 300 ms, and 0.5 sleeps 100
                // ms.
                if (progress > 0 && progress < 1 && interval >= 100){
                    try {
                        Thread.sleep((int) ((1 / progress - 1) * 100));
                    } catch (InterruptedException ignore) {
                    }
                    lastReportTime = System.currentTimeMillis();
                }
            }
            // Flushes the file data to storage before the final progress post and the acceptance
            // check read the file.
            raFile.getFD().sync();
            handler.post(new ProgressRunnable(this, request.downloadedSize, request.totalSize));
            //noinspection ResultOfMethodCallIgnored
            if (downloadFile.setReadable(true, false) && downloadFile.setWritable(true, true)) {
                //noinspection ResultOfMethodCallIgnored
                downloadFile.setExecutable(true, false);
            }
            // aListener.accept decides whether the finished file is usable; a rejection posts
            // state 4 and skips onFileReady.
            if (aListener == null || !aListener.accept(downloadFile)) {
                request.downloading = false;
                postProgress(4, 0);
                return;
            }
            request.downloading = false;
            final File passFile = downloadFile;
            // 告诉main线程，可以干活了
            handler.post(() -> aListener.onFileReady(passFile));
        } catch (Throwable e) {
            String msg = e.toString();
            Logger.INSTANCE.debug("DOWNLOAD", "DownloadFactory download exception " + msg);
            request.downloading = false;
            // After cancel closes the stream the read throws; this check keeps that from being
            // reported as an error.
            if (!request.userCancelled) {
                request.errorMessage = msg;
                // Timeouts map to 6 and are tested first; SSL, socket, host, service and protocol
                // failures map to 2, and anything else, such as an IOException while writing the
                // file, maps to 5.
                int errCode = (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) ? 6 : ((e instanceof SSLException || e instanceof SocketException || e instanceof UnknownHostException || e instanceof UnknownServiceException || e instanceof ProtocolException) ? 2 : 5);
                postProgress(errCode, request.downloadedSize);
            }
        } finally {
            // finally also runs on every early return above, so the file, stream and connection
            // are released on each path; each close failure is ignored so the later ones still
            // run.
            if (raFile != null) {
                try {
                    raFile.getFD().sync();
                } catch (IOException ignore) {
                }
            }
            if (raFile != null) {
                try {
                    raFile.close();
                } catch (IOException ignore) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
