/*
 * Receives the billing flow's callbacks for one chosen subscription offer and turns each one into
 * work on the owning SubscriptionFragment. A completed purchase is sent to the repository for
 * verification, and its result is observed on the fragment's view lifecycle. A failure or a cancel
 * logs analytics built from the offer's highest-price phase and its optional free-trial phase, and
 * a failure may also show a charge-failed dialog. createOrderId gets an order from the repository
 * and returns its id at once, while the UI reactions to a missing id are posted to the fragment's
 * view scope. Each UI step is wrapped in CoroutineLauncher.viewScope(fragment)?.let, so a callback
 * that arrives when that returns null does no UI work.
 */
package app.subscription2

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import app.analytics.ChargeFailTracker
import app.analytics.GameModeClickEvent
import app.analytics.SubscriptionOrderFailLog
import app.analytics2.EventLogger
import app.billing2.PurchaseCallback
import app.dialog.MessageDialog
import app.feedback4.AppLogger
import app.host.HostConfig
import app.ui.text.ActivityLauncher
import app.network2.AppContext
import app.network2.MmkvStore
import app.network2.LocalStore
import app.network2.AppPreferences
import app.network2.PeriodUtils
import app.subscription.SubscriptionRepository
import app.model.PageSource
import app.ui.callbacks.ToastHelper
import listener.ClickListener
import app.ui.text.CoroutineLauncher
import app.boost.core2.ValidationUtils
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.jalvevio.R
import com.jalvevio.activity.FeedbackActivity
import kotlinx.coroutines.GlobalScope

/**
 * Holds the product, the exact offer the user picked and the fragment, so every callback reports
 * on that offer, not on whatever the fragment shows later.
 */
