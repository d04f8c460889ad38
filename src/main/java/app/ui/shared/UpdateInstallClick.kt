/*
 * Handles the click on an update dialog's install action. If the dialog's delegate has a network
 * upgrade URL and has not failed, it looks for an already downloaded package, first on the
 * delegate and then in the "safeshell_upgrade" store. With no package it starts a background
 * download once and puts the delegate's callback into download mode; with a package that exists it
 * launches installation. When none of this happens, it opens the store at the dialog's url, and
 * shows a "no store found" dialog if that also fails.
 */
package app.ui.shared

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import app.boost.core2.BuildUtils
import com.jalvevio.R
import app.network2.DownloadState
import app.network2.MmkvStore
import app.network2.ThreadPools
import app.core.ExecutorDispatchRunnable
import app.dialog.AlertDialogBuilder
import app.dialog.DownloadCallback
import app.install.InstallApkTask
import app.install.StoreLauncher
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpdateInstallClick(
    private val owner: Any,
    private val kind: Int,
    private val extra: Any,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            else -> {
                // owner must be a DownloadCallback and extra a Context; this context is used only
                // for the store fallback, while installs use the delegate's own context.
                val dialog = owner as DownloadCallback
                val context = extra as Context
                val version = dialog.delegate
                var old = 0
                // true when an install or a download was started for the update
                val ref = version?.let { echoDownloader ->
                    val url = echoDownloader.upgradeUrl
                    // A null URL, a non-network URL or a failed delegate gives false, which leads
                    // to the store fallback.
                    if (url != null &&
                        URLUtil.isNetworkUrl(url) &&
                        !echoDownloader.failed
                    ) {
                        var file = echoDownloader.file
                        if (file == null) {
                            // Reuse a package saved earlier for the same URL while the file is unchanged
                            val mmkvStore = MmkvStore.of("safeshell_upgrade")
                            // The saved file is reused only when the stored URL matches exactly
                            // (case-sensitive) and the file's lastModified equals the saved time;
                            // a missing time reads as 0.
                            val equal = mmkvStore.getString("upgrade_url", null).equals(echoDownloader.upgradeUrl, ignoreCase = false)
                            if (equal) {
                                val readStream = mmkvStore.getString("upgrade_file", null)
                                if (readStream != null) {
                                    var file3: File? = File(readStream)
                                    if (file3!!.lastModified() == mmkvStore.getLong("upgrade_file_time", 0L)) {
                                        echoDownloader.file = file3
                                    } else {
                                        file3 = null
                                    }
                                    file = file3
                                } else {
                                    file = null
                                }
                            } else {
                                file = null
                            }
                        }
                        if (file == null) {
                            // cancelled is set to true before the download is queued, so later
                            // clicks only switch the callback to download mode and never start a
                            // second download.
                            if (!echoDownloader.cancelled) {
                                echoDownloader.cancelled = true
                                // The shared listener list is created on first use, and the
                                // delegate is added to it before the runnable is queued.
                                if (DownloadState.listeners == null) {
                                    DownloadState.listeners = ArrayList()
                                }
                                val listeners = DownloadState.listeners
                                if (listeners != null) {
                                    listeners.add(echoDownloader)
                                }
                                val executorDispatchRunnable =
                                    ExecutorDispatchRunnable(echoDownloader, 1, url)
                                ThreadPools.execute2(
                                    executorDispatchRunnable,
                                    executorDispatchRunnable.toString(),
                                )
                            }
                            val callback = echoDownloader.callback
                            callback.setDownloadMode(true, false)
                            // Starting a download, or one already running, counts as handled, so
                            // the store fallback is skipped.
                            true
                        } else {
                            StoreLauncher.fallbackUrl = echoDownloader.googleStoreUrl
                            val context2 = echoDownloader.context
                            if (file.exists()) {
                                if (!BuildUtils.isAtLeastNougat()) {
                                    val intent = Intent("android.intent.action.VIEW")
                                    intent.setDataAndType(
                                        Uri.parse("file://" + file.path),
                                        "application/vnd.android.package-archive",
                                    )
                                    intent.addFlags(268435456)
                                    StoreLauncher.startIntent(context2, intent)
                                } else {
                                    // On Nougat and later a content Uri is built with the
                                    // authority packageName + ".provider"; e.g. package a.b gives
                                    // a.b.provider.
                                    val uri: Uri? = try {
                                        val stringBuilder = StringBuilder()
                                        stringBuilder.append(context2.packageName)
                                        stringBuilder.append(".provider")
                                        FileProvider.getUriForFile(context2, stringBuilder.toString(), file)
                                    } catch (th: IllegalArgumentException) {
                                        // If FileProvider rejects the file, the VM policy is
                                        // replaced with one that has no checks before a raw file
                                        // Uri is used; any other error is logged and yields no
                                        // Uri, so the click is not handled.
                                        val builder = StrictMode.VmPolicy.Builder().build()
                                        StrictMode.setVmPolicy(builder)
                                        Uri.fromFile(file)
                                    } catch (th: Throwable) {
                                        StoreLauncher.log("install fail $th")
                                        null
                                    }
                                    if (uri != null) {
                                        // Installation runs on the IO dispatcher in GlobalScope;
                                        // the click returns true without waiting for it.
                                        GlobalScope.launch(Dispatchers.IO) {
                                            InstallApkTask(context2, uri).install()
                                        }
                                        true
                                    } else {
                                        false
                                    }
                                }
                            } else {
                                false
                            }
                        }
                    } else {
                        false
                    }
                }
                // Only a value exactly equal to true marks the click as handled; a null delegate
                // or false leaves old at 0.
                if (ref == true) {
                    old = 1
                }
                // jumpToStore runs only when nothing was handled, and the dialog is built on the
                // DownloadCallback's context only if it returns false.
                if (old == 0 && !StoreLauncher.jumpToStore(context, dialog.url)) {
                    val componentActivity2 = dialog.context
                    val alertDialogBuilder = AlertDialogBuilder(componentActivity2)
                    alertDialogBuilder.setTitle(R.string.main_no_store_found)
                    alertDialogBuilder.addOption(R.string.confirm, null, true)
                    alertDialogBuilder.show()
                }
                return Unit
            }
        }
    }
}
