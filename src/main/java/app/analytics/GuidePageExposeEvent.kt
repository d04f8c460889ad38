package app.analytics

import json.Exposed
import json.JsonKey
import app.analytics2.Breadcrumb

class GuidePageExposeEvent(num: Int, title: String) : Breadcrumb(
    "guide_page_expose_app",
    arrayOf(Pair("num", num), Pair("page_title", title), Pair("page_type", "display")), true, false
) {
    @field:Exposed
    @field:JsonKey("num")
    private var num: Int = num

    /**
     * The JSON key is "pageType", unlike the "page_type" breadcrumb key; the value is fixed to
     * "display".
     */
    @field:Exposed
    @field:JsonKey("pageType")
    private var pageType: String = "display"

    @field:Exposed
    @field:JsonKey("title")
    private var title: String = title
}
