/*
 * Builds either whitelist_tunl_result_app or home_marquee_click_app, depending on which
 * constructor is used.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource

class WhitelistTunnelResultEvent : Breadcrumb {

    /**
     * tunl_app is always added, even when tunnelApp is null, whereas line_selection is dropped
     * when null.
     */
    constructor(previousSource: Int, tunnelApp: String?, lineSelection: String?) : super(
        "whitelist_tunl_result_app",
        arrayOf(
            "previous_source" to PageSource.getPageName(previousSource),
            "tunl_app" to tunnelApp,
            lineSelection?.let { "line_selection" to it }
        ),
        true,
        false
    )

    constructor(id: String, text: String, buttonName: String?) : super(
        "home_marquee_click_app",
        arrayOf(
            "marquee_id" to id,
            "text" to text,
            buttonName?.let { "button_name" to it }
        ),
        true,
        false
    )
}
