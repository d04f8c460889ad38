/*
 * Breadcrumb for a guide page being shown, with the page type fixed to display.
 */
package app.analytics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.analytics2.Breadcrumb

class GuidePageExposeEvent(num: Int, title: String) : Breadcrumb(
    "guide_page_expose_app",
    arrayOf(Pair("num", num), Pair("page_title", title), Pair("page_type", "display")), true, false
) {
    @field:Expose
    @field:SerializedName("num")
    private var num: Int = num

    /**
     * The serialized key here is pageType, not page_type as in the pair array.
     */
    @field:Expose
    @field:SerializedName("pageType")
    private var pageType: String = "display"

    @field:Expose
    @field:SerializedName("title")
    private var title: String = title
}
