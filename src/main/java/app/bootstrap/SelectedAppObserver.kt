/*
 * Copies each observed list into a new CopyOnWriteArrayList and stores it as the repository's
 * selected-apps LiveData value.
 */
package app.bootstrap

import androidx.lifecycle.Observer
import com.jalvevio.model.SelectedAppInfo
import java.util.concurrent.CopyOnWriteArrayList

class SelectedAppObserver : Observer<List<SelectedAppInfo>> {
    override fun onChanged(selectedAppInfos: List<SelectedAppInfo>) {
        SelectedAppRepository.selectedAppsLiveData.value = CopyOnWriteArrayList<SelectedAppInfo>(selectedAppInfos)
    }
}
