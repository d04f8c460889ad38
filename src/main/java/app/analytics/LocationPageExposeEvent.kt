/*
 * Builds the location_page_expose_app breadcrumb, turning the previous page number into a name
 * through PageSource; the second constructor passes any name and pairs straight to Breadcrumb.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource

class LocationPageExposeEvent : Breadcrumb {

    constructor(previousSource: Int, appName: String, recentLocationsState: String) : super(
        "location_page_expose_app",
        arrayOf(
            "previous_source" to PageSource.getPageName(previousSource),
            "app_name" to appName,
            "recent_locations_state" to recentLocationsState
        ),
        true,
        false
    )

    constructor(name: String, pairs: Array<Pair<String, Any>?>, enabled: Boolean, immediate: Boolean) : super(
        name,
        pairs,
        enabled,
        immediate
    )
}
