/*
 * Keeps the app's Google Play subscription state in one singleton and wraps the billing client and
 * the pay server around it. Server plan groups, Play product details and the purchases from the
 * last reload are cached in concurrent queues, because coroutines and network callbacks fill them.
 * When SubscriptionCallback succeeds, it refills the plan groups and passes their product ids on
 * to getSubscriptionDetails, which refreshes the product details that the pricing-phase helpers
 * and queryDiscountInfo read. Order calls (create, convert, verify, recover) are signed POSTs to
 * the current host. Their results come back as LiveData Resources, as callbacks, or as a blocking
 * Triple from createOrder. billingDataSource must be assigned before any billing method runs.
 */
package app.subscription

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import http.RequestQueue
import app.billing2.BillingDataSource
import app.billing2.BillingFlow
import app.boost.core2.ValidationUtils
import app.ui.text.launchWrapped
import app.ui.text.withIoContext
import com.jalvevio.database.AppDatabase
import app.feedback4.AppLogger
import app.host.HostConfig
import app.login.callbacks.ResultListener
import app.model.PurchaseRecord
import app.model.ProductConfig
import app.network.SignedRequest
import app.billing2.LaunchBillingFlow
import com.android.volley.DefaultRetryPolicy
import app.network.ErrorApiResponse
import app.network.Resource
import app.network.SessionCallback
import com.jalvevio.network.response.CreateOrderResponse
import com.jalvevio.network.response.SubscriptionResponse
import app.net.api.SubscriptionRequest
import app.network2.AppContext
import app.network2.LocalStore
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

object SubscriptionRepository {
    // 订阅列表
    private val productDetailsQueue: ConcurrentLinkedQueue<ProductDetails> = ConcurrentLinkedQueue()

    /**
     * Server plan groups. SubscriptionCallback and fetchSubscriptions replace the whole content,
     * and markCacheConsumed empties it.
     */
    private val subscriptionsQueue: ConcurrentLinkedQueue<ProductConfig> = ConcurrentLinkedQueue()

    /**
     * Set by createOrder when the server answers with code 11002, and reset at the start of every
     * createOrder call.
     */
    var alreadyPurchased = false

    /**
     * Set by createOrder for server codes 20001, 20019 or 20008, and reset at the start of every
     * createOrder call.
     */
    var orderInvalid = false

    /**
     * When true, hasExternalPaymentUrl reports false even if a URL is stored.
     */
    var externalPaymentDisabled = false

    /**
     * Set by reconnectBilling just before it starts the connection.
     */
    var reconnectRequested = false

    /** Set by the subscription page once it asked billing for the user's purchases. */
    var purchasesRequested = false

    /**
     * Whether billing is enabled, as last reported; null until reported.
     */
    var billingEnabled: Boolean? = null

    /** Purchases are off once billing reported that it is not enabled (the purchase UI is hidden then). */
    fun isPurchaseDisabled(): Boolean = billingEnabled == false

    /**
     * lateinit, so any method that reaches it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingDataSource: BillingDataSource

    /** Set to reload the subscription state after the next source report even with no known purchase. */
    var forceReload = false

    // The subscription purchases Play reported at the last reload.
    private val purchases: ConcurrentLinkedQueue<Purchase> by lazy { ConcurrentLinkedQueue() }

