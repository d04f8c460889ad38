package app.network2;

import com.jalvevio.model.AdsFreeRulesFile;

import java.io.File;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import app.boost.core2.LogFileUtils;
import app.boost.core2.MainDispatcher;
import app.feedback4.DebugFlags;
import tasks.RetryTask;

/**
 * Single shared download slot for adblock rule files; all state is static, so only one download
 * runs at a time.
 */
public final class AdblockDownloader {
    public static volatile boolean downloading;
    public static DownloadRequest currentRequest;
    public static AdsFreeRulesFile ruleFile;
    public static HttpConnector pendingCallback;

    @NotNull
    public static final RetryTask timeoutTask = new RetryTask(3);

    public static DispatchRunnable pendingTask;

    /**
     * The newest callback always replaces the pending one and the timeout is re-armed, even when
     * this call is ignored because a download is already running.
     */
    public static final void execDownload(final AdsFreeRulesFile adblockRuleFile, final HttpConnector httpConnector) {
        AdblockRulesLoader adblockRulesLoader;
        TaskExecutor httpTaskExecutor;
        DownloadTask httpDownloadTask;
        LogFileUtils.logDebug("adblock, execDownload download " + downloading);
        final File orCreateDir = FilesDirHelper.getOrCreateDir("adblock");
        String md5 = adblockRuleFile.getMd5();
        // The temp directory is keyed by md5, so different rule versions never share partial
        // files.
        final File orCreateDir2 = FilesDirHelper.getOrCreateDir(("adblock/" + ("tmp_" + md5)));
        pendingCallback = httpConnector;
        RetryTask retryTask = timeoutTask;
        // Removing before posting keeps only one timeout pending; repeated calls push the deadline
        // out by the file's timeout.
        MainDispatcher.handler.removeCallbacks(retryTask);
        long timeOut = adblockRuleFile.getTimeOut();
        MainDispatcher.postDelayed(retryTask, timeOut);
        if (downloading) {
            boolean enabled = DebugFlags.enabled;
            DebugFlags.LogSink.warn("DATA", "[adblock] ignore execDownload while fetching");
        } else {
            downloading = true;
            adblockRulesLoader = new AdblockRulesLoader(adblockRuleFile, orCreateDir2, orCreateDir);
            httpTaskExecutor = new TaskExecutor();
            httpDownloadTask = new DownloadTask(httpTaskExecutor);
            httpDownloadTask.aListener = adblockRulesLoader;
            String path = orCreateDir2 + "/" + adblockRuleFile.getMd5() + ".enc";
            LogFileUtils.logDebug("adblock, link" + adblockRuleFile.getLink() + " -> path:" + path);
            DownloadRequest adblockRequest = new DownloadRequest(adblockRuleFile.getLink(), path);
            currentRequest = adblockRequest;
            httpDownloadTask.start(adblockRequest);
        }
    }

    /**
     * Non-zero i means failure; the callback is told once and then cleared, and a queued task runs
     * afterwards.
     */
    public static void finishDownload(int i, String str, String str2) {
        downloading = false;
        RetryTask retryTask = timeoutTask;
        MainDispatcher.handler.removeCallbacks(retryTask);
        if (pendingCallback != null) {
            if (i != 0) {
                // on failure, fall back to the last valid rules file if one is still on disk
                Pair pair = AppPreferences.getAdblockDb();
                String path;
                if (pair != null && new File(path = (String) pair.e).isFile()) {
                    boolean enabled = DebugFlags.enabled;
                    DebugFlags.LogSink.info("DATA", "[adblock] using last valid file instead");
                } else {
                    path = null;
                }
                // With a fallback file the callback gets success with that path and is cleared, so
                // the failure status below is skipped.
                if (path != null) {
                    HttpConnector cb = pendingCallback;
                    if (cb != null) {
                        cb.onStatus(0, path, str2);
                    }
                    pendingCallback = null;
                }
            }
            HttpConnector cb2 = pendingCallback;
            if (cb2 != null) {
                cb2.onStatus(i, str, str2);
            }
            pendingCallback = null;
        }
        currentRequest = null;
        // The queued task runs after state is reset, so it may start a new download.
        DispatchRunnable nextTask = pendingTask;
        if (nextTask != null) {
            nextTask.run();
            pendingTask = null;
        }
    }

}
