/*
 * Marks the search screen's installLiveData as changed whenever AppManager reports an app being
 * installed or removed.
 */
package app.multipath.ui

import android.content.pm.PackageInfo
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.utils.AppManager

class SearchAppListener(
    val activity: SearchAppActivity
) : AppManager.AppInstallCallback {

    override fun onInstalled(packageInfo: PackageInfo) {
        // Install and removal both set true, with no package details. LiveData notifies observers
        // on every set, even when the value is already true.
        activity.viewModel.value.installLiveData.value = true
    }

    override fun onRemoved(packages: List<String>) {
        activity.viewModel.value.installLiveData.value = true
    }
}
