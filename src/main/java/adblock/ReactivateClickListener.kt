/*
 * Handles the reactivate button: it posts a new SortByIndexComparator on the default EventBus for
 * its subscribers, then tracks the click as "reactivate".
 */
package adblock

import android.view.View
import app.analytics.trackSafenetConfigErrorClick
import app.event2.SortByIndexComparator
import org.greenrobot.eventbus.EventBus
import listener.ClickListener

class ReactivateClickListener : ClickListener() {
    override fun onViewClick(v: View) {
        EventBus.getDefault().post(SortByIndexComparator())
        trackSafenetConfigErrorClick("reactivate")
    }
}
