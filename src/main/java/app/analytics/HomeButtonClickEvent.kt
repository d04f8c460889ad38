/*
 * Breadcrumb events for home-screen and whitelist-page button clicks, with each constructor using
 * its own event name. Optional arguments default to null and are logged only when given, because
 * each one becomes a pair only if non-null and leaves a null slot otherwise.
 */
package app.analytics

import app.network2.SubsDiscountHelper
import app.analytics2.Breadcrumb

class HomeButtonClickEvent : Breadcrumb {

    /**
     * offer_user_type is read from SubsDiscountHelper during construction, so it reflects the
     * subscription state at the moment the event is built. For example, passing only buttonName
     * and isConnected yields three pairs.
     */
    constructor(
        buttonName: String,
        isConnected: Boolean,
        countrySelection: String? = null,
        lineSelection: String? = null,
        blackList: ArrayList<*>? = null,
        whiteList: String? = null,
        domainCount: Int? = null
    ) : super(
        "home_button_click_app",
        arrayOf(
            Pair("button_name", buttonName),
            Pair("is_connected", isConnected),
            Pair("offer_user_type", SubsDiscountHelper.getSubscriptionState()),
            if (countrySelection != null) Pair("country_selection", countrySelection) else null,
            if (lineSelection != null) Pair("line_selection", lineSelection) else null,
            if (blackList != null) Pair("black_list", blackList) else null,
            if (whiteList != null) Pair("white_list", whiteList) else null,
            if (domainCount != null) Pair("domain_count", domainCount) else null
        ), true, false
    )

    /**
     * A call with only a button name resolves to this constructor, because the home constructor
     * requires isConnected.
     */
    constructor(
        buttonName: String,
        tunlApp: String? = null,
        lineSelection: String? = null,
        domainName: String? = null
    ) : super(
        "whitelist_page_click_app",
        arrayOf(
            Pair("button_name", buttonName),
            if (tunlApp != null) Pair("tunl_app", tunlApp) else null,
            if (lineSelection != null) Pair("line_selection", lineSelection) else null,
            if (domainName != null) Pair("domain_name", domainName) else null
        ), true, false
    )

    constructor(eventName: String, pairs: Array<Pair<String, Any>?>, primaryFlag: Boolean, secondaryFlag: Boolean) :
            super(eventName, pairs, primaryFlag, secondaryFlag)
}
