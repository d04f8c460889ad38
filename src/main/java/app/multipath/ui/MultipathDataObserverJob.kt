/*
 * When the data has changed and the proxy tunneling table is empty, acts on the pending config
 * request's status. Success refreshes proxy app info, and failure or error shows the loading
 * view's error on the main thread. Any other status, including a null one when no request is
 * pending, does nothing.
 */
package app.multipath.ui

import app.feedback4.AppLogger
import app.network.Resource
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.database.AppDatabase

suspend fun MultipathDataObserverJob(changed: Boolean, activity: MultipathTunnelingActivity) {
    if (!changed) return

    val dbEmpty = AppDatabase.instance.proxyTunnelingDao().getCount() == 0

    if (!dbEmpty) return
    AppLogger.Logger.info("UI", "app mode config page: app list is empty")
    val status = activity.pendingConfigRequest?.status
    when (status) {
        Resource.ConnectionStatus.SUCCESS -> activity.refreshProxyAppInfo()
        Resource.ConnectionStatus.FAILED -> CoroutineLauncher.runOnMain { activity.binding.loadingView.showError() }
        Resource.ConnectionStatus.ERROR -> CoroutineLauncher.runOnMain { activity.binding.loadingView.showError() }
        else -> return
    }
}
