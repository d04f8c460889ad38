/*
 * Runs at most one adblock rules download at a time, using only static shared state. execDownload
 * stores the caller's listener and restarts a timeout on the main handler. If no download is
 * running, it starts a DownloadTask whose listener is an AdblockRulesLoader writing into a temp
 * directory named after the file's md5. finishDownload ends the download: it cancels the timeout
 * and reports to the stored listener, falling back to the last saved rules file on failure. It
 * then clears currentRequest and runs pendingTask once; only the downloading flag is volatile.
 */
package app.network2;

import com.jalvevio.model.AdsFreeRulesFile;

import java.io.File;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import app.boost.core2.BoostTaskFactory;
import app.boost.core2.MainDispatcher;
import app.feedback.Logger;

public final class AdblockDownloader {
    /**
     * Blocks a second download from starting; set in execDownload and cleared only by
     * finishDownload.
     */
    public static volatile boolean downloading;
    public static DownloadRequest currentRequest;
    public static AdsFreeRulesFile ruleFile;
    /**
     * Replaced on every execDownload, even one ignored because a download is running, so the
     * newest caller receives the running download's result.
     */
    public static StatusListener pendingCallback;

    @NotNull
    public static final Runnable timeoutTask = () -> {
        // A download that outlives the rule file's timeout is given up as failed.
        // finishDownload clears currentRequest, so its own later end (AdblockRulesLoader) finishes nothing.
        if (downloading) {
            Logger.warn("DATA", "[adblock] download timeout");
            finishDownload(-1, null, "timeout");
        }
    };

    /**
     * Run once by finishDownload after the download state is reset, then cleared.
     */
    public static Runnable pendingTask;

    public static final void execDownload(final AdsFreeRulesFile adblockRuleFile, final StatusListener httpConnector) {
        AdblockRulesLoader adblockRulesLoader;
        TaskExecutor httpTaskExecutor;
        DownloadTask httpDownloadTask;
        BoostTaskFactory.Companion.logDebug("adblock, execDownload download " + downloading);
        final File orCreateDir = FilesDirHelper.INSTANCE.getOrCreateDir("adblock");
        String md5 = adblockRuleFile.getMd5();
        // Temp directory per rules version, for example md5 "ab12" gives adblock/tmp_ab12 and the
        // file adblock/tmp_ab12/ab12.enc.
        final File orCreateDir2 = FilesDirHelper.INSTANCE.getOrCreateDir(("adblock/" + ("tmp_" + md5)));
        pendingCallback = httpConnector;
        Runnable retryTask = timeoutTask;
        // Removing before posting keeps just one timeout queued, and each call, ignored or not,
        // restarts the timeout window from now.
        MainDispatcher.mainHandler.removeCallbacks(retryTask);
        long timeOut = adblockRuleFile.getTimeOut();
        MainDispatcher.postDelayed(retryTask, timeOut);
        if (downloading) {
            Logger.warn("DATA", "[adblock] ignore execDownload while fetching");
        } else {
            downloading = true;
            adblockRulesLoader = new AdblockRulesLoader(adblockRuleFile, orCreateDir2, orCreateDir);
            httpTaskExecutor = new TaskExecutor();
            httpDownloadTask = new DownloadTask(httpTaskExecutor);
            httpDownloadTask.aListener = adblockRulesLoader;
            String path = orCreateDir2 + "/" + adblockRuleFile.getMd5() + ".enc";
            BoostTaskFactory.Companion.logDebug("adblock, link" + adblockRuleFile.getLink() + " -> path:" + path);
            DownloadRequest adblockRequest = new DownloadRequest(adblockRuleFile.getLink(), path);
            adblockRulesLoader.setRequest(adblockRequest);
            currentRequest = adblockRequest;
            httpDownloadTask.start(adblockRequest);
        }
    }

    /**
     * A code of 0 means success, as the fallback path shows by reporting 0; str is the result path
     * and str2 a message passed through unchanged.
     */
    public static void finishDownload(int i, String str, String str2) {
        downloading = false;
        Runnable retryTask = timeoutTask;
        MainDispatcher.mainHandler.removeCallbacks(retryTask);
        if (pendingCallback != null) {
            if (i != 0) {
                // on failure, fall back to the last valid rules file if one is still on disk
                Pair pair = AppPreferences.getAdblockDb();
                String path;
                if (pair != null && new File(path = (String) pair.getSecond()).isFile()) {
                    Logger.info("DATA", "[adblock] using last valid file instead");
                } else {
                    path = null;
                }
                // When an old file exists, the listener gets status 0 with that path and is
                // cleared, so the failure code below is never delivered.
                if (path != null) {
                    StatusListener cb = pendingCallback;
                    if (cb != null) {
                        cb.onStatus(0, path, str2);
                    }
                    pendingCallback = null;
                }
            }
            StatusListener cb2 = pendingCallback;
            if (cb2 != null) {
                cb2.onStatus(i, str, str2);
            }
            pendingCallback = null;
        }
        currentRequest = null;
        // Runs after downloading and currentRequest are reset, so it may start a new download; a
        // pendingTask it sets itself is then wiped by the following null assignment.
        Runnable nextTask = pendingTask;
        if (nextTask != null) {
            nextTask.run();
            pendingTask = null;
        }
    }

}
