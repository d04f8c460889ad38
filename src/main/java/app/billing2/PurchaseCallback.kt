package app.billing2

import com.android.billingclient.api.Purchase

/**
 * Receives the outcome of one purchase flow (see BillingDataSource.purchaseListener).
 */
interface PurchaseCallback {
    fun verify(purchase: Purchase)

    /**
     * message may be null, so code alone has to identify the failure.
     */
    fun subscriptionFailed(code: Int, message: String?)

    fun recoverSubscription()

    fun createOrderId(uid: String, orderId: String?): String

    fun subscriptionCancelled()
}
