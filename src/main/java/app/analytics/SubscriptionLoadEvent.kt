package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource

/**
 * Logged when the subscription page finishes loading its plans, successfully or not; the fail
 * slots and link_url are left out when null.
 */
class SubscriptionLoadEvent(
    sourcePage: Int,
    pageSource: Int,
    fromSource: Int,
    isSuccess: Boolean,
    errorMessage: String?,
    errorCode: Int?,
    fetchDuration: Long,
    linkUrl: String?,
) : Breadcrumb(
    "subscription_products_result_app",
    arrayOf(
        "previous_source" to PageSource.joinPageNames(pageSource, sourcePage),
        "is_success" to isSuccess,
        errorCode?.let { "fail_code" to it },
        errorMessage?.let { "fail_reason" to it },
        "duration" to fetchDuration,
        linkUrl?.let { "link_url" to it },
    ),
    true,
)
