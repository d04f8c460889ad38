package app.analytics

import json.Exposed
import json.JsonKey
import app.analytics2.Breadcrumb

/**
 * The trailing null is an empty slot alongside the four pairs.
 */
class GuideButtonClickEvent(title: String, num: Int, pageType: String, buttonName: String) : Breadcrumb(
    "guide_button_click_app",
    arrayOf(
        Pair("page_title", title),
        Pair("num", num),
        Pair("page_type", pageType),
        Pair("button_name", buttonName),
        null
    ), true, false
) {
    @field:Exposed
    @field:JsonKey("num")
    private var num: Int = num

    /**
     * Nothing here assigns options, so it serializes as null unless set elsewhere.
     */
    @field:Exposed
    @field:JsonKey("options")
    private var options: List<String>? = null

    @field:Exposed
    @field:JsonKey("page_type")
    private var pageType: String = pageType

    @field:Exposed
    @field:JsonKey("button_name")
    private var buttonName: String = buttonName

    /**
     * Serialized under "title", whereas the breadcrumb pair uses "page_title".
     */
    @field:Exposed
    @field:JsonKey("title")
    private var title: String = title
}
