/*
 * Forwards each download progress, completion and error event to every listener currently in
 * DownloadState.listeners, doing nothing while that list is null. Separately, accept checks a
 * downloaded file by parsing it as an APK archive and comparing its package name with the running
 * app's.
 */
package app.network2

import android.util.Log
import app.feedback.Logger as AppLogger

/**
 * 下载回调转发器
 *
 * 将下载事件转发给已注册的监听器，并校验下载的 APK 是否属于本应用
 */
class DownloadForwarder : DownloadListener {
    override fun onProgress(downloadedBytes: kotlin.Long, totalBytes: kotlin.Long) {
        DownloadState.listeners?.forEach { it.onProgress(downloadedBytes, totalBytes) }
    }

    override fun accept(file: java.io.File): Boolean {
        if (!file.exists() || !file.isFile) return false
        val context = AppContext.getContextOrFallback()
        val pi = try {
            val pm = context.packageManager
            pm.getPackageArchiveInfo(file.absolutePath, 0)
        } catch (e: Exception) {
            AppLogger.error("APK", "Invalid APK File:" + Log.getStackTraceString(e))
            return false
        }
        // A missing file, a parse exception or a null package info all yield false, because a null
        // pi makes the comparison fail.
        return context.packageName == pi?.packageName
    }

    override fun onFileReady(file: java.io.File) {
        DownloadState.listeners?.forEach { it.onFileReady(file) }
    }

    override fun onError(errorCode: kotlin.Int, message: kotlin.Long) {
        DownloadState.listeners?.forEach { it.onError(errorCode, message) }
    }
}
