/*
 * Handles the server's answer to a purchase verification for the subscription discount screen. On
 * success it refreshes the user session and hands control to SubscriptionVerifyCallback whether
 * the sync succeeds or not; on failure it logs either an offer order failure or an announcement
 * exposure failure, then hides the loading state and shows a verify-failed toast.
 */
package app.subscription2

import android.os.SystemClock
import com.android.billingclient.api.Purchase
import subscription.UserSession
import app.analytics.AnnouncementExposeEvent
import app.analytics.OrderEventLogger
import app.analytics2.EventLogger
import app.host.HostConfig
import app.network.Resource
import app.ui.callbacks.ToastHelper
import com.android.billingclient.api.ProductDetails
import com.jalvevio.R

class PurchaseVerifyCallback2(
    val owner: SubscriptionDiscountFragment,
    val selectedProductDetails: ProductDetails.SubscriptionOfferDetails?, val purchase: Purchase,
    val offerUserType: String
) : Function1<Resource<*>, Unit> {
    override operator fun invoke(value: Resource<*>): Unit {
        if (value.status === Resource.ConnectionStatus.SUCCESS) {
            // A failed user sync still ends in the verify callback, with no user info.
            val verifyCallback = SubscriptionVerifyCallback(owner,  selectedProductDetails,purchase, offerUserType)
            UserSession.getInstance()
                .syncUserInfo(
                    verifyCallback,
                    { verifyCallback(null) }
                )
        } else {
            // A positive purchaseStartTime marks a timed purchase flow, reported as an offer order
            // failure only when offer details exist; otherwise the failure is logged as an
            // announcement exposure with success false and the time since openTime.
            if (owner.purchaseStartTime > 0L) {
                if (selectedProductDetails != null) {
                    // Price and currency come from the offer's first pricing phase, the amount in
                    // micros; a null code becomes -1 and a null message an empty string.
                    val defPhase = selectedProductDetails.pricingPhases.pricingPhaseList[0]
                    val from: Int = owner.fromSource
                    val code: Int = value.code ?: -1
                    val message: String = value.message ?: ""
                    val planId: String = selectedProductDetails.basePlanId
                    val amount: Long = defPhase.getPriceAmountMicros()
                    val currency: String = defPhase.getPriceCurrencyCode()
                    val offerId: String =
                        selectedProductDetails.offerId!!
                    OrderEventLogger.sendOfferOrderFail(
                        from,
                        code,
                        message,
                        planId,
                        amount,
                        currency,
                        offerId,
                        android.os.SystemClock.elapsedRealtime() - owner.purchaseStartTime
                    )
                }
            } else {
                EventLogger.trackEvent(
                    AnnouncementExposeEvent(
                        owner.fromSource,
                        false,
                        value.code, value.message,
                        null, null,
                        SystemClock.elapsedRealtime() - owner.openTime
                    )
                )
            }
            // Both failure paths end here: loading is hidden and the verify-failed toast is shown,
            // keyed by the verify URL.
            owner.showLoading(false, true)
            ToastHelper.displayErrorToast(
                null,
                "https://" + HostConfig.current.host + "/a/v1/pay" + "/android/verify",
                owner.getString(R.string.pay_verify_failed)
            )
        }
        return Unit
    }
}
