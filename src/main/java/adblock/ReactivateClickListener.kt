package adblock

import android.view.View
import app.analytics.SafenetTracker
import app.event2.SortByIndexComparator
import bus.EventBus
import listener.ClickListener

class ReactivateClickListener : ClickListener() {
    override fun onViewClick(v: View) {
        // Posts a SortByIndexComparator event; handling it is left to its subscribers.
        EventBus.instance().post(SortByIndexComparator())
        SafenetTracker.trackSafenetConfigErrorClick("reactivate")
    }
}
