package app.billing2

import com.android.billingclient.api.ProductDetails

/** One purchase request: the product, the chosen offer and the listeners of its flow. */
class BillingFlow(
    val pro: ProductDetails,
    val offerToken: String,
    val onLoadingChanged: (Boolean) -> Unit,
    val uidCallback: OrderIdProvider,
    val purchaseListener: PurchaseCallback,
)
