/*
 * Handles the result of a subscription offer query. When two offer details with usable first
 * pricing phases arrive, it switches the notice banner fragment from its marquee to a discount
 * panel. The callback first checks that the fragment is still attached, then logs the fetch
 * outcome with the time elapsed since the fragment's lastFetchTime. On any failure or bad price
 * data it falls back to fragment.fetchMarquees(). On success it saves the response, trigger
 * timestamps and counters in two key-value stores, resets the fragment's marquee state and rebinds
 * the banner views.
 */
package app.subscription2

import android.os.SystemClock
import android.view.View
import app.analytics.OrderEventLogger
import app.bootstrap.SelectedAppRepository
import config.ConfigSerializer
import app.feedback4.AppLogger
import app.multipath.ui.ActionInvoker
import app.network2.LocalStore
import app.network2.MmkvStore
import app.network2.PeriodUtils
import app.network2.PriceFormatter
import app.network2.SubsDiscountHelper
import app.ui.text.setOnClickHandler
import com.android.billingclient.api.ProductDetails
import com.jalvevio.R
import com.jalvevio.fragment.NoticeBannerFragment
import com.jalvevio.network.response.SubsDiscountResponse

/**
 * Instances are passed wherever a four-argument function is expected; fromType decides whether the
 * cancellation counter is bumped, and countDisplay decides whether the exposure count is
 * incremented.
 */
