/*
 * Picks at most two offers that belong to one base plan from a list of products and passes them,
 * with the product they came from, to an ActionHandler. Offers whose offerId equals planId go to
 * the front and offers with no offerId go to the back. Offers with any other offerId are dropped.
 */
package app.subscription

import com.android.billingclient.api.ProductDetails

class GroupFilterCallback(
    val callback: ActionHandler,
    val callbackToProductId: String,
    val planId: String,) : Function1<Any?, Any> {

    override operator fun invoke(p1: Any?): Any {
        val mutableList = mutableListOf<ProductDetails.SubscriptionOfferDetails>()
        var subscriptionList: ProductDetails? = null
        for (skuDetail in p1 as List<ProductDetails>) {
            skuDetail.subscriptionOfferDetails?.forEach { discount ->
                if (discount.basePlanId == callbackToProductId && mutableList.size < 2) {
                    // The product is recorded before the offer id is checked, so a product can be
                    // chosen even when none of its offers ends up in the list.
                    subscriptionList = subscriptionList ?: skuDetail
                    // Offers without an offer id go last, the wanted offer goes first
                    when (discount.offerId) {
                        null -> mutableList.add(mutableList.size, discount)
                        // Example: offers with ids null and planId, in that order, give [planId
                        // offer, null offer]. A third matching offer is ignored once the size
                        // reaches 2.
                        planId -> mutableList.add(0, discount)
                    }
                }
            }
        }
        callback.invoke(subscriptionList, mutableList)
        return Unit
    }
}
