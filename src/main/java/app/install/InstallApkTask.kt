/*
 * Streams the APK at a content Uri into a PackageInstaller full-install session and commits it,
 * with the result delivered as a broadcast to InstallReceiver. ApkSizeReader supplies the byte
 * length declared for the session write. Any Throwable along the way is logged through
 * StoreLauncher, and when StoreLauncher.fallbackUrl is set the store page is opened on the main
 * dispatcher instead.
 */
package app.install

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import app.files.ApkSizeReader
import com.ps.utils.InstallReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * APK 安装任务
 */
@Suppress("DEPRECATION")
internal class InstallApkTask(
    private val context: Context,
    private val uri: Uri
) {

    fun install() {
        try {
            val packageInstaller = context.packageManager.packageInstaller
            val contentResolver = context.contentResolver
            // Context and uri are assigned before size is read inside run, so the reader sees this
            // task's values.
            val fileSize = ApkSizeReader().run {
                this.context = this@InstallApkTask.context
                this.uri = this@InstallApkTask.uri
                size
            }
            val params =
                PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            val sessionId = packageInstaller.createSession(params)
            val session = packageInstaller.openSession(sessionId)
            // If the resolver returns a null stream, the copy is skipped, but the session is still
            // committed below.
            contentResolver.openInputStream(uri)?.use { ins ->
                session.openWrite("safeshell_apk", 0, fileSize).use { out ->
                    ins.copyTo(out)
                    // Flushes the written bytes to disk before commit.
                    session.fsync(out)
                }
            }
            val intent = Intent(context, InstallReceiver::class.java)
            val pendingIntent =
                PendingIntent.getBroadcast(context, 3439, intent, PendingIntent.FLAG_MUTABLE)
            session.commit(pendingIntent.intentSender)
            session.close()
        } catch (e: Throwable) {
            StoreLauncher.log("install fail $e fallbackUrl=${StoreLauncher.fallbackUrl}")
            val fallbackUrl = StoreLauncher.fallbackUrl
            if (fallbackUrl != null) GlobalScope.launch(Dispatchers.Main) {
                StoreLauncher.jumpToStore(context, fallbackUrl)
            }
        }
    }

}
