/*
 * Click handler for a discount offer button. It logs an offer click event with the product, price,
 * currency, discount id and subscription state. It then starts the store purchase for the first
 * offer and records that product and offer on the fragment, so later purchase handling can read
 * them.
 */
package app.subscription2

import android.view.View
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.model.PageSource
import app.network2.SubsDiscountHelper
import listener.ClickListener
import com.android.billingclient.api.ProductDetails

class OfferButtonClickListener(
    private val fragment: SubscriptionDiscountFragment,
    private val productId: String,
    private val pricingPhase: ProductDetails.PricingPhase,
    private val discountId: String,
    private val productDetails: ProductDetails?,
    private val offerDetailsList: List<ProductDetails.SubscriptionOfferDetails>
) : ClickListener() {
    override fun onViewClick(view: View) {
        val planCurrency = pricingPhase.priceCurrencyCode
        // plan_price converts micros to whole units, e.g. 4990000 micros becomes 4.99.
        EventLogger.trackEvent(
            Breadcrumb(
                "offer_button_click_app",
                arrayOf(
                    "previous_source" to PageSource.getPageName(fragment.fromSource),
                    "product_id" to productId,
                    "plan_price" to pricingPhase.priceAmountMicros * 1.0 / 1000000,
                    "plan_price_currency" to planCurrency,
                    "discount_id" to discountId,
                    "offer_user_type" to SubsDiscountHelper.getSubscriptionState()
                ),
                true,
                true
            )
        )
        // Throws if productDetails is null, after the click has already been logged.
        // offerDetailsList must hold at least one entry.
        val productDetails = productDetails!!
        fragment.launchGpStore(productDetails, offerDetailsList[0])
        fragment.selectedProductDetails = productDetails
        fragment.selectedOffer = offerDetailsList[0]
    }
}
