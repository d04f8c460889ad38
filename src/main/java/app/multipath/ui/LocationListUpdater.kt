/*
 * Receives recent lines and app-mode collections for the location picker, pushes them into the
 * activity's lists, and logs a page-exposure event on the first applied update. The shared
 * BooleanRef holds the "already logged" flag across calls, so updaters that share one ref send a
 * single event.
 */
package app.multipath.ui

import app.analytics.LocationPageExposeEvent
import app.analytics2.EventLogger
import app.network.Resource
import app.network2.MmkvStore
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.model.AppModeProxyCollection
import com.jalvevio.model.RecentLocationsInfo
import kotlin.jvm.internal.Ref

class LocationListUpdater(
    private val activity: SelectLocationActivity,
    private val expandState: Ref.BooleanRef,
) : (List<Any>, List<Any>) -> Unit {
    override fun invoke(recentLines: List<Any>, collections: List<Any>) {
        // An empty collections list means there is nothing to apply yet, so the call is dropped.
        if (collections.isEmpty()) {
            return
        }
        val collection = (collections.first() as AppModeProxyCollection).collections
        // An empty collection is skipped while the collections resource is still LOADING. Once the
        // status changes, an empty collection is passed on.
        if (collection.isEmpty() && activity.collectionsState?.status == Resource.ConnectionStatus.LOADING) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        activity.updateLocationLists(recentLines as List<RecentLocationsInfo>, collection)
        // The expose event is only sent once.
        if (!expandState.element) {
            expandState.element = true
            // The group state is no_recentservers when there are no recent lines. Otherwise it is
            // expanded or collapsed, based on the stored expand_recent_location flag, which
            // defaults to expanded when it is unset.
            val groupState = if (recentLines.isEmpty()) {
                "no_recentservers"
            } else {
                MmkvStore
                    .getGroup("safeshell_ui_group")
                    .getBoolean("expand_recent_location", true)
                    .let { if (it) "expanded" else "collapsed" }
            }
            EventLogger.trackEvent(
                LocationPageExposeEvent(
                    activity.mode,
                    activity.tunnelingInfo?.getTunnelingName() ?: "",
                    groupState,
                ),
            )
        }
    }
}
