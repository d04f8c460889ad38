/*
 * Handles the outcome of a purchase step as a function of Resource<Unit>. On SUCCESS it asks
 * UserSession to sync user info, passing a PurchaseVerifyCallback for the result and a
 * MultiTaskFunction(6, fragment) for errors. On any other status it logs a failure. If a billing
 * flow had started, the failure goes into an order-fail log with plan details. Otherwise it logs
 * an announcement exposure event with a derived page source and reports false through the
 * fragment's result callback. Both failure paths then launch VerifyOrderCoroutine2 in the
 * fragment's coroutine scope when one exists.
 */
package app.subscription2

import android.os.SystemClock
import app.analytics.AnnouncementExposeEvent
import app.analytics.SubscriptionOrderFailLog
import app.analytics2.EventLogger
import app.network.Resource
import app.network2.PeriodUtils
import app.subscription.SubscriptionRepository
import app.ui.callbacks.MultiTaskFunction
import app.ui.text.CoroutineLauncher
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import subscription.UserSession

/**
 * The constructor values are captured when the purchase starts and read only when the result
 * arrives.
 */
class PurchaseResultCallback(
    val fragment: SubscriptionFragment,
    val offerDetails: ProductDetails.SubscriptionOfferDetails?,
    val purchase: Purchase,
    val basePlanId: String,
) : Function1<Resource<Unit>, Unit> {

    override fun invoke(result: Resource<Unit>) {
        val fragment = fragment
        val offerDetails = offerDetails
        val purchase = purchase
        val basePlanId = basePlanId
        val status = result.status
        if (status == Resource.ConnectionStatus.SUCCESS) {
            val session = UserSession.instance
            val callback = PurchaseVerifyCallback(fragment, offerDetails, purchase)
            val errorAction = MultiTaskFunction(6, fragment)
            session.syncUserInfo(callback, { errorAction() })
        } else {
            val source: Int
            // A positive billingStartTime marks a billing flow started from this fragment. The
            // elapsed time since then is logged as the attempt's duration.
            if (fragment.billingStartTime > 0L) {
                // Look up the plan that was being purchased by its base plan id
                val ps = fragment.subscriptionAdapter.currentList
                    .firstOrNull { it.offer.basePlanId == basePlanId }
                if (ps != null) {
                    val recurringPhase = SubscriptionRepository.findMaxPricePhase(ps.offer)
                    if (recurringPhase != null) {
                        val discountPhase = SubscriptionRepository.findFreeTrialPhase(ps.offer)
                        // A missing code or message is logged as -1 or "". Free-trial unit and
                        // count are null when the offer has no free-trial phase.
                        EventLogger.trackEvent(
                            SubscriptionOrderFailLog(
                                fragment.lastFromSource,
                                fragment.fromSource,
                                fragment.linkUrl,
                                result.code ?: -1,
                                result.message ?: "",
                                discountPhase != null,
                                discountPhase?.billingPeriod?.let { PeriodUtils.periodUnit(it) },
                                discountPhase?.billingPeriod?.let { PeriodUtils.periodCount(it) },
                                ps.offer.basePlanId,
                                PeriodUtils.periodUnit(recurringPhase.billingPeriod),
                                PeriodUtils.periodCount(recurringPhase.billingPeriod),
                                recurringPhase.priceAmountMicros,
                                recurringPhase.priceCurrencyCode,
                                ps.offer.offerId,
                                SystemClock.elapsedRealtime() - fragment.billingStartTime,
                            ),
                        )
                    }
                }
            } else {
                // Page source: the last source while the fragment is hidden. Otherwise 19, or 20
                // when the panel is shown but clSubscription is not visible (0 is View.VISIBLE).
                if (!fragment.isVisible) {
                    source = fragment.lastFromSource
                } else if (fragment.subscriptionPanelShown) {
                    source = if (fragment.binding!!.clSubscription.visibility != 0) {
                        20
                    } else {
                        19
                    }
                } else {
                    source = 19
                }
                EventLogger.trackEvent(
                    AnnouncementExposeEvent(
                        pageSource = source,
                        isSuccess = false,
                        failCode = result.code,
                        failReason = result.message,
                        productId = null,
                        planRenewTime = null,
                        duration = SystemClock.elapsedRealtime() - fragment.viewStartTime,
                    ),
                )
                // Reports failure to the caller, but only on the non-billing path.
                fragment.resultCallback?.let { it(false) }
            }
            // Both failure paths reach this point. Nothing is launched when scopeOf returns null.
            val scope = CoroutineLauncher.scopeOf(fragment)
            if (scope != null) {
                CoroutineLauncher.launch(scope) { VerifyOrderCoroutine2(fragment)() }
            }
        }
    }
}
