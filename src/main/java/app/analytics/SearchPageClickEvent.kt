/*
 * Builds a search page click Breadcrumb from the source page, search text, optional app name and
 * added list.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource

/**
 * buttonName is also turned into a name by PageSource.getPageName, so it takes a page-source code
 * rather than a label.
 */
class SearchPageClickEvent(pageSource: Int,searchText: String,appName:String?, addedList:List<String>,buttonName: Int):Breadcrumb(
        "search_page_click_app",
        arrayOf(
            "previous_source" to PageSource.getPageName(pageSource),
            "search_text" to searchText,
            appName?.let { "app_name" to appName},
            "added_list" to addedList,
            "button_name" to PageSource.getPageName(buttonName)
        ),
        enabled = true
    )
