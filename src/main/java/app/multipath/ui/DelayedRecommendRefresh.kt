/*
 * Waits out the rest of a one-second window, then clears the recommend header's needUi flag and
 * redraws it.
 */
package app.multipath.ui

import com.jalvevio.activity.SelectLocationActivity
import kotlinx.coroutines.delay

class DelayedRecommendRefresh(
    private val delayMillis: Long,
    private val activity: SelectLocationActivity,
) {
    suspend fun run() {
        // For example, a delayMillis of 300 waits 700 ms.
        delay(1000L - delayMillis)
        activity.recommendLocationHeaderAdapter.needUi = false
        activity.recommendLocationHeaderAdapter.notifyDataSetChanged()
    }
}