    /**
     * Reads only the purchases cached by the last successful reloadSubscription, so it is empty
     * until one has completed.
     */
    fun activePurchases(): List<Purchase> = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }

    fun pendingPurchases(): List<Purchase> = purchases.filter { it.purchaseState == Purchase.PurchaseState.PENDING }

    /**
     * The flag is cleared before the query starts. A successful query replaces the whole purchase
     * cache, and a failed one leaves the old cache in place.
     */
    fun reloadSubscription() {
        forceReload = false
        billingDataSource.queryPurchases({ purchases.clear(); purchases.addAll(it) }, { })
    }

    /**
     * Handles the plan-group response: it replaces the cached groups, asks Play for subscription
     * purchases, and then requests product details for each group's productId.
     */
    class SubscriptionCallback : SessionCallback<SubscriptionResponse>() {
        override fun onSuccess(subscriptionBean: SubscriptionResponse) {
            val datas = subscriptionBean.groups
            getSubscriptions().clear()
            getSubscriptions().addAll(datas)
            // 查询历史订阅
            querySubscriptionHistory()

            val productIds = subscriptionBean.groups.map { it.productId }
            // The returned LiveData is not kept here, so the visible effect is that
            // getSubscriptionDetails refreshes productDetailsQueue.
            getSubscriptionDetails(ArrayList(productIds))
        }

        override fun handleErrorResponse(response: ErrorApiResponse<SubscriptionResponse>): Boolean {
            return false
        }

        override fun onFailure(error: com.android.volley.VolleyError) {
        }
    }

    // 查询订阅的历史购买记录
    fun querySubscriptionHistory() {
        val onNext: (Boolean) -> Unit = { }
        // Logs and returns without querying when the billing client lacks the subscriptions
        // feature.
        if (!billingDataSource.isFeatureSupported2(BillingClient.FeatureType.SUBSCRIPTIONS)) {
            AppLogger.Logger.error("PAY", "check history purchase failed: not support subs")
            onNext(false)
            return
        }

        val builder = com.android.billingclient.api.QueryPurchasesParams.newBuilder()
        builder.setProductType("subs")
        billingDataSource.billingClient.queryPurchasesAsync(
            builder.build(),
            ResultListener(onNext)
        )
    }

    /**
     * Returns the first zero-priced phase, but only for an offer with a non-empty offerId, so a
     * base plan's own offer never yields a trial. For an offer with phases priced 0 and 4990000
     * and a set offerId, it returns the 0 phase.
     */
    fun findFreeTrialPhase(offerDetails: SubscriptionOfferDetails) =
        offerDetails.pricingPhases.pricingPhaseList.find { it.priceAmountMicros == 0L && ValidationUtils.isNotEmpty(offerDetails.offerId) }

    /**
     * Returns the most expensive phase, or null when the offer has no phases.
     */
    fun findMaxPricePhase(offerDetails: SubscriptionOfferDetails): PricingPhase? =
        offerDetails.pricingPhases.pricingPhaseList.maxByOrNull { it.priceAmountMicros }

    /**
     * Skips free phases and keeps the cheapest paid one. Because the test is <=, a later phase
     * wins a tie: for the prices 0, 2990000, 2990000 it returns the third phase. If every phase is
     * free, it returns null.
     */
    fun findMinPaidPhase(offerDetails: SubscriptionOfferDetails) =
        offerDetails.pricingPhases.pricingPhaseList.fold<PricingPhase, PricingPhase?>(null) { min, phase ->
            if (phase.priceAmountMicros != 0L && (min == null || phase.priceAmountMicros <= min.priceAmountMicros)) phase else min
        }

    /**
     * Returns the live cache queue, not a copy, so changes a caller makes alter the shared cache.
     */
    fun getProductDetails(): ConcurrentLinkedQueue<ProductDetails> {
        val value = productDetailsQueue
        return value
    }

    fun getSubscriptions(): ConcurrentLinkedQueue<ProductConfig> {
        return subscriptionsQueue
    }

    /**
     * Blocks the calling thread in runBlocking until the server callback completes the deferred.
     * The Triple is (0, orderId, null) on success, (server code, null, server message) on an error
     * response, and (-1, null, null) on a network failure.
     */
    fun createOrder(
        groupId: String,
        productId: String,
        uid: String,
        discountId: String?,
        purchaseToken: String?
    ): Triple<Int, String?, String?> =
        runBlocking {
            val deferred = CompletableDeferred<Triple<Int, String?, String?>>()

            // 重置订单无效和已购买
            orderInvalid = false
            alreadyPurchased = false

            val queue = RequestQueue.getInstance(AppContext.getContextOrFallback())

            val listener: SessionCallback<CreateOrderResponse> = object : SessionCallback<CreateOrderResponse>() {

                override fun handleErrorResponse(errorResponse: ErrorApiResponse<CreateOrderResponse>): Boolean {
                    if (errorResponse.code == 11002) {
                        alreadyPurchased = true
                    } else if (
                        errorResponse.code == 20001
                        || errorResponse.code == 20019
                        || errorResponse.code == 20008
                    ) {
                        orderInvalid = true
                    }

                    deferred.complete(Triple(errorResponse.code, null, errorResponse.message))
                    return false
                }

                override fun onSuccess(orderResponse: CreateOrderResponse) {
                    deferred.complete(Triple(0, orderResponse.orderId, null))
                    return
                }

                override fun onFailure(error: com.android.volley.VolleyError) {
                    deferred.complete(Triple(-1, null, null))
                    return
                }
            }

            val url: String

            // When a previous purchase token is given, the order goes to convert_order and the old
            // token is sent as old_purchase_token. Otherwise it goes to create_order.
            if (purchaseToken != null) {
                url = "https://" + HostConfig.current.host + "/a/v1/pay" + "/android/convert_order"
            } else {
                url = "https://" + HostConfig.current.host + "/a/v1/pay" + "/android/create_order"
            }

            val req = SignedRequest(
                1,
                url,
                null,
                JsonObject().apply {
                    addProperty("product_id", productId)
                    addProperty("group_id", groupId)
                    addProperty("uuid", uid)
                    // Optional fields are added only when non-null, so they are absent from the
                    // body rather than sent as null.
                    purchaseToken?.apply { addProperty("old_purchase_token", this) }
                    discountId?.apply { addProperty("discount_id", this) }
                }.toString(),
                listener,
                true
            )

            // This matches exactly when purchaseToken was non-null. The convert request gets a 10
            // second timeout with zero retries, and the other request keeps its default policy.
            if (req.url == "https://" + HostConfig.current.host + "/a/v1/pay" + "/android/convert_order") {
                req.retryPolicy = DefaultRetryPolicy(10000, 0, 1.0f)
            }

            queue.add(req)
            return@runBlocking deferred.await()
        }

    /**
     * True only when there are at least two phases and at least two distinct nonzero prices. For
     * [0, 1990000, 4990000] it is true; for [0, 4990000] it is false, because only one paid price
     * remains.
     */
    fun hasMultiplePaidPhases(offerDetails: SubscriptionOfferDetails) =
        offerDetails.pricingPhases.pricingPhaseList.size > 1 &&
                offerDetails.pricingPhases.pricingPhaseList
                    .filter { it.priceAmountMicros != 0L }
                    .map { it.priceAmountMicros }
                    .distinct().size > 1

    /**
     * Uses only the cached product details. It gives false when the cache is empty or when no
     * offer of any product has a free phase.
     */
    fun hasAnyFreeTrial() =
        getProductDetails().takeIf { it.isNotEmpty() }?.any { product ->
            product.subscriptionOfferDetails?.any { hasFreePhase(it) } == true
        } ?: false

    /**
     * Needs a non-null offerId plus any zero-priced phase, so a base plan offer (offerId null)
     * never counts.
     */
    fun hasFreePhase(offerDetails: SubscriptionOfferDetails?) =
        offerDetails != null && offerDetails.offerId != null && offerDetails.pricingPhases.pricingPhaseList.any { it.priceAmountMicros == 0L }

    fun isFeatureSupported(): Boolean {
        return billingDataSource.isFeatureSupported2("fff")
    }

    fun launchBillingFlow(activity: FragmentActivity, param: BillingFlow) {
        LaunchBillingFlow(billingDataSource, param, activity).start()
    }

    /**
     * Requires both a non-empty stored external_payment_url and externalPaymentDisabled being
     * false.
     */
    fun hasExternalPaymentUrl(): Boolean {
        return !(LocalStore.getKvStore().getString("external_payment_url", null).isNullOrEmpty()) && !externalPaymentDisabled
    }

    fun reconnectBilling() {
        reconnectRequested = true
        // billingDataSource is passed as the connection listener, so reconnectRequested is already
        // true when it receives the connection result.
        billingDataSource.billingClient.startConnection(billingDataSource)
    }

    fun queryDiscountInfo(
        groupId: String,
        productId: String,
        offerId: String,
        onNext: (
            code: Int,
            subscriptionInfoBean: ProductDetails?,
            discountOfferInfos: List<SubscriptionOfferDetails>?,
            description: String?
        ) -> Unit
    ) {
        GlobalScope.launchWrapped {
            // The answer is sent from a new coroutine. The code is 0 in both branches, so callers
            // tell failure apart by the null details and the description text.
            val onResult: (ProductDetails?, List<SubscriptionOfferDetails>) -> Unit = { details, offers ->
                GlobalScope.launchWrapped {
                    // 需要正好两个优惠方案
                    if (offers.size == 2) {
                        // Two offers can only exist when details was non-null, because a null
                        // details yields an empty filtered list. The base plan offer plus the
                        // named discount offer give exactly two.
                        onNext(0, details!!, offers, null)
                    } else {
                        onNext(0, null, null, "subs discount info incorrect(" + offers.size + ")")
                    }
                }
            }
            // The group id is queried as the Play product. Its offers are then narrowed to the
            // base plan matching productId.
            return@launchWrapped billingDataSource.queryProductDetails(arrayListOf(groupId)) { list ->
                // The base plan's own offer (no offerId) and the named discount offer.
                val details = list.firstOrNull()
                onResult(details, details?.subscriptionOfferDetails.orEmpty().filter {
                    it.basePlanId == productId && (it.offerId == null || it.offerId == offerId)
                })
            }
        }
    }

    /**
     * Returns at once with a cached success when every requested id is already cached, and then
     * still refreshes in the background, so observers may receive two values. With an empty id
     * list it returns FAILED and starts no query. Otherwise it starts in LOADING.
     */
    fun getSubscriptionDetails(productIds: ArrayList<String>): MutableLiveData<Resource<List<ProductDetails>>> {
        val result: MutableLiveData<Resource<List<ProductDetails>>> = MutableLiveData()
        if (getProductDetails().isNotEmpty() && productIds.isNotEmpty()) {
            val existedUrl = getProductDetails().map { it.productId }
            if (existedUrl.containsAll(productIds)) {
                result.value = Resource.success(getProductDetails().toList())
            }
        }
        if (result.value == null) {
            if (productIds.isEmpty()) {
                result.value = Resource(
                    data = null,
                    status = Resource.ConnectionStatus.FAILED,
                    message = "Failed",
                    code = -1
                )
                return result
            }
            result.value = Resource(
                data = null,
                status = Resource.ConnectionStatus.LOADING,
                message = "Loading"
            )
        }
        GlobalScope.launchWrapped {
            // 查询订阅详情列表
            val subscriptionDetailsResult = queryProductsForGroups(productIds)
            // 返回
            result.postValue(subscriptionDetailsResult)
        }
        return result
    }

    /**
     * Suspends until the billing callback delivers the list. An empty list returns FAILED and
     * leaves the cache untouched, and a non-empty one replaces the cache completely.
     */
    private suspend fun queryProductsForGroups(productIds: ArrayList<String>): Resource<List<ProductDetails>> {
        val deferred = CompletableDeferred<List<ProductDetails>>()
        billingDataSource.queryProductDetails(productIds) { deferred.complete(it) }
        val list = deferred.await()
        if (list.isEmpty()) {
            return Resource(data = null, status = Resource.ConnectionStatus.FAILED, message = "query product details failed", code = -1)
        }
        productDetailsQueue.clear()
        productDetailsQueue.addAll(list)
        return Resource.success(list)
    }

    /** The uuid a new purchase is made under, from the server (by the last purchase token if any). */
    suspend fun generateOrderId(purchaseToken: String?): Result<String> =
        runCatching { UuidFetcher(purchaseToken).invoke() as String }

    /**
     * Both outcomes reach the caller through callbacks. The unsupported case reports code -2
     * inside withIoContext, and a billing failure passes on its responseCode and debugMessage.
     */
    fun queryPurchase(successCallback: (purchases: List<Purchase>) -> Unit, failedCallback: (code: Int, message: String) -> Unit) {
        GlobalScope.launchWrapped {
            if (!isFeatureSupported()) {
                AppLogger.Logger.warning("PAY", "not support query purchases")
                withIoContext {
                    failedCallback(-2, "not support query purchases")
                }
                return@launchWrapped
            }
            billingDataSource.queryPurchases(successCallback) { failedCallback(it.responseCode, it.debugMessage) }
        }
    }

    /** The cached plans are shown once; the next page open fetches them again. */
    fun markCacheConsumed() {
        getSubscriptions().clear()
    }

    /**
     * Fetches the plan groups (GET /a/v1/pay/products) for the store country of the billing
     * config, refreshing the cached subscriptions.
     */
    fun fetchSubscriptions(): MutableLiveData<Resource<List<ProductConfig>>> {
        val result = MutableLiveData<Resource<List<ProductConfig>>>()
        // The request is sent only after the billing config reports its store country, so the
        // LiveData stays without a value until the server answers.
        billingDataSource.getBillingConfigAsync { storeCountry ->
            val queue = RequestQueue.getInstance(AppContext.getContextOrFallback())
            queue.add(SubscriptionRequest(storeCountry, object : SessionCallback<SubscriptionResponse>() {
                override fun onSuccess(response: SubscriptionResponse) {
                    // A success replaces the cached groups before posting them. An error response
                    // posts failed with the server message and code, and a network error posts
                    // error with the exception text.
                    getSubscriptions().clear()
                    getSubscriptions().addAll(response.groups)
                    result.postValue(Resource.success(response.groups))
                }

                override fun handleErrorResponse(response: ErrorApiResponse<SubscriptionResponse>): Boolean {
                    result.postValue(Resource.failed(response.message, response.code))
                    return false
                }

                override fun onFailure(error: com.android.volley.VolleyError) {
                    result.postValue(Resource.error(error.toString()))
                }
            }))
        }
        return result
    }

    fun queryPurchases() {
        queryPurchase(
            successCallback = {
            },
            failedCallback = { code, msg ->
                AppLogger.Logger.error("PAY", "queryPurchase failed: $code, $msg")
            })
    }

    /**
     * The LiveData starts in LOADING, and PurchaseVerifyCallback receives it along with the
     * purchase.
     */
    fun recoverOrder(purchase: Purchase): MutableLiveData<Resource<Boolean>> {
        val result = MutableLiveData<Resource<Boolean>>()

        if (!ValidationUtils.allArgsNotEmpty(
                purchase.products[0],
                purchase.accountIdentifiers?.obfuscatedAccountId,
                purchase.accountIdentifiers?.obfuscatedProfileId
            )
        ) {
            AppLogger.Logger.error("PAY", "recover order failed, invalid params")
            result.value = Resource(
                data = null,
                status = Resource.ConnectionStatus.FAILED,
                message = "recover order failed, invalid params",
                code = 2011
            )
            return result
        }

        result.value = Resource(
            data = null,
            status = Resource.ConnectionStatus.LOADING,
            message = "Loading"
        )
        val queue = RequestQueue.getInstance(AppContext.getContextOrFallback())

        queue.add(
            SignedRequest(
                1,
                "https://" + HostConfig.current.host + "/a/v1/pay" + "/android/recover",
                null,
                JsonObject().apply {
                    addProperty("group_id", purchase.products[0])
                    // The profile id carries the order id and the account id carries the uuid.
                    // This matches the uuid and order id that createOrder and the server exchange.
                    addProperty("order_id", purchase.accountIdentifiers!!.obfuscatedProfileId!!)
                    addProperty("uuid", purchase.accountIdentifiers!!.obfuscatedAccountId!!)
                    addProperty("purchase_token", purchase.purchaseToken)
                }.toString(),
                PurchaseVerifyCallback(purchase, result),
                true
            )
        )
        return result
    }

    /**
     * Unlike recoverOrder, the LiveData gets no initial value and is set only by
     * PurchaseVerifyUnitCallback.
     */
    fun verifyPurchase(offerDetails: SubscriptionOfferDetails?, purchase: Purchase): MutableLiveData<Resource<Unit>> {
        val result = MutableLiveData<Resource<Unit>>()
        val queue = RequestQueue.getInstance(AppContext.getContextOrFallback())
        val purchaseToken = purchase.purchaseToken

        val req = SignedRequest(
            1,
            "https://" + HostConfig.current.host + "/a/v1/pay" + "/android/verify",
            null,
            JSONObject().apply {
                put("purchase_token", purchaseToken)
                // The product block is added only when offer details are given. A base plan offer
                // sends an empty offer_id, and every pricing phase is copied with its price,
                // period, cycle count and recurrence mode.
                offerDetails?.apply {
                    put("product", JSONObject(LinkedHashMap<String, Any>().apply {
                        put("offer_id", offerId ?: "")
                        put("offer_token", offerToken)
                        put("product_id", basePlanId)

                        put("price_phases", JSONArray().apply {
                            pricingPhases.pricingPhaseList.forEach { phase ->
                                put(JSONObject().apply {
                                    put("format_price", phase.formattedPrice)
                                    put("billing_cycle_count", phase.billingCycleCount)
                                    put("billing_period", phase.billingPeriod)
                                    put("price_amount_micros", phase.priceAmountMicros)
                                    put("price_currency_code", phase.priceCurrencyCode)
                                    put("recurrence_mode", phase.recurrenceMode)
                                })
                            }
                        })
                    }))
                }
            }.toString(),
            PurchaseVerifyUnitCallback(purchase, result),
            true
        ).apply { retryPolicy = DefaultRetryPolicy(10000, 0, 1.0f) }

        queue.add(req)
        return result
    }

    /**
     * Stores every purchase in a single insertAll call. A missing orderId falls back to the
     * purchase token, and missing account identifiers are stored as empty strings.
     */
    fun recordPurchaseOrder(purchases: List<Purchase>) {
        purchases.map { purchase ->
            val accountIds = purchase.accountIdentifiers
            PurchaseRecord(
                purchase.orderId ?: purchase.purchaseToken,
                accountIds?.obfuscatedAccountId ?: "",
                accountIds?.obfuscatedProfileId ?: "",
                purchase.signature,
                purchase.originalJson,
                purchase.purchaseTime
            )
        }.let { records ->
            AppDatabase.instance.purchaseOrderDao().insertAll(ArrayList(records))
        }
    }
}
