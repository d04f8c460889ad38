package app.billing2

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.billing.PurchaseQueryHandler
import app.callback.ResultCallback
import app.common.BillingLogHandler
import app.config.IoUtils
import app.coroutines.BillingStateEvent
import app.coroutines.CoroutineLauncher
import app.feedback4.AppLogger
import app.history.PurchaseHistoryCallback
import app.logging.logDebug
import app.login.callbacks.ServiceFactory
import app.login.callbacks.StartupFactory
import app.measurement.TaskCallable
import app.network2.ApiPrefs
import app.params.BillingConfigParams
import app.subscription.BillingDataSourceHolder
import com.android.billingclient.api.A_2
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.a_2
import com.android.billingclient.api.b_2
import com.android.billingclient.api.c_2
import com.android.billingclient.api.i_2
import com.android.billingclient.api.j_2
import com.google.android.gms.internal.play_billing.e0_2
import com.google.android.gms.internal.play_billing.y_2
import com.jalvevio.core.GVApplication
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Wraps one billing client for the app and receives its purchase updates and setup callbacks
 * through the c_2 interface.
 */
class BillingDataSource(
    application: GVApplication,
    setupListener: IoUtils,
    private val syncSubscriptionAction: StartupFactory,
    onErrorListener: ServiceFactory,
) : c_2 {

    private val billingClient: b_2

    /**
     * Wait before the next reconnect attempt; doubles on each retry up to 15 minutes and goes back
     * to 1 second after a successful setup.
     */
    private var retryDelayMs = 1000L
    /**
     * Elapsed-realtime moment before which a further reconnect request is ignored; 0 means no
     * retry has been scheduled yet.
     */
    private var retryDeadlineMs: Long = 0L
    /**
     * One-shot listener: handlePurchasesUpdated clears it after every update, so each purchase
     * flow must set it again.
     */
    var purchaseListener: PurchaseCallback? = null

    init {
        val builder = a_2.a_3(application)
        builder.c = this
        builder.a = BillingLogHandler(10)
        builder.d = true
        // These checks run after the fields are assigned, so neither exception can be thrown by
        // the builder set up above.
        if (builder.c == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        if (builder.a == null) {
            throw IllegalArgumentException("Pending purchases for one-time products must be supported.")
        }
        billingClient = if (builder.c != null) {
            if (builder.a()) {
                A_2(builder.a, application, builder.c, builder)
            } else {
                b_2(builder.a, application, builder.c, builder)
            }
        } else {
            if (builder.a()) {
                A_2(builder.a, application, builder)
            } else {
                b_2(builder.a, application, builder)
            }
        }
        // Starting the connection off the constructor's thread; the result arrives later in a() or
        // b().
        CoroutineLauncher.launch(GlobalScope) {
            billingClient.e(this@BillingDataSource)
        }
    }

    fun handlePurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        AppLogger.info("PAY", "purchase update, billing result code:${billingResult.a}, debug message:${billingResult.c}")
        // 0 = OK, 7 = ITEM_ALREADY_OWNED, 1 = USER_CANCELED are not reported as errors
        if (billingResult.a != 0
            && billingResult.a != 7
            && billingResult.a != 1
        ) {
            purchaseListener?.onError(billingResult.a, billingResult.c)
        }

        when (billingResult.a) {
            // SERVICE_DISCONNECTED
            -1 -> {
                retryBillingServiceConnectionWithExponentialBackoff()
                AppLogger.error("PAY", "error,billing service disconnected")
            }
            // OK
            0 -> {
                // Pending purchases (state 4) are skipped; acknowledged ones only trigger a user
                // sync, and unacknowledged ones go to the listener for verification.
                if (purchases != null) {
                    purchases.forEach {
                        // 4: pending purchase
                        if (it.c.optInt("purchaseState", 1) != 4) {
                            if (it.c.optBoolean("acknowledged", true)) {
                                AppLogger.info("PAY", "process purchase success, sync user info")
                                syncSubscriptionAction.invoke()
                            } else {
                                val uuid = it.a()?.orderId as String?
                                AppLogger.info("PAY", "purchase success, wait verify, orderId=$uuid")
                                purchaseListener?.onPurchaseSuccess(it)
                            }
                        }
                    }
                    // The full list, pending entries included, is posted for other observers.
                    CoroutineLauncher.launch(GlobalScope) {
                        BillingStateEvent.post(purchases)
                    }
                } else {
                    AppLogger.info("PAY", "Null Purchase List Returned from OK response!")
                }
            }
            // USER_CANCELED
            1 -> {
                AppLogger.info("PAY", "user cancel")
                purchaseListener?.onCancel()
            }
            // FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE,
            // DEVELOPER_ERROR, ERROR, ITEM_NOT_OWNED
            -2,
            2,
            3,
            5,
            6,
            8 -> {
                AppLogger.error("PAY", "error,billing result code:${billingResult.a}, debug message:${billingResult.c}")
            }
            // ITEM_ALREADY_OWNED
            7 -> {
                // Captured before the launch because purchaseListener is set to null at the end of
                // this method, before the coroutine runs.
                val listener = purchaseListener
                GlobalScope.launch {
                    AppLogger.info("PAY", "purchase update, ITEM_ALREADY_OWNED, sync info flow")
                    listener?.onAlreadyOwned()
                }
            }
            // ITEM_UNAVAILABLE
            4 -> {
                AppLogger.error("PAY", "error,billing result code:${billingResult.a}, debug message:${billingResult.c}")
            }
            else -> {
                AppLogger.error("PAY", "error,billing result code:${billingResult.a}, debug message:${billingResult.c}")
            }
        }
        // Runs for every result code, so a listener never receives two updates.
        purchaseListener = null
    }

    /**
     * Example: retries fire after 1 s, 2 s, 4 s and so on, capped at 900000 ms; a call made before
     * retryDeadlineMs is dropped, so overlapping failures schedule only one reconnect.
     */
    private fun retryBillingServiceConnectionWithExponentialBackoff() {
        if (retryDeadlineMs == 0L || SystemClock.elapsedRealtime() >= retryDeadlineMs) {
            AppLogger.warn("PAY", "connect fail, Preparing to try again")
            // Posted to the main looper so the delay does not hold a coroutine; the connect call
            // itself is launched on GlobalScope.
            Handler(Looper.getMainLooper()).postDelayed({
                GlobalScope.launch {
                    billingClient.e(this@BillingDataSource)
                }
            }, retryDelayMs)
            retryDeadlineMs = SystemClock.elapsedRealtime() + retryDelayMs
            retryDelayMs = min(retryDelayMs * 2, 15 * 60 * 1000L)
        }
    }

    fun queryPurchases(
        async: ((purchases: List<Purchase>) -> Unit)?,
        failedCallback: (failCodeAndMsg: BillingResult) -> Unit,
    ) {
        AppLogger.info("PAY", "query purchases start")
        billingClient.d(
            j_2.a_2().apply { a = "subs" }.a(),
            PurchaseQueryHandler(async, failedCallback)
        )
    }

    /**
     * Setup finished callback: on success the backoff resets and the billing config is fetched
     * once; only codes 12, 6, -1 and 2 schedule a reconnect, and other failures are left alone.
     */
    override fun a(billingResult: BillingResult) {
        AppLogger.info("PAY", "onBillingSetupFinished: ${billingResult.a} ${billingResult.c}")
        if (billingResult.a == 0) {
            retryDelayMs = 1000L
            BillingDataSourceHolder.ensureInitialized()
            BillingDataSourceHolder.billingDataSource.getBillingConfigAsync { }
        } else if (billingResult.a == 12 ||
            billingResult.a == 6 ||
            billingResult.a == -1 ||
            billingResult.a == 2
        ) {
            retryBillingServiceConnectionWithExponentialBackoff()
        }
    }

    /**
     * Service disconnected callback; reconnects under the same backoff limit.
     */
    override fun b() {
        retryBillingServiceConnectionWithExponentialBackoff()
    }

    fun isBillingReady(): Boolean = billingClient.D || billingClient.q()

    fun isFeatureSupported2(type: String): Boolean {
        val result = billingClient.a(type)
        val isSupported = result.a == 0
        if (!isSupported) {
            AppLogger.error(
                "PAY",
                "billing not support:$type, code:${result.a}, reason:${result.c}"
            )
        }
        return isSupported
    }

    /**
     * The callback gets null when the client is not ready and an empty string when the feature is
     * unsupported, so callers can tell the two apart.
     */
    fun getBillingConfigAsync(callback: (configStr: String?) -> Unit) {
        logDebug("getBillingConfigAsync start")
        if (!isBillingReady()) {
            AppLogger.error("PAY", "getBillingConfigAsync while billing client is not Ready")
            callback.invoke(null)
            return
        }

        if (!isFeatureSupported2("ggg")) {
            AppLogger.error("PAY", "getBillingConfigAsync while billing config is not support")
            callback.invoke("")
            return
        }

        CoroutineLauncher.launch(GlobalScope) {
            val resultCallback = ResultCallback(1, callback)
            val timeoutMillis = 30000L
            val params = BillingConfigParams(14)
            // A null return means the task could not be scheduled; the callback then gets the
            // client's error result so it is always invoked.
            if (b_2.g(
                    TaskCallable(billingClient, 1, resultCallback),
                    timeoutMillis,
                    e0_2(billingClient, 4, resultCallback),
                    billingClient.u(),
                    billingClient.f()
                ) == null
            ) {
                val errResult = billingClient.x()
                billingClient.D(25, 13, errResult)
                resultCallback.c(errResult, null)
            }
        }
    }

    /**
     * Android TV never gets a country code; otherwise a cached value wins and the billing config
     * is queried only when nothing is cached.
     */
    fun getCountryCode(callback: (String?) -> Unit) {
        if (io.sentry.config.b_2.SYSTEM_TYPE == "Android TV") {
            callback(null)
            return
        }
        val cached = ApiPrefs.getInstance("safeshell_devices_group").getStringOrDefault("gp_country_code", null)
        if (cached != null) {
            callback(cached)
        } else {
            getBillingConfigAsync(callback)
        }
    }

    fun queryProductDetails(pids: ArrayList<String>, callback: (List<MonthProduct>) -> Unit) {
        // On failure the support check runs again inside the log message, so it can log a second
        // error line.
        if (!isBillingReady() || !isFeatureSupported2("fff")) {
            AppLogger.error(
                "PAY",
                "billing client is Ready: ${isBillingReady()}, query product detail supported:${isFeatureSupported2("fff")}"
            )
            callback(listOf())
            return
        }

        // Throws if pids is empty; an empty product list is rejected below.
        val productList = ArrayList<i_2.b_2>().apply {
            pids.forEach { pid ->
                val productBuilder = i_2.b_2.a_2()
                productBuilder.a = pid
                if (pid == null) {
                    throw IllegalArgumentException("Product id must be provided.")
                }
                add(i_2.b_2(productBuilder))
            }
        }

        val paramsBuilder = i_2.a_2()
        if (productList.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }

        // every product is queried as a subscription
        val productTypes = HashSet<String>()
        // Every product is typed "subs", so the set holds at most one entry and the mixed-type
        // check cannot fail.
        productList.forEach { _ ->
            productTypes.add("subs")
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        val products = y_2.s(productList)
        paramsBuilder.a = products
        if (products == null) {
            throw IllegalArgumentException("Product list must be set to a non empty list.")
        }

        billingClient.c(
            i_2(paramsBuilder),
            ProductDetailsHandler(callback)
        )
    }

    /**
     * Suspends until PurchaseHistoryCallback completes the deferred; it never resolves if that
     * callback is never called.
     */
    suspend fun queryHistoryPurchases(): Result<String> {
        AppLogger.info("PAY", "query history purchases start")
        if (!isFeatureSupported2("subscriptions")) {
            return Result.failure(Throwable("billing client not support subscriptions"))
        }
        val deferred = CompletableDeferred<Result<String>>()
        AppLogger.info("PAY", "query history purchases start")
        billingClient.d(
            j_2.a_2().apply { a = "subs" }.a(),
            PurchaseHistoryCallback(deferred)
        )
        return deferred.await()
    }
}
