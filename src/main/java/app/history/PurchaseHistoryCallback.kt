package app.history

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.CompletableDeferred

/** Completes with the purchase token of the last subscription purchase ("" when there is none). */
class PurchaseHistoryCallback(private val deferred: CompletableDeferred<Result<String>>) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            deferred.complete(Result.success(purchases.maxByOrNull { it.purchaseTime }?.purchaseToken.orEmpty()))
        } else {
            deferred.complete(Result.failure(Throwable("query history purchases failed, code:${billingResult.responseCode}, ${billingResult.debugMessage}")))
        }
    }
}
