/*
 * Breadcrumb for guide page button clicks that records title, number, page type and button name
 * both as pairs and as Gson-exposed fields.
 */
package app.analytics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.analytics2.Breadcrumb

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
    @field:Expose
    @field:SerializedName("num")
    private var num: Int = num

    /**
     * The constructor never sets options, so it starts out null.
     */
    @field:Expose
    @field:SerializedName("options")
    private var options: List<String>? = null

    @field:Expose
    @field:SerializedName("page_type")
    private var pageType: String = pageType

    @field:Expose
    @field:SerializedName("button_name")
    private var buttonName: String = buttonName

    /**
     * Serialized under the key title, while the pair array uses page_title for the same value.
     */
    @field:Expose
    @field:SerializedName("title")
    private var title: String = title
}
