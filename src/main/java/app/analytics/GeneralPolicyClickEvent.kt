/*
 * Breadcrumb for policy link clicks, where the same values go both into the pair array and into
 * Gson-exposed fields.
 */
package app.analytics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.model.PageSource
import app.analytics2.Breadcrumb

class GeneralPolicyClickEvent(source: Int, buttonName: String, linkUrl: String) : Breadcrumb(
    "general_policy_click_app",
    arrayOf(
        Pair("previous_source", PageSource.getPageName(source)),
        Pair("button_name", buttonName),
        Pair("link_url", linkUrl)
    ), true, false
) {
    @field:Expose
    @field:SerializedName("button_name")
    private val buttonName: String = buttonName

    @field:Expose
    @field:SerializedName("link_url")
    private val linkUrl: String = linkUrl

    /**
     * Keeps the raw source number, while the pair array holds the page name derived from it
     * through PageSource.
     */
    @field:Expose
    @field:SerializedName("source")
    private val source: Int = source
}
