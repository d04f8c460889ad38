package app.multipath.ui

import android.content.pm.PackageInfo
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.utils.AppManager

/**
 * Any install or package update marks the search list stale by pushing true to installLiveData.
 */
class SearchAppListener(
    val activity: SearchAppActivity
) : AppManager.AppInstallCallback {

    override fun onPackageInstalled(packageInfo: PackageInfo) {
        activity.viewModel.installLiveData.i(true)
    }

    /**
     * The package list itself is ignored; one signal covers any number of updated packages.
     */
    override fun onPackagesUpdated(packages: List<String>) {
        activity.viewModel.installLiveData.i(true)
    }
}
