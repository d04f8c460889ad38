/*
 * Runs the user-facing side of an APK upgrade download as a DownloadListener. Progress callbacks
 * write the size text and percentage into the callback's binding. A failure logs the codes and
 * opens the store URL. A finished file has its URL, path and modification time saved in the
 * "safeshell_upgrade" store. The two end callbacks each clear cancelled and then call
 * setDownloadMode(false, ...), passing true as the second argument only for a ready file.
 */
package app.network2

import android.content.Context
import android.os.Build
import android.widget.ProgressBar
import java.io.File
import app.dialog.DownloadCallback
import app.feedback4.AppLogger
import app.install.StoreLauncher

/**
 * APK 下载。
 */
class ApkDownloader(
    val context: Context,
    val googleStoreUrl: String,
    val upgradeUrl: String?,
    val callback: DownloadCallback
) : DownloadListener {

    var failed = false

    var file: File? = null

    var progressRef: DownloadRequest? = null

    @Volatile
    var cancelled = false

    override fun onProgress(current: Long, total: Long) {
        if (total <= 0) return
        // Integer math: 5 MB of 20 MB gives 5242880*100/20971520 = 25, and the size text rounds
        // down to whole megabytes.
        val percent = if (total == 0L) 0 else (current * 100 / total).toInt()
        val sizeText = if (total == 0L) "" else "${current / 1024 / 1024} MB / ${total / 1024 / 1024} MB"
        val binding = callback.binding
        binding.progressText.text = sizeText
        val progressBar: ProgressBar = binding.progressBar
        // API 24 and later animates the bar to the new value, while older versions set it
        // directly.
        if (Build.VERSION.SDK_INT >= 24) {
            progressBar.setProgress(percent, true)
            return
        }
        progressBar.progress = percent
    }

    /**
     * Every offered file is accepted.
     */
    override fun accept(file: File): Boolean = true

    override fun onError(code: Int, responseCode: Long) {
        failed = true
        AppLogger.Logger.error("APK", "upgrade onFail: $code $responseCode")
        cancelled = false
        StoreLauncher.jumpToStore(context, googleStoreUrl)
        callback.setDownloadMode(false, false)
    }

    override fun onFileReady(file: File) {
        AppLogger.Logger.info("APK", "upgrade onSuccess: ${file.absolutePath}")
        this.file = file
        val prefs = MmkvStore.get("safeshell_upgrade")
        prefs.putString("upgrade_url", upgradeUrl)
        prefs.putString("upgrade_file", file.absolutePath)
        prefs.putLong("upgrade_file_time", file.lastModified())
        cancelled = false
        callback.setDownloadMode(false, true)
    }
}
