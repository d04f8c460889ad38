/*
 * Loads the proxy collections for the location screen from the database and hides loading. It then
 * either starts a speed test over them or shows an error state.
 */
package app.multipath.ui

import app.network2.SpeedTestHelper
import com.jalvevio.model.ProxyCollection
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.AppModeProxyCollection
import app.ui.text.CoroutineLauncher

class VpnConfigFetcher(
    private val activity: SelectLocationActivity,
) {
    suspend fun fetch() {
        // Special mode, or a missing multipath tunneling id, uses every multipath tunneling entry.
        // Otherwise it uses the collections of the first row stored under the tunneling id, and a
        // missing row gives null.
        val collections = if (activity.isSpecialMode || activity.tunnelingInfo?.multipathTunnelingId == null) {
            @Suppress("UNCHECKED_CAST")
            (AppDatabase.instance.multipathTunnelingDao().getAllList() as List<ProxyCollection>)
        } else {
            (
                AppDatabase.instance.proxyCollectionDao().getByName(
                    activity.tunnelingInfo?.getTunnelingId() ?: "",
                ).firstOrNull() as AppModeProxyCollection?
                )?.collections
        }
        CoroutineLauncher.runOnUi {
            activity.showLoading(false)
        }
        // A null result and an empty list both lead to the error view.
        if (!collections.isNullOrEmpty()) {
            SpeedTestHelper.startSpeedTestFromCollection(collections)
        } else {
            CoroutineLauncher.runOnUi {
                activity.binding.loadingView.showError()
            }
        }
    }
}
