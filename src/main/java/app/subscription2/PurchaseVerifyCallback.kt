/*
 * Runs after the user-info sync that follows a purchase and receives the synced UserInfo2, or
 * null. If a billing flow had started, it reports the purchase to attribution and logs a detailed
 * order-success event, also sending copies under region-specific names. If no flow had started but
 * user info arrived, it treats the purchase as recovered, logs a success exposure event and
 * reports true through the fragment's result callback. In every case it then shows a refresh
 * dialog when user info exists, clears loading, sets RESULT_OK unless fromSource is 80, and calls
 * startSignInOrClose.
 */
package app.subscription2

import kotlinx.coroutines.GlobalScope

import android.app.Activity
import android.os.SystemClock
import app.analytics.AnnouncementExposeEvent
import app.analytics.GameModeClickEvent
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.analytics4.AttributionTracker
import app.feedback4.AppLogger
import app.model.PageSource
import app.network2.AppContext
import app.network2.MmkvStore
import app.network2.PeriodUtils
import app.network2.SimCarrierChecker
import app.subscription.SubscriptionRepository
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.CoroutineLauncher
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.jalvevio.R
import subscription.UserInfo2

class PurchaseVerifyCallback(
    val fragment: SubscriptionFragment,
    val offerDetails: ProductDetails.SubscriptionOfferDetails?,
    val purchase: Purchase,
) : Function1<UserInfo2?, Unit> {

    override fun invoke(userInfo: UserInfo2?) {
        val fragment = fragment
        // The billing path does not require userInfo: a null one only makes plan_renew_time fall
        // back to 0.
        if (fragment.billingStartTime > 0L) {
            // Plan details come from the adapter's current selection. offerDetails is used only to
            // check for a free phase.
            val selected = fragment.subscriptionAdapter.getSelectedProduct()
            if (selected != null) {
                val discountPhase = SubscriptionRepository.findFreeTrialPhase(selected)
                val recurringPhase = SubscriptionRepository.findMaxPricePhase(selected)
                if (recurringPhase != null) {
                    // The attribution revenue is 0.0 when the offer has a free phase. Otherwise it
                    // is micros divided by one million, for example 4_990_000 becomes 4.99.
                    AttributionTracker.reportPurchase(
                        selected.basePlanId,
                        if (SubscriptionRepository.hasFreePhase(offerDetails)) {
                            0.0
                        } else {
                            recurringPhase.priceAmountMicros / 1_000_000.0
                        },
                        recurringPhase.priceCurrencyCode,
                    )
                    val previousSource = fragment.lastFromSource
                    val source = fragment.fromSource
                    val url = fragment.linkUrl
                    val isFreeTrial = discountPhase != null
                    val freeTrialUnit = discountPhase?.billingPeriod?.let { PeriodUtils.periodUnit(it) }
                    val freeTrialCount = discountPhase?.billingPeriod?.let { PeriodUtils.periodCount(it) }
                    val planId = selected.basePlanId
                    val durationUnit = PeriodUtils.periodUnit(recurringPhase.billingPeriod)
                    val durationCount = PeriodUtils.periodCount(recurringPhase.billingPeriod)
                    val priceCurrency = recurringPhase.priceCurrencyCode
                    val startTime = purchase.purchaseTime
                    val renewTime = userInfo?.expireTime ?: 0L
                    val duration = SystemClock.elapsedRealtime() - fragment.billingStartTime
                    // joinPageNames combines the previous and current page sources into one label.
                    val previousSourceLabel = PageSource.joinPageNames(previousSource, source)
                    val price = recurringPhase.priceAmountMicros * 1.0 / 1_000_000
                    val offerId = selected.offerId
                    // The collab name is read from a named MmkvStore group. The pair is omitted
                    // when the value is absent.
                    val collabName = MmkvStore.of("safeshell_event_log_group").getString("collab_name", null)
                    // Optional fields become null entries in the pair array when absent; for
                    // example, there is no link_url when linkUrl is null, and no discount_id when
                    // offerId is null.
                    val logEvent = GameModeClickEvent(
                        "subscription_order_success_app",
                        arrayOf<Pair<String, Any>?>(
                            Pair("previous_source", previousSourceLabel),
                            url?.let { Pair("link_url", it) },
                            Pair("is_freetrial", isFreeTrial),
                            freeTrialUnit?.let { Pair("freetrial_duration_unit", it) },
                            freeTrialCount?.let { Pair("freetrial_duration_count", it) },
                            Pair("product_id", planId),
                            Pair("plan_duration_unit", durationUnit),
                            Pair("plan_duration_count", durationCount),
                            Pair("plan_price", price),
                            Pair("plan_price_currency", priceCurrency),
                            offerId?.let { Pair("discount_id", it) },
                            Pair("plan_start_time", startTime),
                            Pair("plan_renew_time", renewTime),
                            Pair("duration", duration),
                            collabName?.let { Pair("collab_name", it) },
                        ),
                        true,
                        true,
                    )
                    // Regional copies of the same event under their own names
                    if (SimCarrierChecker.isCarrierInListA()) {
                        // Each regional copy reuses the same type, pairs and flags and is then
                        // renamed. The two carrier checks are independent, so both copies can be
                        // sent, and the base event is logged last under its own name.
                        val usEvent = Breadcrumb(logEvent.type, logEvent.pairs, logEvent.enabled, logEvent.fatal)
                        usEvent.type = "subscription_order_success_app_us"
                        EventLogger.trackEvent(usEvent)
                    }
                    if (SimCarrierChecker.isCarrierInListB()) {
                        val t1Event = Breadcrumb(logEvent.type, logEvent.pairs, logEvent.enabled, logEvent.fatal)
                        t1Event.type = "subscription_order_success_app_t1excasia"
                        EventLogger.trackEvent(t1Event)
                    }
                    EventLogger.trackEvent(logEvent)
                }
            }
        } else if (userInfo != null) {
            AppLogger.Logger.info("PAY", "verify success from recover")
            // The page source is chosen as in PurchaseResultCallback: lastFromSource while hidden,
            // 20 when the panel is shown but clSubscription is not visible, and 19 otherwise.
            val source = if (fragment.isVisible) {
                if (fragment.subscriptionPanelShown) {
                    if (fragment.binding!!.clSubscription.visibility == 0) {
                        19
                    } else {
                        20
                    }
                } else {
                    19
                }
            } else {
                fragment.lastFromSource
            }
            // A missing subscription product id is logged as an empty string.
            val productId = userInfo.subscriptionProductId ?: ""
            val expireTime = userInfo.expireTime
            EventLogger.trackEvent(
                AnnouncementExposeEvent(
                    pageSource = source,
                    isSuccess = true,
                    failCode = null,
                    failReason = null,
                    productId = productId,
                    planRenewTime = expireTime,
                    duration = SystemClock.elapsedRealtime() - fragment.viewStartTime,
                ),
            )
            fragment.resultCallback?.let { it(true) }
        }

        if (userInfo == null) {
            AppLogger.Logger.info("PAY", "verify after sync user info failed")
        } else {
            // The dialog is launched in GlobalScope rather than a fragment scope, using the
            // context from AppContext. It is skipped when the fragment has no context.
            fragment.context?.let { ctx ->
                val msg = ctx.getString(R.string.subscription_refreshed_msg)
                val appCtx = AppContext.getContextOrFallback()
                CoroutineLauncher.launch(
                    GlobalScope,
                    InfoDialogRequest(appCtx, msg, true, false, null),
                )
            }
        }

        // These closing steps run on every path, including a failed sync.
        fragment.setLoading(false)
        // RESULT_OK is set for every fromSource except 80.
        if (fragment.fromSource != 80) {
            fragment.activity?.setResult(Activity.RESULT_OK)
        }
        fragment.startSignInOrClose()
    }
}
