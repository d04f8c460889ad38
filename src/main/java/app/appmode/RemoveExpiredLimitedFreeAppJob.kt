package app.appmode

import K8.m0_2
import app.callback.CompletionCallback
import app.subscription.AppConfig
import app.ui.text.CoroutineLauncher
import com.jalvevio.model.SelectedAppInfo

// ---- Jobs (suspend) ----

suspend fun removeExpiredLimitedFreeAppJob(selectedApps: List<SelectedAppInfo>, onComplete: CompletionCallback?) {
    // Collects apps that are not limited-free, or whose proxy line is missing or no longer
    // limited-free; each is cleared below.
    val freeApps = mutableListOf<SelectedAppInfo>()
    for (info in selectedApps) {
        if ((!info.limitedFree || info.proxyLine == null || !info.proxyLine!!.isLimitedFree)) {
            freeApps.add(info)
        }
    }
    for (info in freeApps) {
        info.proxyLine = null
        AppConfig.clearExpiredApp(info)
    }
    // A null callback is skipped; otherwise it runs through CoroutineLauncher with m0_2.d.
    onComplete?.let {
        CoroutineLauncher.launch(m0_2.d) { it.run() }
    }
}
