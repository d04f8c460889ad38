package app.core

import app.boost.core2.BoostLog
import app.boost.core2.MainDispatcher
import app.glue.StringFormatter
import app.install.StoreLauncher
import app.network2.ApkDownloader
import app.network2.DownloadForwarder
import app.network2.DownloadRequest
import app.network2.DownloadState
import app.network2.DownloadTask
import app.tasks.TaskRunner

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.appsflyer.internal.AFj1rSDK
import com.jalvenex.util.ContextUtil
import com.ps.utils.InstallReceiver

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs one of several small tasks, chosen by [selector], on [second] and [first].
 */
class ExecutorDispatchRunnable(
    @JvmField val second: Any?,
    @JvmField val selector: Int,
    @JvmField val first: Any?,
) : Runnable {

    /** Hands [runnable] to [outer] when run. */
    constructor(outer: AFj1rSDK, runnable: Runnable) : this(runnable, 2, outer)

    /**
     * Branch 0 sets a null result on success, otherwise the Exception; an Error is not caught and
     * leaves the result unset.
     */
    override fun run() {
        when (selector) {
            0 -> {
                val task = second as Runnable
                val result = (first as OuterRefHolder).`this$0`
                try {
                    task.run()
                    result.set(null)
                } catch (e1: Exception) {
                    result.setException(e1)
                }
            }
            1 -> {
                val downloader = second as ApkDownloader
                val url = first as String
                val current = DownloadState.currentTask
                val task: DownloadTask?
                // Reuse the running download, otherwise start a new one into the files dir
                if (current != null && current.isActive) {
                    task = DownloadState.currentTask
                } else {
                    val request = DownloadRequest(StringFormatter())
                    var forwarder = DownloadState.forwarder
                    // The forwarder is created once and kept, so every new request shares the same
                    // listener.
                    if (forwarder == null) {
                        forwarder = DownloadForwarder()
                        DownloadState.forwarder = forwarder
                    }
                    request.listener = forwarder
                    val absolutePath = ContextUtil.instance.context.filesDir.absolutePath
                    val path = "$absolutePath/safeshell_upgrade"
                    val file = File(path)
                    BoostLog.info("upgrade, link$url -> path:$file")
                    val newTask = DownloadTask(0, url, file.absolutePath)
                    DownloadState.currentTask = newTask
                    request.start(newTask)
                    // Read back from shared state rather than using the new task, so the
                    // downloader gets whatever is current at this point.
                    task = DownloadState.currentTask
                }
                downloader.task = task
                if (task == null) {
                    // A null task is reported through a zero-delay post to the main thread rather
                    // than handled on this thread.
                    MainDispatcher.postDelayed(TaskRunner(2, downloader), 0L)
                }
            }
            2 -> {
                AFj1rSDK.g(first as AFj1rSDK, second as Runnable)
            }
            3 -> {
                InstallReceiver.flags
                val fallbackUrl = second as String
                val context = first as Context
                // The application context is passed on so the launch does not hold the caller's
                // context.
                val applicationContext = context.applicationContext
                StoreLauncher.launch(applicationContext, fallbackUrl)
                StoreLauncher.log("jumpToStore instead $fallbackUrl")
            }
            4 -> {
                val metrics = second as io.sentry.android.core.performance.d_2
                // The metrics work is posted to the main looper, so it runs on the main thread
                // whichever thread runs this.
                val handler = Handler(Looper.getMainLooper())
                val application = first as Application
                handler.post(PostedTaskRunnable(metrics, 6, application))
            }
            else -> {
                // Tags may be null; they are written under the tags.json name.
                val tags = first as ConcurrentHashMap<*, *>?
                (second as io.sentry.cache.g_2).d(tags, "tags.json")
            }
        }
    }
}
