/*
 * Starts or joins the download of an upgrade package and hands the resulting request to an
 * ApkDownloader. Download state is shared through DownloadState. Its current field holds the
 * request in flight, and manager holds a DownloadForwarder that is created on first use and reused
 * as the listener of each new DownloadTask. Only selector 1 does anything; any other value leaves
 * run without effect.
 */
package app.core

import app.boost.core2.MainDispatcher
import app.install.StoreLauncher
import app.network2.ApkDownloader
import app.network2.DownloadForwarder
import app.network2.DownloadRequest
import app.network2.DownloadState
import app.network2.DownloadTask
import app.network2.TaskExecutor

import com.jalvenex.util.ContextUtil

import java.io.File

/**
 * Kind 1: starts (or reuses) the upgrade APK download for the [ApkDownloader] in [second] from the url in [first].
 */
class ExecutorDispatchRunnable(
    @JvmField val second: Any?,
    @JvmField val selector: Int,
    @JvmField val first: Any?,
) : Runnable {

    override fun run() {
        when (selector) {
            1 -> {
                val downloader = second as ApkDownloader
                val url = first as String
                val current = DownloadState.current
                val task: DownloadRequest?
                // Reuse the running download, otherwise start a new one into the files dir
                if (current != null && current.downloading) {
                    task = DownloadState.current
                } else {
                    val request = DownloadTask(TaskExecutor())
                    var forwarder = DownloadState.manager
                    if (forwarder == null) {
                        forwarder = DownloadForwarder()
                        DownloadState.manager = forwarder
                    }
                    request.aListener = forwarder
                    val absolutePath = ContextUtil.getContext().filesDir.absolutePath
                    // The file name is fixed, so every new download targets the same path, for
                    // example <filesDir>/safeshell_upgrade.
                    val path = "$absolutePath/safeshell_upgrade"
                    val file = File(path)
                    StoreLauncher.log("upgrade, link$url -> path:$file")
                    val newTask = DownloadRequest(0, url, file.absolutePath)
                    DownloadState.current = newTask
                    request.start(newTask)
                    // The task is read back from DownloadState.current after start instead of
                    // being taken from newTask, so it picks up whatever start left in that shared
                    // field.
                    task = DownloadState.current
                }
                downloader.progressRef = task
                // A null task becomes error code 3, posted through MainDispatcher with zero delay,
                // so onError runs on the dispatcher and not inside this call.
                if (task == null) {
                    MainDispatcher.postDelayed({ downloader.onError(3, 0L) }, 0L)
                }
            }
        }
    }
}
