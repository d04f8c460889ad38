package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource

/**
 * The result of an order placed on the offer page; failCode and failReason are left out when null.
 */
class PurchaseResultEvent(
    pageSource: Int,
    isSuccess: Boolean,
    failCode: Int?,
    failReason: String?,
    productId: String,
    purchaseTime: Long,
    duration: Long,
) : Breadcrumb(
    "offer_order_result_app",
    arrayOf(
        "previous_source" to PageSource.getPageName(pageSource),
        "is_success" to isSuccess,
        failCode?.let { "fail_code" to it },
        failReason?.let { "fail_reason" to it },
        "product_id" to productId,
        "purchase_time" to purchaseTime,
        "duration" to duration,
    ),
    true,
    true,
)
