/*
 * When the upgrade dialog closes, this removes its downloader from DownloadState.listeners,
 * cancels and clears its progressRef, resets its cancelled flag, and always clears
 * DownloadState.ready.
 */
package app.dialog

import android.content.DialogInterface
import app.network2.DownloadState

class DialogDismissListener(private val owner: DownloadCallback) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        owner.delegate?.let { downloader ->
            DownloadState.listeners?.remove(downloader)
            downloader.progressRef?.cancel()
            downloader.progressRef = null
            downloader.cancelled = false
        }

        DownloadState.ready = false
    }
}
