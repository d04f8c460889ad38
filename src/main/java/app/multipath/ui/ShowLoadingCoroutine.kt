/*
 * Puts a placeholder list in the adapter when there are no selected apps and no stored bypass
 * entries, unless a placeholder list is already shown.
 */
package app.multipath.ui

import app.games.list.TunnelingInfo
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.database.AppDatabase

/**
 * Body of SelectAppActivity.showLoading: shows placeholder items while nothing is stored yet.
 */
internal class ShowLoadingCoroutine(private val activity: SelectAppActivity) {
    suspend operator fun invoke() {
        // Because && short-circuits, the database count runs on the IO context only when
        // selectedApps is empty.
        val isEmpty = activity.selectedApps.isEmpty() && CoroutineLauncher.withIoContext { AppDatabase.instance.bypassInfoDao().getCount() } == 0
        val adapter = activity.adapter
        // A type 2 item means the placeholder list is already in the adapter, and this check stops
        // a second submission.
        val isLoadingShown = adapter.currentList.any { info ->
            info.type == 2
        }

        CoroutineLauncher.withUiContext {
            if (isEmpty && !isLoadingShown) {
                val list = ArrayList<TunnelingInfo>()
                val title = activity.getString(2131886203)
                // The placeholder list is a titled type 1 item, then a type 2 item, then a type 5
                // item.
                list.add(TunnelingInfo(type = 1, text = title))
                list.add(TunnelingInfo(type = 2))
                list.add(TunnelingInfo(type = 5))
                activity.adapter.submitList(list)
            }
        }
    }
}
