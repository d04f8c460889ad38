/*
 * Breadcrumb events for the GDPR consent page and the membership page, with each constructor
 * choosing its event name. The consent event maps the numeric source to a page name through
 * PageSource and records the enabled and disabled vendor and purpose lists as given.
 */
package app.analytics

import app.model.PageSource
import app.analytics2.Breadcrumb

class GdprAuthEvent : Breadcrumb {

    constructor(
        source: Int,
        buttonName: String,
        enabledVendors: List<*>,
        disabledVendors: List<*>,
        enabledPurposes: List<*>,
        disabledPurposes: List<*>
    ) : super(
        "gdpr_auth_click_app",
        arrayOf(
            Pair("previous_source", PageSource.getPageName(source)),
            Pair("button_name", buttonName),
            Pair("vendor_on", enabledVendors),
            Pair("vendor_off", disabledVendors),
            Pair("purpose_on", enabledPurposes),
            Pair("purpose_off", disabledPurposes)
        ), true, false
    )

    /**
     * Logs membership_page_click_app rather than a GDPR event, with the button name and email
     * account.
     */
    constructor(buttonName: String, emailAccount: String) : super(
        "membership_page_click_app",
        arrayOf(Pair("button_name", buttonName), Pair("email_account", emailAccount)), true, false
    )

    constructor(eventName: String, pairs: Array<Pair<String, Any>?>, primaryFlag: Boolean, secondaryFlag: Boolean) :
            super(eventName, pairs, primaryFlag, secondaryFlag)
}
