/*
 * Builds click Breadcrumbs, each constructor with its own event name and parameter pairs, all
 * enabled.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource

class AnnouncementClickEvent : Breadcrumb {
    /**
     * Each nullable argument that is null leaves a null slot in the array instead of a pair. With
     * only buttonName given, the array holds previous_source, notice_id, null, button_name, null,
     * null.
     */
    constructor(from: String, noticeId: String, buttonName: String?, linkUrl: String?, marqueeId: String?, countryCode: String?)
            :super(
        "message_button_click_app",
        arrayOf(
            "previous_source" to from,
            "notice_id" to noticeId,
            marqueeId?.let { "marquee_id" to marqueeId },
            buttonName?.let { "button_name" to buttonName },
            linkUrl?.let { "link_url" to linkUrl },
            countryCode?.let { "country_code" to countryCode }
        ),
        enabled = true
    )

    constructor(pageName: String) : super(
        "subscription_recovery_click_app",
        arrayOf("page_name" to pageName),
        true
    )

    constructor(pageSource: Int): super(
        "general_auth_expose_app",
        arrayOf("previous_source" to PageSource.getPageName(pageSource), "state" to "dialog","page_title" to "vpn_auth"),
        true
    )
    /**
     * Fixes previous_source to "order_cancel" and passes null for the marquee and country slots.
     */
    constructor(noticeId: String, buttonName: String?, linkUrl: String?): this("order_cancel", noticeId, buttonName, linkUrl, null, null)

}