class BillingFlowListener(
    private val productDetails: ProductDetails,
    private val offerDetails: ProductDetails.SubscriptionOfferDetails,
    private val fragment: SubscriptionFragment,
) :
    PurchaseCallback {
    /**
     * Shows the loading dialog, then hands the purchase to the repository; PurchaseResultCallback
     * receives the verification result.
     */
    override fun verify(purchase: Purchase) {
        CoroutineLauncher.viewScope(fragment)?.let { scope ->
            CoroutineLauncher.launchMain(scope) {
                fragment.setLoading(true)
                // The offer is looked up again in the fragment's current product details by offer
                // token, so it is null when the fragment has no details or none with this token;
                // null is passed on unchanged.
                val selectedOffer = fragment.productDetails?.subscriptionOfferDetails
                    ?.firstOrNull { it.offerToken == offerDetails.offerToken }
                val basePlanId = offerDetails.basePlanId
                SubscriptionRepository.verifyPurchase(selectedOffer, purchase).observe(
                    fragment.viewLifecycleOwner,
                    FunctionObserver(PurchaseResultCallback(fragment, selectedOffer, purchase, basePlanId))
                )
            }
        }
    }

    /**
     * Clears the cancel flag and stamps the save-subscription time; shouldShowSaveSubscription
     * compares that stamp by calendar day, so the save dialog is not offered again on the same
     * day.
     */
    override fun subscriptionFailed(
        code: Int,
        message: String?,
    ) {
        fragment.subscriptionCancelled = false
        LocalStore.kvStore.edit().putLong("last_show_save_subscription_time", System.currentTimeMillis()).apply()

        // Nothing is logged when the offer has no price phase to report.
        SubscriptionRepository.findMaxPricePhase(offerDetails)?.let { phase ->
            val trialPhase = SubscriptionRepository.findFreeTrialPhase(offerDetails)
            // Codes from -2 to 12 are shifted into the 1000 range before logging, for example 7
            // becomes 1007, while a code such as 2012 is logged as it is.
            val failCode = if (code in -2..12) {
                code + 1000
            } else {
                code
            }

            // The last field is the time since fragment.billingStartTime, which launchBillingFlow
            // sets just before the flow starts.
            EventLogger.trackEvent(
                SubscriptionOrderFailLog(
                    fragment.fromSource, fragment.lastFromSource, fragment.linkUrl,
                    failCode, message ?: "",
                    trialPhase != null,
                    trialPhase?.billingPeriod?.let { PeriodUtils.periodUnit(it) },
                    trialPhase?.billingPeriod?.let { PeriodUtils.periodCount(it) },
                    offerDetails.basePlanId,
                    PeriodUtils.periodUnit(phase.billingPeriod),
                    PeriodUtils.periodCount(phase.billingPeriod),
                    phase.priceAmountMicros,
                    phase.priceCurrencyCode,
                    offerDetails.offerId,
                    SystemClock.elapsedRealtime() - fragment.billingStartTime))
        }

        // The dialog is skipped only when the repository marks the order invalid and the code is
        // exactly 2012; any other combination shows it.
        if (!SubscriptionRepository.orderInvalid || code != 2012) {
            CoroutineLauncher.viewScope(fragment)?.let { scope ->
                CoroutineLauncher.launchMain(scope) {
                    // setLoading(false) also clears purchaseInProgress, so the user can start
                    // another purchase from the dialog's page.
                    fragment.setLoading(false)
                    fragment.activity?.let { activity ->
                        ChargeFailTracker.trackChargeFailShown(false)

                        MessageDialog(activity).apply {
                            setTitle(R.string.charge_fail)
                            val config = AppPreferences.getConfig()

                            // A missing config or switches object counts as off and takes the
                            // single-button branch.
                            if (config?.switches?.exposeSubscriptionExternalLink == true) {
                                setMessage(R.string.external_payment_hint)
                                setOnCancelListener(BooleanFlagCancelListener(1))
                                // The positive button logs the click and opens the external order
                                // page in a browser-type activity through startActivitySafely.
                                setPositive(R.string.external_payment, object : ClickListener() {
                                    override fun onViewClick(v: View) {
                                        ChargeFailTracker.trackExternalPaymentClick(false)
                                        ActivityLauncher.startActivitySafely(
                                            v.context,
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("https://shop.example/order/?channel=mobile_payment")
                                            )
                                        )
                                    }
                                }, true)
                                // The negative button is tinted and carries an icon; it logs a
                                // feedback click and opens FeedbackActivity.
                                setNegative(
                                    fragment.getString(
                                        R.string.pay_again
                                    ),
                                    ContextCompat.getColor(context, R.color.feedback_text),
                                    object : ClickListener() {
                                        override fun onViewClick(v: View) {
                                            ChargeFailTracker.trackFeedbackClick(false)
                                            FeedbackActivity.FeedbackLauncher.launch(v.context, null)
                                        }
                                    },
                                    true,
                                    R.drawable.ic_feedback
                                )
                            } else {
                                // Without the switch, the dialog has one button, which logs a
                                // feedback click and opens FeedbackActivity.
                                setMessage(R.string.external_payment_hint)
                                setOnCancelListener(BooleanFlagCancelListener(1))
                                setPositive(R.string.pay_again, object : ClickListener() {
                                    override fun onViewClick(v: View) {
                                        ChargeFailTracker.trackFeedbackClick(false)
                                        FeedbackActivity.FeedbackLauncher.launch(v.context, null)
                                    }
                                }, true)
                            }
                        }.show()
                    }
                }
            }
        }
    }

    /**
     * Runs the recovery coroutine on the main thread with false, the value launchBillingFlow also
     * uses for automatic recovery.
     */
    override fun recoverSubscription() {
        CoroutineLauncher.viewScope(fragment)?.let { scope ->
            CoroutineLauncher.launchMain(scope) {
                RecoverSubscriptionCoroutine(fragment, false).run()
            }
        }
    }

    /**
     * createOrder runs on the caller's thread, and its result is used as a triple: first is a
     * status code, second the new order id, third a message text.
     */
    override fun createOrderId(uid: String, orderId: String?): String {
        // Create order
        val realProductId = productDetails.productId
        val basePlanId = offerDetails.basePlanId
        val clientOrder = SubscriptionRepository.createOrder(realProductId, basePlanId, uid, offerDetails.offerId, orderId)
        val newOrderId = clientOrder.second

        CoroutineLauncher.viewScope(fragment)?.let { scope ->
            CoroutineLauncher.launchMain(scope) {
                // The UI work below happens only when ValidationUtils rejects the id; a usable id
                // needs no UI here.
                if (!ValidationUtils.isNotEmpty(newOrderId)) {
                    fragment.setLoading(false)
                    // The branches are checked in order: alreadyPurchased, then orderInvalid, then
                    // a generic failure.
                    if (SubscriptionRepository.alreadyPurchased) {
                        AppLogger.Logger.error("PAY", "subs region limit")
                        ToastHelper.displayErrorToast(null, createOrderUrl(), fragment.getString(R.string.region_not_supported))
                    } else if (SubscriptionRepository.orderInvalid) {
                        // An invalid order with any code other than 20019 starts subscription
                        // recovery; 20019 only shows the server's text.
                        if (clientOrder.first != 20019) {
                            AppLogger.Logger.warning(
                                "PAY",
                                "You have subscribed to the " + productDetails.productId + "/" +
                                        offerDetails.basePlanId + ", start recover"
                            )
                            // Recovery is launched again through viewScope, so it is skipped if
                            // the view scope is gone by then.
                            CoroutineLauncher.viewScope(fragment)?.let { recoverScope ->
                                CoroutineLauncher.launchMain(recoverScope) {
                                    RecoverSubscriptionCoroutine(fragment, false).run()
                                }
                            }
                        } else {
                            AppLogger.Logger.info("PAY", "You have subscribed in other platform, need login")
                            val text = clientOrder.third
                            if (text != null) {
                                val context = AppContext.getContextOrFallback()
                                // The toast uses the context from AppContext.getContextOrFallback,
                                // not the fragment, and is posted from GlobalScope.
                                CoroutineLauncher.launchMain(GlobalScope) {
                                    ToastHelper.makeToast(context, text, true, false, false).show()
                                }
                            }
                        }
                    } else {
                        AppLogger.Logger.error("PAY", "create order Failed(" + clientOrder.toString() + ")")
                        // A code of -1 shows the network-error text without a code; any other
                        // code, such as 500, is passed to the toast with the connect-failed text.
                        if (clientOrder.first != -1) {
                            ToastHelper.displayErrorToast(clientOrder.first, createOrderUrl(), fragment.getString(R.string.failed_connect_service))
                        } else {
                            ToastHelper.displayErrorToast(null, createOrderUrl(), fragment.getString(R.string.network_error))
                        }
                    }
                }
            }
        }

        // A null id becomes an empty string, so the billing flow always receives a String.
        return newOrderId ?: ""
    }

    /**
     * Setting the flag is one condition of shouldShowSaveSubscription, so the next back press may
     * offer the save dialog.
     */
    override fun subscriptionCancelled() {
        fragment.subscriptionCancelled = true
        SubscriptionRepository.findMaxPricePhase(offerDetails)?.let { phase ->
            val trialPhase = SubscriptionRepository.findFreeTrialPhase(offerDetails)
            val trialUnit = trialPhase?.billingPeriod?.let { PeriodUtils.periodUnit(it) }
            val trialCount = trialPhase?.billingPeriod?.let { PeriodUtils.periodCount(it) }
            // Absent optional fields (link, trial unit and count, discount id, collab name) enter
            // the array as null; the price is converted from micros, so 4990000 becomes 4.99.
            EventLogger.trackEvent(
                GameModeClickEvent(
                    "subscription_order_cancel_app",
                    arrayOf(
                        "previous_source" to PageSource.joinPageNames(fragment.lastFromSource, fragment.fromSource),
                        fragment.linkUrl?.let { "link_url" to it },
                        "is_freetrial" to (trialPhase != null),
                        trialUnit?.let { "freetrial_duration_unit" to it },
                        trialCount?.let { "freetrial_duration_count" to it },
                        "product_id" to offerDetails.basePlanId,
                        "plan_duration_unit" to PeriodUtils.periodUnit(phase.billingPeriod),
                        "plan_duration_count" to PeriodUtils.periodCount(phase.billingPeriod),
                        "plan_price" to phase.priceAmountMicros * 1.0 / 1000000,
                        "plan_price_currency" to phase.priceCurrencyCode,
                        offerDetails.offerId?.let { "discount_id" to it },
                        MmkvStore.of("safeshell_event_log_group")
                            .getString("collab_name", null)?.let { "collab_name" to it }
                    ),
                    true,
                    false
                )
            )
        }
    }

    /**
     * Used only as the location label passed to the error toasts.
     */
    private fun createOrderUrl(): String =
        "https://" + HostConfig.server.host + "/a/v1/pay" + "/android/create_order"
}
