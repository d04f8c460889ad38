/*
 * Adapts one Kotlin callback to three listener interfaces. A product-details response is logged
 * and passed on to it, and the result callback and the consent button callback hand their values
 * to it unchanged.
 */
package app.billing2

import app.feedback4.AppLogger
import app.product.ProductDetailsResult
import app.tasks.ProductDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent

class ProductDetailsCallback(val callback: Function1<Any?, Unit>) : ProductDetailsListener, OnButtonClickedCallback {
    fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetails: ProductDetailsResult
    ) {
        // On OK, the details list is forwarded after a summary of offer entries is logged; on any
        // other code, an empty list is forwarded instead, so the callback receives a list on both
        // paths.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val offers = StringBuilder()
                for (productDetail in productDetails.productDetailsList) {
                    val offerDetails = productDetail.h
                    if (offerDetails != null) {
                        // The index starts again at zero for each product, so commas go only
                        // between entries taken from the same product's list.
                        for ((count, offer) in offerDetails.withIndex()) {
                            if (count > 0) {
                                offers.append(",")
                            }
                            offers.append(offer.a)
                            // A slash and this member are appended only when it is not null.
                            offer.b?.let { offers.append("/$it") }
                        }
                    }
                }
                AppLogger.logger.debug("PAY", "query product detail success, [$offers]")
                callback(productDetails.productDetailsList)
            }
            else -> {
                AppLogger.logger.error("PAY", "query product detail failed, responseCode:" + billingResult.responseCode)
                callback(listOf<Any>())
            }
        }
    }

    override fun onResult(any: Any?) {
        callback(any)
    }

    override fun onButtonClicked(it: CmpButtonEvent) {
        AppLogger.logger.debug("UI", "[CMP] init: onButtonClickedCallback: $it called.")
        callback(it)
    }

}
