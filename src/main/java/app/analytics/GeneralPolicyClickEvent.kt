package app.analytics

import json.Exposed
import json.JsonKey
import app.model.PageSource
import app.analytics2.Breadcrumb

/**
 * The breadcrumb pairs send the source name, while the serialized field below keeps the raw source
 * code.
 */
class GeneralPolicyClickEvent(source: Int, buttonName: String, linkUrl: String) : Breadcrumb(
    "general_policy_click_app",
    arrayOf(
        Pair("previous_source", PageSource.nameOf(source)),
        Pair("button_name", buttonName),
        Pair("link_url", linkUrl)
    ), true, false
) {
    @field:Exposed
    @field:JsonKey("button_name")
    private val buttonName: String = buttonName

    @field:Exposed
    @field:JsonKey("link_url")
    private val linkUrl: String = linkUrl

    @field:Exposed
    @field:JsonKey("source")
    private val source: Int = source
}
