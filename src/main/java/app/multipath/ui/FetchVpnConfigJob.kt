package app.multipath.ui

import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.database.AppDatabase

class FetchVpnConfigJob(private val activity: MultipathTunnelingActivity) {
    suspend fun run() {
        // Only treated as empty when neither the loaded list nor the local history has entries
        val isLocalEmpty = if (activity.proxyTunnelingInfoList.isNotEmpty()) {
            false
        } else {
            AppDatabase.instance
                .proxyTunnelingDao()
                .getCount() == 0
        }

        // The count query runs on the calling dispatcher; only the view toggle is switched to the
        // main thread.
        CoroutineLauncher.withMain {
            if (isLocalEmpty) {
                // The spinner stays up only while there is nothing at all to show.
                activity.binding.loadingView.showLoading()
            } else {
                activity.binding.loadingView.hideAll()
            }
        }
    }
}
