/*
 * Holds two unrelated breadcrumbs behind two constructors. The first records a sign result under
 * an event name chosen by the caller. The second always builds location_page_click_app.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource

class SignEvent : Breadcrumb {

    /**
     * The event name comes from the caller, and error_code and error_reason are included only when
     * non-null.
     */
    constructor(
        type: String,
        signType: String,
        isSuccess: Boolean,
        errorCode: Int?,
        errorReason: String?
    ) : super(
        type,
        arrayOf(
            "is_success" to isSuccess,
            "sign_type" to signType,
            errorCode?.let { "error_code" to it },
            errorReason?.let { "error_reason" to it }
        ),
        true,
        false
    )

    /**
     * The previous source number is mapped to a page name; each nullable argument adds its key
     * only when set, and the tunnel app is sent as tunl_app.
     */
    constructor(
        previousSource: Int,
        buttonName: String,
        countrySelection: String?,
        lineSelection: String?,
        tunnelApp: String?,
        isRecommended: Boolean?,
        locationType: String?
    ) : super(
        "location_page_click_app",
        arrayOf(
            "previous_source" to PageSource.getPageName(previousSource),
            "button_name" to buttonName,
            countrySelection?.let { "country_selection" to it },
            lineSelection?.let { "line_selection" to it },
            tunnelApp?.let { "tunl_app" to it },
            isRecommended?.let { "is_recommended" to it },
            locationType?.let { "location_type" to it }
        ),
        true,
        false
    )
}
