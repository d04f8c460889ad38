/*
 * During loading, when the activity's proxy list and the database table are both empty, submits a
 * three-item placeholder list (types 1, 2 and 5) on the main thread unless a type-2 item is
 * already shown. In every other case it refreshes proxy app info, but only while such an item is
 * present.
 */
package app.multipath.ui

import app.games.list.TunnelingInfo
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.database.AppDatabase

suspend fun LoadingStateJob(loading: Boolean, activity: MultipathTunnelingActivity) {
    val condition = if (loading && activity.proxyTunnelingInfoList.isEmpty()) {
        AppDatabase.instance.proxyTunnelingDao().getCount() == 0
    } else {
        false
    }

    // A type-2 item marks the placeholder as shown, which stops a second submit and gates the
    // refresh.
    val hasExisting = activity.adapter.currentList.any { it.type == 2 }
    CoroutineLauncher.runOnMain {
        if (condition) {
            if (hasExisting) return@runOnMain
            activity.adapter.submitList(
                listOf(
                    TunnelingInfo(
                        1,
                        activity.getString(com.jalvevio.R.string.VpnReminderDialog_title)
                    ),
                    TunnelingInfo(2),
                    TunnelingInfo(5)
                )
            )
        } else {
            if (!hasExisting) return@runOnMain
            activity.refreshProxyAppInfo()
        }
    }
}
