/*
 * Builds the subscription order failure event. The constructor forwards every argument to the
 * companion build function, and the pairs array it returns becomes the Breadcrumb payload, with
 * both trailing flags set to true. Optional inputs that are null become null entries instead of
 * pairs. As a result, link_url, the free-trial fields, discount_id and collab_name are paired only
 * when they have a value.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource
import app.network2.MmkvStore

class SubscriptionOrderFailLog(
    sourcePage: Int,
    pageSource: Int,
    linkUrl: String?,
    failCode: Int,
    failReason: String,
    isFreeTrial: Boolean,
    freeTrialDurationUnit: String?,
    freeTrialDurationCount: Int?,
    productId: String,
    planDurationUnit: String,
    planDurationCount: Int,
    planPriceMicros: Long,
    planPriceCurrency: String,
    discountId: String?,
    duration: Long,
) : Breadcrumb(
    "subscription_order_fail_app",
    build(
        sourcePage, pageSource, linkUrl, failCode, failReason, isFreeTrial,
        freeTrialDurationUnit, freeTrialDurationCount, productId, planDurationUnit,
        planDurationCount, planPriceMicros, planPriceCurrency, discountId, duration,
    ),
    true,
    true,
) {
    companion object {
        /**
         * previous_source joins pageSource and sourcePage in that order. plan_price multiplies by
         * 1.0 first so that the division is done in Double; for example, 4990000 micros gives
         * 4.99. collab_name is read from the event-log store each time an event is built, so it
         * reflects the value stored at that moment.
         */
        private fun build(
            sourcePage: Int,
            pageSource: Int,
            linkUrl: String?,
            failCode: Int,
            failReason: String,
            isFreeTrial: Boolean,
            freeTrialDurationUnit: String?,
            freeTrialDurationCount: Int?,
            productId: String,
            planDurationUnit: String,
            planDurationCount: Int,
            planPriceMicros: Long,
            planPriceCurrency: String,
            discountId: String?,
            duration: Long,
        ) = arrayOf(
            "previous_source" to PageSource.joinPageNames(pageSource, sourcePage),
            linkUrl?.let { "link_url" to it },
            "fail_code" to failCode,
            "fail_reason" to failReason,
            "is_freetrial" to isFreeTrial,
            freeTrialDurationUnit?.let { "freetrial_duration_unit" to it },
            freeTrialDurationCount?.let { "freetrial_duration_count" to it },
            "product_id" to productId,
            "plan_duration_unit" to planDurationUnit,
            "plan_duration_count" to planDurationCount,
            "plan_price" to planPriceMicros * 1.0 / 1000000,
            "plan_price_currency" to planPriceCurrency,
            discountId?.let { "discount_id" to it },
            "duration" to duration,
            MmkvStore.of("safeshell_event_log_group")
                .getString("collab_name", null)?.let { "collab_name" to it },
        )
    }
}
