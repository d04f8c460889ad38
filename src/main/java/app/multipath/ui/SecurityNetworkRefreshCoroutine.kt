/*
 * Formats the current network type into the current_network string and puts the result in the
 * security screen's network label.
 */
package app.multipath.ui

import app.network2.NetworkTypeUtils
import app.ui.text.CoroutineLauncher
import com.jalvevio.R
import com.jalvevio.activity.SecurityActivity

suspend fun refreshNetworkState(activity: SecurityActivity) {
    // The text is built before the UI task starts, so only the assignment happens in the
    // CoroutineLauncher.runTask block.
    val networkStatus = String.format(
        activity.getString(R.string.current_network),
        NetworkTypeUtils.getRecordNetworkType("-", "Wi-Fi")
    )
    CoroutineLauncher.runTask {
        activity.binding.networkTypeText.text = networkStatus
    }
}
