/*
 * Builds expose and result Breadcrumbs, each constructor choosing its own event name and parameter
 * pairs and passing true.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource

class AnnouncementExposeEvent : Breadcrumb {
    constructor(from: String, noticeId: String, marqueeId: String?, countryCode: String?):super(
        "message_page_expose_app",
        arrayOf(
            "previous_source" to from,
            "notice_id" to noticeId,
           marqueeId?.let{ "marquee_id" to marqueeId },
            countryCode?.let { "country_code" to countryCode }
        ),
        enabled = true
    )

    /**
     * A failure with failCode 3 and no reason, product or renew time yields is_success false,
     * fail_code 3, three null slots, then duration.
     */
    constructor(pageSource:Int, isSuccess:Boolean, failCode: Int?, failReason: String?, productId: String?, planRenewTime:Long?, duration:Long): super(
        "subscription_recovery_result_app",
        arrayOf("page_name" to PageSource.getPageName(pageSource),
            "is_success" to isSuccess,
            failCode?.let{ "fail_code" to failCode},
            failReason?.let {"fail_reason" to failReason},
            productId?.let { "product_id" to productId},
            planRenewTime?.let { "plan_renew_time" to planRenewTime},
            "duration" to duration),
        true
    )
    /**
     * The state and page_title values are fixed, so only the source and outcome vary between
     * calls.
     */
    constructor(pageSource:Int, isSuccess:Boolean): super(
        "general_auth_result_app",
        arrayOf("previous_source" to PageSource.getPageName(pageSource),"is_success" to isSuccess,"state" to "dialog","page_title" to "vpn_auth"),
        true
    )

    /**
     * Reuses the first constructor with previous_source "order_cancel" and no marquee or country.
     */
    constructor(noticeId: String): this("order_cancel",noticeId,null,null)
}
