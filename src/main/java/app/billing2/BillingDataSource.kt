/*
 * Connects a single billing client and reconnects it with doubling delays after disconnects or
 * retryable setup failures. It routes purchase updates to a one-shot PurchaseCallback. A
 * successful setup triggers a billing config fetch, and getCountryCode also uses that fetch when
 * no stored country code exists. Queries for product details, active subscriptions and purchase
 * history first check readiness or feature support, then report through callbacks or a suspended
 * Result. purchaseListener must be set before a purchase flow starts, because onPurchasesUpdated
 * clears it after handling any single update.
 */
package app.billing2

import com.jalvevio.BuildConfig

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.analytics2.EventLogger
import app.coroutines.BillingStateEvent
import app.ui.text.CoroutineLauncher
import app.feedback4.AppLogger
import app.history.PurchaseHistoryCallback
import app.network2.MmkvStore
import app.subscription.SubscriptionRepository
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.jalvevio.core.GVApplication
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Wraps one billing client for the app and receives its purchase updates and setup callbacks
 * through the PurchasesUpdatedListener and BillingClientStateListener interfaces.
 */
class BillingDataSource(
    application: GVApplication,
    setupListener: () -> Unit,
    private val syncSubscriptionAction: () -> Unit,
    onErrorListener: () -> Unit,
) : BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Built once in init with this object as the purchase listener; every query and reconnect goes
     * through this client.
     */
    val billingClient: BillingClient

    /**
     * Delay before the next reconnect attempt. It doubles after each scheduled attempt up to 15
     * minutes and goes back to 1000 ms after a successful setup.
     */
    private var retryDelayMs = 1000L
    /**
     * Elapsed-realtime moment when the pending reconnect fires; 0 means none has been scheduled
     * yet. Reconnect requests that arrive before this moment are dropped.
     */
    private var retryDeadlineMs: Long = 0L
    /**
     * Receives the outcome of one purchase flow. onPurchasesUpdated sets it back to null after
     * each update, so it must be assigned again before the next flow.
     */
    var purchaseListener: PurchaseCallback? = null

    init {
        val builder = BillingClient.newBuilder(application)
        builder.setListener(this)
        builder.enablePendingPurchases()
        billingClient = builder.build()
        // Starting the connection off the constructor's thread; the result arrives later in
        // onBillingSetupFinished or onBillingServiceDisconnected.
        CoroutineLauncher.launch(GlobalScope) {
            billingClient.startConnection(this@BillingDataSource)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        AppLogger.Logger.info("PAY", "purchase update, billing result code:${billingResult.responseCode}, debug message:${billingResult.debugMessage}")
        // 0 = OK, 7 = ITEM_ALREADY_OWNED, 1 = USER_CANCELED are not reported as errors
        if (billingResult.responseCode != 0
            && billingResult.responseCode != 7
            && billingResult.responseCode != 1
        ) {
            // This is reported before the when below, so codes such as -1 or 4 reach
            // subscriptionFailed as well as their own branch.
            purchaseListener?.subscriptionFailed(billingResult.responseCode, billingResult.debugMessage)
        }

        when (billingResult.responseCode) {
            // SERVICE_DISCONNECTED
            -1 -> {
                retryBillingServiceConnectionWithExponentialBackoff()
                AppLogger.Logger.error("PAY", "error,billing service disconnected")
            }
            // OK
            0 -> {
                // A null list with OK is only logged, and the listener is still cleared
                // afterwards.
                if (purchases != null) {
                    purchases.forEach {
                        // Pending purchases are skipped here, but they are still in the list
                        // posted to BillingStateEvent below.
                        if (it.purchaseState != Purchase.PurchaseState.PENDING) {
                            // An acknowledged purchase only needs the user's subscription state
                            // refreshed; an unacknowledged one is first handed to the listener for
                            // verification.
                            if (it.isAcknowledged) {
                                AppLogger.Logger.info("PAY", "process purchase success, sync user info")
                                syncSubscriptionAction.invoke()
                            } else {
                                val uuid = it.accountIdentifiers?.obfuscatedAccountId
                                AppLogger.Logger.info("PAY", "purchase success, wait verify, orderId=$uuid")
                                purchaseListener?.verify(it)
                            }
                        }
                    }
                    // The whole list, pending entries included, is posted from a coroutine, so
                    // observers may see it after this method has returned.
                    CoroutineLauncher.launch(GlobalScope) {
                        BillingStateEvent.post(purchases)
                    }
                } else {
                    AppLogger.Logger.info("PAY", "Null Purchase List Returned from OK response!")
                }
            }
            // USER_CANCELED
            1 -> {
                AppLogger.Logger.info("PAY", "user cancel")
                purchaseListener?.subscriptionCancelled()
            }
            // FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE,
            // DEVELOPER_ERROR, ERROR, ITEM_NOT_OWNED
            -2,
            2,
            3,
            5,
            6,
            8 -> {
                AppLogger.Logger.error("PAY", "error,billing result code:${billingResult.responseCode}, debug message:${billingResult.debugMessage}")
            }
            // ITEM_ALREADY_OWNED
            7 -> {
                // Copied to a local because purchaseListener is set to null at the end of this
                // method, before the launched coroutine runs.
                val listener = purchaseListener
                GlobalScope.launch {
                    AppLogger.Logger.info("PAY", "purchase update, ITEM_ALREADY_OWNED, sync info flow")
                    listener?.recoverSubscription()
                }
            }
            // ITEM_UNAVAILABLE
            4 -> {
                AppLogger.Logger.error("PAY", "error,billing result code:${billingResult.responseCode}, debug message:${billingResult.debugMessage}")
            }
            else -> {
                AppLogger.Logger.error("PAY", "error,billing result code:${billingResult.responseCode}, debug message:${billingResult.debugMessage}")
            }
        }
        purchaseListener = null
    }

    private fun retryBillingServiceConnectionWithExponentialBackoff() {
        // A retry is scheduled only if none was scheduled yet or the previous one's time has
        // passed. With delays of 1000, 2000 and 4000 ms, a second disconnect 500 ms after the
        // first schedules nothing. min caps the doubling at 900000 ms.
        if (retryDeadlineMs == 0L || SystemClock.elapsedRealtime() >= retryDeadlineMs) {
            AppLogger.Logger.warning("PAY", "connect fail, Preparing to try again")
            // Posted to the main looper; when the delay elapses, startConnection runs in a
            // coroutine.
            Handler(Looper.getMainLooper()).postDelayed({
                GlobalScope.launch {
                    billingClient.startConnection(this@BillingDataSource)
                }
            }, retryDelayMs)
            retryDeadlineMs = SystemClock.elapsedRealtime() + retryDelayMs
            retryDelayMs = min(retryDelayMs * 2, 15 * 60 * 1000L)
        }
    }

    /**
     * Fetches active subscription purchases. The optional async receives the list only on OK, and
     * failedCallback receives the full BillingResult for any other code.
     */
    fun queryPurchases(
        async: ((purchases: List<Purchase>) -> Unit)?,
        failedCallback: (failCodeAndMsg: BillingResult) -> Unit,
    ) {
        AppLogger.Logger.info("PAY", "query purchases start")
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("subs").build(),
        ) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                AppLogger.Logger.info("PAY", "query purchase success,billing result code:" + billingResult.responseCode + ", purchase list size:" + purchaseList.size + "}")
                async?.invoke(purchaseList)
            } else {
                AppLogger.Logger.error("PAY", "query purchases failed, response code:" + billingResult.responseCode + ", message:" + billingResult.debugMessage)
                failedCallback(billingResult)
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        AppLogger.Logger.info("PAY", "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        // On OK the backoff resets and the billing config is fetched with an empty callback, so
        // only its logging and region events take effect.
        if (billingResult.responseCode == 0) {
            retryDelayMs = 1000L
            SubscriptionRepository.billingDataSource.getBillingConfigAsync { }
        } else if (billingResult.responseCode == 12 ||
            billingResult.responseCode == 6 ||
            billingResult.responseCode == -1 ||
            billingResult.responseCode == 2
        ) {
            // Only codes 12, 6, -1 and 2 lead to a retry; any other failure code schedules no
            // reconnect here.
            retryBillingServiceConnectionWithExponentialBackoff()
        }
    }

    /**
     * This goes through the same deadline check, so a disconnect that arrives while a retry is
     * pending does not schedule a second one.
     */
    override fun onBillingServiceDisconnected() {
        retryBillingServiceConnectionWithExponentialBackoff()
    }

    fun isBillingReady(): Boolean = billingClient.isReady

    /**
     * Treats only code 0 as supported and logs every other code with its debug message.
     */
    fun isFeatureSupported2(type: String): Boolean {
        val result = billingClient.isFeatureSupported(type)
        val isSupported = result.responseCode == 0
        if (!isSupported) {
            AppLogger.Logger.error(
                "PAY",
                "billing not support:$type, code:${result.responseCode}, reason:${result.debugMessage}"
            )
        }
        return isSupported
    }

    /**
     * Calls back once on every path. It passes null when the client is not ready and an empty
     * string when the feature check fails; the remaining cases are decided in the result handler
     * below.
     */
    fun getBillingConfigAsync(callback: (configStr: String?) -> Unit) {
        AppLogger.Logger.info("PAY", "getBillingConfigAsync start")
        if (!isBillingReady()) {
            AppLogger.Logger.error("PAY", "getBillingConfigAsync while billing client is not Ready")
            callback.invoke(null)
            return
        }

        if (!isFeatureSupported2("ggg")) {
            AppLogger.Logger.error("PAY", "getBillingConfigAsync while billing config is not support")
            callback.invoke("")
            return
        }

        CoroutineLauncher.launch(GlobalScope) {
            val params = GetBillingConfigParams.newBuilder().build()
            billingClient.getBillingConfigAsync(params) { result, config ->
                // The callback always runs once: with the store country code on success, else "".
                if (result.responseCode == 0 && config != null) {
                    val countryCode = config.countryCode
                    callback.invoke(countryCode)
                    // Region events are logged only for a non-blank code, though the callback also
                    // receives blank codes.
                    if (!countryCode.isBlank()) {
                        EventLogger.log(Pair("first_store_region", countryCode))
                        EventLogger.log(Pair("first_store_region_time", System.currentTimeMillis()))
                    }
                    AppLogger.Logger.info("PAY", "getBillingConfigAsync countryCode=$countryCode")
                } else {
                    callback.invoke("")
                    AppLogger.Logger.info("PAY", "getBillingConfigAsync,fail by code:" + result.responseCode)
                }
            }
        }
    }

    /**
     * Android TV builds always get null without any query. Otherwise a stored code is returned,
     * and the billing config is asked only when none is stored. This method does not write a
     * fetched code back to the store.
     */
    fun getCountryCode(callback: (String?) -> Unit) {
        if (BuildConfig.SYSTEM_TYPE == "Android TV") {
            callback(null)
            return
        }
        val cached = MmkvStore.getInstance("safeshell_devices_group").getString("gp_country_code", null)
        if (cached != null) {
            callback(cached)
        } else {
            getBillingConfigAsync(callback)
        }
    }

    fun queryProductDetails(pids: ArrayList<String>, callback: (List<ProductDetails>) -> Unit) {
        // When the client is not ready or the feature check fails, the caller gets an empty list
        // rather than an error. Both checks run again to build the log line.
        if (!isBillingReady() || !isFeatureSupported2("fff")) {
            AppLogger.Logger.error(
                "PAY",
                "billing client is Ready: ${isBillingReady()}, query product detail supported:${isFeatureSupported2("fff")}"
            )
            callback(listOf())
            return
        }

        val productList = ArrayList<QueryProductDetailsParams.Product>().apply {
            pids.forEach { pid ->
                val productBuilder = QueryProductDetailsParams.Product.newBuilder()
                productBuilder.setProductId(pid)
                productBuilder.setProductType("subs")
                add(productBuilder.build())
            }
        }

        val paramsBuilder = QueryProductDetailsParams.newBuilder()
        // An empty pids list reaches this point and throws IllegalArgumentException to the caller
        // instead of calling back.
        if (productList.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }

        // every product is queried as a subscription
        val productTypes = HashSet<String>()
        productList.forEach { _ ->
            productTypes.add("subs")
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        paramsBuilder.setProductList(productList)

        billingClient.queryProductDetailsAsync(
            paramsBuilder.build()
        ) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Logs each product's base plan ids, adding "/" and the offer id where an offer
                // exists, with every entry joined by commas.
                val offers = productDetailsList.joinToString(",") { detail ->
                    detail.subscriptionOfferDetails.orEmpty().joinToString(",") { it.basePlanId + (it.offerId?.let { id -> "/$id" } ?: "") }
                }
                AppLogger.Logger.info("PAY", "query product detail success, [$offers]")
                callback(productDetailsList)
            } else {
                AppLogger.Logger.error("PAY", "query product detail failed, responseCode:" + billingResult.responseCode)
                // A failure gives the same empty list as a query that found no products.
                callback(listOf())
            }
        }
    }

    /**
     * Returns a failure Result without querying when subscriptions are unsupported. Otherwise it
     * suspends on the deferred until PurchaseHistoryCallback completes it.
     */
    suspend fun queryHistoryPurchases(): Result<String> {
        AppLogger.Logger.info("PAY", "query history purchases start")
        if (!isFeatureSupported2("subscriptions")) {
            return Result.failure(Throwable("billing client not support subscriptions"))
        }
        val deferred = CompletableDeferred<Result<String>>()
        AppLogger.Logger.info("PAY", "query history purchases start")
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("subs").build(),
            PurchaseHistoryCallback(deferred)
        )
        return deferred.await()
    }
}
