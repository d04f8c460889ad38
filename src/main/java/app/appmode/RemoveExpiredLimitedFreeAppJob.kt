package app.appmode

import kotlinx.coroutines.Dispatchers
import app.subscription.AppConfig
import app.ui.text.CoroutineLauncher
import com.jalvevio.model.SelectedAppInfo

// ---- Jobs (suspend) ----

suspend fun removeExpiredLimitedFreeAppJob(selectedApps: List<SelectedAppInfo>, onComplete: Runnable?) {
    // Collects apps that are not limited-free, or whose proxy line is missing or no longer
    // limited-free; each is cleared below.
    val freeApps = mutableListOf<SelectedAppInfo>()
    for (info in selectedApps) {
        if ((!info.limitedFree || info.proxyLine == null || !info.proxyLine!!.limitedFree)) {
            freeApps.add(info)
        }
    }
    for (info in freeApps) {
        info.proxyLine = null
        AppConfig.saveSelectedApp(info)
    }
    // A null callback is skipped; otherwise it runs on the main thread (it connects from the screen).
    onComplete?.let {
        CoroutineLauncher.launch(Dispatchers.Main) { it.run() }
    }
}
