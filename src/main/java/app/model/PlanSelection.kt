package app.model

import com.android.billingclient.api.ProductDetails

/** One subscription plan row of the subscription page: the offer, whether it has an intro price, and whether it is picked. */
data class PlanSelection(
    val offer: ProductDetails.SubscriptionOfferDetails,
    val hasIntroOffer: Boolean,
    var isSelected: Boolean,
)
