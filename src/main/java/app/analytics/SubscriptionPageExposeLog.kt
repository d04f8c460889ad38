/*
 * Builds the subscription page exposure event as a Breadcrumb whose pairs come from the companion
 * build function. previous_source joins pageSource then sourcePage, and products_id carries the
 * list object as given.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource
import app.network2.MmkvStore

class SubscriptionPageExposeLog(
    sourcePage: Int,
    pageSource: Int,
    isFreeTrial: Boolean,
    productIds: ArrayList<*>,
    linkUrl: String?,
    isOfferDisplayed: Boolean,
) : Breadcrumb(
    "subscription_page_expose_app",
    build(sourcePage, pageSource, isFreeTrial, productIds, linkUrl, isOfferDisplayed),
    true,
    true,
) {
    companion object {
        /**
         * link_url and collab_name yield null entries when absent. collab_name is looked up on
         * each construction, so a value stored later appears in the next event.
         */
        private fun build(
            sourcePage: Int,
            pageSource: Int,
            isFreeTrial: Boolean,
            productIds: ArrayList<*>,
            linkUrl: String?,
            isOfferDisplayed: Boolean,
        ) = arrayOf(
            "previous_source" to PageSource.joinPageNames(pageSource, sourcePage),
            "is_freetrial" to isFreeTrial,
            "products_id" to productIds,
            linkUrl?.let { "link_url" to it },
            MmkvStore.of("safeshell_event_log_group")
                .getString("collab_name", null)?.let { "collab_name" to it },
            "is_offer_displayed" to isOfferDisplayed,
        )
    }
}
