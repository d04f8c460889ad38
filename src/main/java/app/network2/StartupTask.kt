/*
 * Runnable that performs one of two startup steps chosen by action: 0 unregisters and clears the
 * fission check callback, and any other value registers the selected-app observer.
 */
package app.network2

import app.bootstrap.SelectedAppRepository
import com.jalvevio.database.AppDatabase
import com.jalvevio.BuildConfig
import com.jalvevio.model.SelectedAppInfo
import androidx.lifecycle.LiveData
class StartupTask(private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                FissionHelper.fissionCheckCallback?.let {
                    AppState.listeners?.remove(it)
                }
                FissionHelper.fissionCheckCallback = null
            }
            else -> {
                if (!SelectedAppRepository.loaded) {
                    // The flag is set before observing so that a second run does not add another
                    // forever observer. observeForever has no lifecycle owner, so the observer
                    // stays registered until it is removed.
                    SelectedAppRepository.loaded = true
                    (AppDatabase.instance.selectedAppInfoDao().observeAll() as LiveData<List<SelectedAppInfo>>).observeForever(SelectedAppRepository.selectedAppObserver)
                    // outside release builds, observing from a secondary process fails fast
                    if (BuildConfig.BUILD_TYPE != "release" && !AppContext.isMainProcess()) {
                        throw IllegalArgumentException("observeForever only working at main process.use getSelectedAppDao directly")
                    }
                }
            }
        }
    }
}
