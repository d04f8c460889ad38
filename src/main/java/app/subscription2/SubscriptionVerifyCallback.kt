/*
 * Runs after a purchase is verified and user info is synced. A positive purchaseStartTime marks a
 * fresh purchase, which is reported to attribution and logged as an order success. Otherwise a
 * non-null user info is logged as a recovery. Whenever user info exists, an info dialog is
 * launched. In every case loading then stops and the activity finishes.
 */
package app.subscription2

import kotlinx.coroutines.GlobalScope

import android.app.Activity
import app.analytics.AnnouncementExposeEvent
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.analytics4.AttributionTracker
import app.feedback4.AppLogger
import app.model.PageSource
import app.network2.AppContext
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.CoroutineLauncher
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import subscription.UserInfo2

class SubscriptionVerifyCallback(
    private val fragment: SubscriptionDiscountFragment,
    private val offerDetails: ProductDetails.SubscriptionOfferDetails?,
    private val purchase: Purchase,
    private val offerUserType: String
) : (UserInfo2?) -> Unit {
    override fun invoke(userInfo: UserInfo2?) {
        // processPurchase sets this to -1 for recoveries, so only fresh purchases reach this
        // branch.
        if (fragment.purchaseStartTime > 0) {
            // With no offer details, a fresh purchase reports nothing here.
            offerDetails?.let { offer ->
                val priceBlock = offer.pricingPhases.pricingPhaseList[0]
                val productId = offer.basePlanId
                val priceAmount = priceBlock.priceAmountMicros
                val currency = priceBlock.priceCurrencyCode
                // The price comes from the first pricing phase; micros are divided by a million,
                // e.g. 9990000 becomes 9.99.
                AttributionTracker.reportPurchase(productId, priceAmount / 1000000.0, currency)
                val trackAttr = fragment.fromSource
                // Throws if the offer has no offer id.
                val discountId = offer.offerId!!
                val planStart = purchase.purchaseTime
                // Renew time falls back to 0 when user info is null.
                val planRenew = userInfo?.expireTime ?: 0L
                // Milliseconds of elapsed realtime since the purchase started.
                val duration = fragment.purchaseStartTime.let { android.os.SystemClock.elapsedRealtime() - it }
                EventLogger.trackEvent(
                    Breadcrumb(
                        "offer_order_success_app",
                        arrayOf(
                            "previous_source" to PageSource.getPageName(trackAttr),
                            "product_id" to productId,
                            "plan_price" to priceAmount * 1.0 / 1000000,
                            "plan_price_currency" to currency,
                            "discount_id" to discountId,
                            "plan_start_time" to planStart,
                            "plan_renew_time" to planRenew,
                            "duration" to duration,
                            "offer_user_type" to offerUserType
                        ),
                        true,
                        true
                    )
                )
            }
        } else if (userInfo != null) {
            AppLogger.Logger.info("PAY", "verify success from recover")
            // Duration here is measured from openTime, which recoverSubscription and the restore
            // dialog set.
            EventLogger.trackEvent(
                AnnouncementExposeEvent(
                    fragment.fromSource,
                    true,
                    null,
                    null,
                    userInfo.subscriptionProductId ?: "",
                    userInfo.expireTime,
                    android.os.SystemClock.elapsedRealtime() - fragment.openTime
                )
            )
        }

        if (userInfo == null) {
            AppLogger.Logger.info("PAY", "verify after sync user info failed")
        } else {
            val text = fragment.getString(2131886913)
            // GlobalScope is not tied to this fragment, so the dialog request is not cancelled by
            // the finish below.
            CoroutineLauncher.launchOn(
                GlobalScope,
                InfoDialogRequest(
                    AppContext.context(),
                    text,
                    true,
                    false,
                    null
                )
            )
        }

        fragment.showLoading(false, syncUser = true)
        // The activity finishes with RESULT_OK even when user info is null.
        fragment.activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
