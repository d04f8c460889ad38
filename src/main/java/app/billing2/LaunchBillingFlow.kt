/*
 * Starts a subscription purchase by checking that the billing client supports subscriptions,
 * querying existing purchases, and then building and launching the Play billing flow on an IO
 * coroutine. start hands the queried purchases to QueryPurchaseFlow. That flow reuses the account
 * id of an earlier purchase of the same product, or fetches one through GetUuidCoroutine, then
 * asks the purchase listener for a profile id and launches. PurchaseResultLogger only logs what
 * the launch returned. Loading is switched on before the query and switched off on query failure,
 * on uid failure and after launch.
 */
package app.billing2

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import app.feedback4.AppLogger
import util.isValid

class LaunchBillingFlow(
    private val billingSource: BillingDataSource,
    private val request: BillingFlow,
    private val activity: FragmentActivity,
) {
    fun start() {
        val result = billingSource.billingClient.isFeatureSupported(
            BillingClient.FeatureType.SUBSCRIPTIONS
        )
        // Any response code other than OK skips the query and reaches subscriptionFailed in the
        // else branch, with that code and its debug message.
        val can = result.responseCode == BillingClient.BillingResponseCode.OK

        if (!can) {
            AppLogger.Logger.error("PAY", "billing not support:subscriptions, code:${result.responseCode}, reason:${result.debugMessage} ")
        }
        if (can) {
            // Loading is only turned on once subscriptions are supported.
            request.onLoadingChanged(true)
            billingSource.queryPurchases(
                { purchases ->
                    GlobalScope.launch(Dispatchers.IO) {
                        // The scope passed in is the launched IO coroutine's own scope, so run
                        // starts off the main thread.
                        QueryPurchaseFlow(this, purchases, request, billingSource, activity).run()
                    }
                },
                { failed ->
                    request.onLoadingChanged(false)
                    // A failed purchase query is reported with the billing result's own code and
                    // message.
                    request.purchaseListener.subscriptionFailed(failed.responseCode, failed.debugMessage)
                }
            )
        } else request.purchaseListener.subscriptionFailed(result.responseCode, result.debugMessage)
    }



    /**
     * 查询完成, 拉起支付流程
     */
    private class QueryPurchaseFlow(
        private val scope: CoroutineScope,
        private val purchases: List<Purchase>,
        private val request: BillingFlow,
        private val billingSource: BillingDataSource,
        private val activity: FragmentActivity,
    ) {
        suspend fun run() {
            val newProDetails = request.pro

            // 先获取旧的订单
            val oldPur = purchases.firstOrNull { pur ->
                newProDetails.productId in pur.products
            }

            // 再获取其中的uid, 使用之前的uid
            var uid = oldPur?.accountIdentifiers?.obfuscatedAccountId.orEmpty()

            AppLogger.Logger.info("PAY", "query purchase success, old purchase exists: ${oldPur != null}, productId:${newProDetails.productId}")

            // When no id can be reused, runBlocking holds this IO thread until GetUuidCoroutine
            // finishes, and its result is unpacked below.
            if (!uid.isValid()) {
                val runBlocking = runBlocking {
                    GetUuidCoroutine(billingSource, request.uidCallback).invokeSuspend()
                }

                val fetchedUid = runBlocking.getOrNull()
                // A failed fetch clears loading and reports code 2009 with the exception message,
                // so no billing flow is launched.
                if (fetchedUid == null) {
                    AppLogger.Logger.error("PAY", "generate uid failed, ${runBlocking.exceptionOrNull()?.message}")
                    request.onLoadingChanged(false)
                    request.purchaseListener.subscriptionFailed(2009, "generate uid failed, ${runBlocking.exceptionOrNull()?.message}")
                    return
                }
                uid = fetchedUid
            }

            AppLogger.Logger.info("PAY", "uid:$uid")

            // 填充数据
            val flowParamsBuilder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(arrayListOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(newProDetails)
                        .setOfferToken(request.offerToken)
                        .build()
                ))
                .setIsOfferPersonalized(true)
                .setObfuscatedAccountId(uid)

            // The listener is assigned before launchBillingFlow, so billingSource already holds
            // this request's listener when the flow starts.
            billingSource.purchaseListener = request.purchaseListener
            // The old purchase token is null when no earlier purchase of this product was found.
            val profileId = request.purchaseListener.createOrderId(uid, oldPur?.purchaseToken)
            if (profileId.isValid()) {
                val flowParams = flowParamsBuilder
                    .setObfuscatedProfileId(profileId!!)
                    .build()
                // Launch the billing flow
                val billingResult = billingSource.billingClient.launchBillingFlow(activity, flowParams)

                // Loading is cleared as soon as launchBillingFlow returns, whatever its response
                // code.
                request.onLoadingChanged(false)

                withContext(Dispatchers.IO) {
                    PurchaseResultLogger(
                        billingResult, purchases, oldPur
                    ).run()
                }
            } else {
                AppLogger.Logger.error("PAY", "create order id failed")
                request.purchaseListener.subscriptionFailed(2012, "orderId is invalid")
            }
        }
    }

    /**
     * Logs an OK launch as waiting for the purchase callback. Any other code is logged together
     * with the queried list size and whether an earlier purchase of the product existed.
     */
    private class PurchaseResultLogger(
        private val billingResult: BillingResult,
        private val purchases: List<Purchase>,
        private val purchase: Purchase?,
    ) {
        fun run() {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                AppLogger.Logger.info("PAY", "billing flow success, wait callback")
            } else {
                AppLogger.Logger.error("PAY", "purchase failed,billing result code:${billingResult.responseCode}, purchase list size:${purchases.size}, sku exists: ${purchase != null}")
            }
        }
    }
}
