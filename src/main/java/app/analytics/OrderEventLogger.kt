/*
 * Sends offer-related Breadcrumbs through EventLogger, passing true for both flags. Each event
 * also carries offer_user_type, which is read from SubsDiscountHelper when the event is sent.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.model.PageSource
import app.network2.SubsDiscountHelper

object OrderEventLogger {

    /**
     * Leaves a null array slot for each missing fail code or reason. A success therefore carries
     * only is_success, duration and offer_user_type.
     */
    @JvmStatic
    fun sendOfferProductsResult(
        isSuccess: Boolean,
        failCode: Int?,
        failReason: String?,
        duration: Long
    ) {
        EventLogger.trackEvent(
            Breadcrumb(
                "offer_products_result_app",
                arrayOf(
                    "is_success" to isSuccess,
                    failCode?.let { "fail_code" to it },
                    failReason?.let { "fail_reason" to it },
                    "duration" to duration,
                    "offer_user_type" to SubsDiscountHelper.getSubscriptionState()
                ),
                true,
                true
            )
        )
    }

    @JvmStatic
    fun sendOfferOrderFail(
        pageSource: Int,
        failCode: Int,
        failReason: String,
        productId: String,
        productPrice: Long,
        productPriceCurrency: String,
        discountId: String,
        duration: Long
    ) {
        // plan_price divides productPrice by one million. Multiplying by 1.0 first makes the
        // division floating-point, so 4990000 becomes 4.99 rather than 4.
        EventLogger.trackEvent(
            Breadcrumb(
                "offer_order_fail_app",
                arrayOf(
                    "previous_source" to PageSource.getPageName(pageSource),
                    "fail_code" to failCode,
                    "fail_reason" to failReason,
                    "product_id" to productId,
                    "plan_price" to productPrice * 1.0 / 1_000000,
                    "plan_price_currency" to productPriceCurrency,
                    "discount_id" to discountId,
                    "duration" to duration,
                    "offer_user_type" to SubsDiscountHelper.getSubscriptionState()
                ),
                true,
                true
            )
        )
    }

}