class SubsDiscountCallback(
    private val fromType: Int,
    private val fragment: NoticeBannerFragment,
    private val response: SubsDiscountResponse,
    private val countDisplay: Boolean,
) : (Int, ProductDetails?, List<*>?, String?) -> Unit {
    override fun invoke(code: Int, result: ProductDetails?, details: List<*>?, msg: String?) {
        // When the fragment is detached or not added, the only action is a log line, so no view
        // binding is touched and no fallback fetch is started.
        if (fragment.isDetached || !fragment.isAdded) {
            AppLogger.Logger.info(
                "PAY",
                "subs discount don't display, because fragment is not active"
            )
        } else {
            // Success needs code 0 and a non-empty list; the first element is read as the previous
            // offer and the second as the current one.
            if (code == 0 && details != null && details.isNotEmpty()) {
                OrderEventLogger.sendOfferProductsResult(
                    true,
                    null,
                    null,
                    SystemClock.elapsedRealtime() - fragment.lastFetchTime
                )
                val prices = (details[0] as ProductDetails.SubscriptionOfferDetails).pricingPhases.pricingPhaseList
                val preInfo = prices.firstOrNull() as ProductDetails.PricingPhase?
                val prices1 = (details[1] as ProductDetails.SubscriptionOfferDetails).pricingPhases.pricingPhaseList
                val curInfo = prices1.firstOrNull() as ProductDetails.PricingPhase?
                val curPrice = curInfo?.priceAmountMicros ?: 0L
                val preRealPrice = preInfo?.priceAmountMicros ?: 0L
                val currencyCode = preInfo?.priceCurrencyCode
                // The period is converted to days; a missing period gives 0, which sends the flow
                // to the fallback below.
                val validPeriod = preInfo?.billingPeriod?.let { PeriodUtils.periodToDays(it) } ?: 0
                // Without a configured limited discount the ratio defaults to 1, leaving the
                // current price unscaled.
                val factor = SelectedAppRepository.getConfigLiveData().value
                    ?.limitedDiscount?.getPriceRatio() ?: 1f
                // Any zero or missing value means no amount can be shown, so the regular marquees
                // are loaded instead.
                if (preInfo == null || curPrice == 0L || preRealPrice == 0L || validPeriod == 0) {
                    AppLogger.Logger.info(
                        "PAY",
                        "subs discount price config incorrect: ($curPrice/$preRealPrice)"
                    )
                    fragment.fetchMarquees()
                } else {
                    AppLogger.Logger.info(
                        "PAY",
                        "subs discount page display"
                    )
                    // The whole response is stored as JSON, together with the time it was shown.
                    val rspData = ConfigSerializer.gson.toJson(response)
                    LocalStore.kvStore.putString(
                        "subs_discount_rsp_data",
                        rspData
                    ).apply()

                    LocalStore.kvStore.putLong(
                        "show_subs_discount_time",
                        System.currentTimeMillis()
                    ).apply()

                    // Runs before the trigger count below is read and incremented.
                    SubsDiscountHelper.resetDailyCountIfNeeded()
                    val currTimePoint = System.currentTimeMillis()
                    MmkvStore.forName("safeshell_subs_discount").apply {
                        putLong("discount_trigger_time", currTimePoint)
                        putInt(
                            "discount_trigger_count",
                            getInt("discount_trigger_count", 0) + 1
                        )
                        //取消订阅引导触发
                        if (fromType == 1) {
                            // Only fromType 1 increments this separate counter; other values
                            // update just the general trigger time and count.
                            putInt(
                                "discount_cancellation_trigger_count",
                                getInt(
                                    "discount_cancellation_trigger_count",
                                    0
                                ) + 1
                            )
                        }
                    }
                    AppLogger.Logger.info(
                        "SUBS_DISCOUNT",
                        "triggered,fromType:${fromType}"
                    )

                    if (countDisplay) {
                        // 优惠页曝光：已显示过优惠页，本地记录+1
                        val countReal = LocalStore.kvStore
                            .getInt("show_subs_discount_count", 0) + 1
                        LocalStore.kvStore
                            .putInt("show_subs_discount_count", countReal).apply()
                    }
                    // Prices are in micros, so dividing by 1E6 gives currency units: a current
                    // price of 10,000,000 with factor 1.5 and a previous price of 5,000,000 gives
                    // (15,000,000 - 5,000,000) / 1E6 = 10.0, which is then formatted with the
                    // previous offer's currency code.
                    val originalPrice = (curPrice * factor - preRealPrice) / 1E6f
                    val amountStr =
                        PriceFormatter.formatPrice(originalPrice, currencyCode!!, 2)

                    // Resets the fragment's marquee state before the banner is rebound to the
                    // discount panel.
                    fragment.isLoading = true
                    fragment.currentMarquee = null
                    fragment.isIntroMarquee = false

                    // Exposure is reported only on the fragment's first resume.
                    if (fragment.isFirstResume) {
                        fragment.exposeOfferPage(0xF4, response)
                    }

                    fragment.binding.apply {
                        lavAnim.visibility = View.GONE
                        tvMarqueeContent.visibility = View.GONE
                        clMarqueeSubsDiscount.visibility = View.VISIBLE
                        marqueeBannerContainer.setBackgroundResource(R.drawable.bg_marquee_subs_discount)
                        // The banner layout has no marquee icon view; the discount text goes into
                        // its discount panel.
                        tvSubsDiscount.text = fragment.getString(R.string.subs_discount_marquee_v2, amountStr)
                        // Selecting the text view enables marquee scrolling when its layout sets
                        // marquee ellipsizing.
                        tvSubsDiscount.isSelected = true
                        marqueeBannerContainer.setOnClickHandler(
                            ActionInvoker(fragment, 1, response)
                        )
                        marqueeBannerContainer.visibility = View.VISIBLE
                        // Pending countdown posts are removed before the runnable is run at once,
                        // so an earlier scheduled run does not stay queued alongside it.
                        root.removeCallbacks(fragment.countdownRunnable)
                        fragment.countdownRunnable.run()
                    }
                }
            } else {
                // The failure path records the billing code and message with the elapsed time,
                // then falls back to the regular marquees.
                OrderEventLogger.sendOfferProductsResult(
                    false,
                    code, msg,
                    SystemClock.elapsedRealtime() - fragment.lastFetchTime
                )
                AppLogger.Logger.info(
                    "PAY",
                    "subs discount info incorrect: ($code/${details?.size}/$msg)"
                )
                fragment.fetchMarquees()
            }
        }
    }
}
