/*
 * Breadcrumbs for sign-page and blacklist-page button clicks, with each constructor fixing its own
 * event name.
 */
package app.analytics

import app.model.PageSource
import app.analytics2.Breadcrumb

class SignPageClickEvent : Breadcrumb {

    /**
     * A non-null previousSource wins, and the numeric source is turned into a page name only when
     * previousSource is null.
     */
    constructor(source: Int, buttonName: String, previousSource: String?) : super(
        "sign_page_click_app",
        arrayOf(
            Pair("previous_source", previousSource ?: PageSource.getPageName(source)),
            Pair("button_name", buttonName)
        ), true, false
    )

    constructor(buttonName: String, tunlApp: String?) : super(
        "blacklist_page_click_app",
        arrayOf(
            Pair("button_name", buttonName),
            if (tunlApp != null) Pair("tunl_app", tunlApp) else null
        ), true, false
    )
}
