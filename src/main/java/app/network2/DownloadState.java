/*
 * Static holder for shared download state (manager, listeners, readiness, current request) plus a
 * listener interface that receives version-check results.
 */
package app.network2;

import java.util.ArrayList;

import app.version.VersionCheckResult;

public final class DownloadState {

    public static boolean isChecking;

    public static DownloadForwarder manager;

    public static ArrayList<DownloadListener> listeners;

    public static volatile boolean ready;

    public static volatile DownloadRequest current;

    // 下载状态监听器
    public interface DownloadStateListener {
        void onStateChanged(VersionCheckResult info);
    }
}
