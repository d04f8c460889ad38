/*
 * Fills the discount-offer screen of SubscriptionDiscountFragment from a billing callback. It
 * returns early if the fragment is inactive and closes the activity when the response or prices
 * are unusable. Otherwise it reads the first pricing phase of offer 0 as the discounted price and
 * of offer 1 as the original price, formats them from micros, starts the countdown and wires the
 * buy button with the same offer data.
 */
package app.subscription2

import app.bootstrap.SelectedAppRepository
import app.feedback4.AppLogger
import app.network2.ActionFunction
import app.network2.PeriodUtils
import app.network2.PriceFormatter
import android.graphics.Paint
import android.os.SystemClock
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.jalvevio.R

/**
 * The DiscountCallback part for [SubscriptionDiscountFragment]
 */
internal class SubsDiscountCallback2(
    private val fragment: SubscriptionDiscountFragment,
    private val progressMode: Int,
    private val remainingSeconds: Int,
    private val productId: String,
    private val offerId: String
) : (Int, ProductDetails?, List<ProductDetails.SubscriptionOfferDetails>?, String?) -> Unit {
    override fun invoke(
        billingResponseCode: Int,
        billingResult: ProductDetails?,
        skuDetailsList: List<ProductDetails.SubscriptionOfferDetails>?,
        purchaseToken: String?
    ) {
        // Views and string resources are reached through the fragment, so a detached or
        // not-yet-added fragment ends the callback before any of them is touched.
        if (fragment.isDetached || !fragment.isAdded) {
            AppLogger.Logger.info("PAY", "subs discount don't display, because fragment is not active")
            return
        }

        // A non-OK billing code or an empty offer list leaves nothing to show, so the hosting
        // activity is closed.
        if (billingResponseCode != BillingClient.BillingResponseCode.OK || skuDetailsList.isNullOrEmpty()) {
            AppLogger.Logger.info("PAY", "subs discount info incorrect: ($billingResponseCode/$skuDetailsList/$purchaseToken)")
            fragment.activity?.finish()
            return
        }
        AppLogger.Logger.info("PAY", "subs discount info: ${skuDetailsList[0].basePlanId}/${skuDetailsList[0].offerId}")

        val discountPricingPhase: ProductDetails.PricingPhase? = skuDetailsList[0].pricingPhases.pricingPhaseList.firstOrNull()
        val originPricingPhase: ProductDetails.PricingPhase? = skuDetailsList[1].pricingPhases.pricingPhaseList.firstOrNull()
        val originalPriceMicros: Long = originPricingPhase?.priceAmountMicros ?: 0L
        val discountPriceMicros: Long = discountPricingPhase?.priceAmountMicros ?: 0L
        val currencyCode: String? = discountPricingPhase?.priceCurrencyCode
        val period: String? = discountPricingPhase?.billingPeriod
        val periodDays: Int = period?.let { PeriodUtils.periodToDays(it) } ?: 0

        // A zero price, a missing phase or a period that yields zero days also closes the screen,
        // and the periodDays check keeps the per-day division below from dividing by zero.
        if (discountPricingPhase == null || originalPriceMicros == 0L || discountPriceMicros == 0L || periodDays == 0) {
            AppLogger.Logger.info("PAY", "subs discount price config incorrect: ($originalPriceMicros/$discountPriceMicros)")
            fragment.activity?.finish()
            return
        }

        // With no configured limited discount the ratio is 1, so the struck-through price equals
        // the original price.
        val limitedDiscountRatio: Float = SelectedAppRepository.getConfigLiveData().value?.limitedDiscount?.getPriceRatio() ?: 1f

        val period2 = PeriodUtils.periodLabel(period!!, true)
        val originalPrice = originalPriceMicros.toFloat()
        val originalPriceDisplay = PriceFormatter.formatPrice(originalPrice/1000000, currencyCode!!, 2)
        // Still in micros: 59,990,000 with a ratio of 1.5 gives 89,985,000, which is 89.985 before
        // formatting.
        val displayPriceMicros = originalPrice*limitedDiscountRatio

        val discountPrice = discountPriceMicros.toFloat()
        val discountPriceDisplay = PriceFormatter.formatPrice(discountPrice/1000000, currencyCode, 2)
        val displayPriceDisplay = PriceFormatter.formatPrice(displayPriceMicros/1000000, currencyCode, 2)
        // Savings are measured against the ratio-scaled price: 89,985,000 minus a 29,990,000
        // discount is 59.995 before formatting.
        val discountOfferedPriceDisplay = PriceFormatter.formatPrice((displayPriceMicros-discountPrice)/1000000, currencyCode, 2)
        // Whole micros per day, then converted to currency units
        val averagePriceDisplay = PriceFormatter.formatPrice(discountPriceMicros/periodDays/1000000f, currencyCode, 1)

        val binding = fragment.binding
        binding.countdownView.apply {
            // The deadline uses the monotonic elapsed-realtime clock, so wall-clock changes do not
            // shift it.
            endTimeMillis = SystemClock.elapsedRealtime() + remainingSeconds*1000
            totalSeconds = progressMode
            listener = ActionFunction(9, fragment)
            ticker.apply {
                // Clearing pending posts of the ticker before running it once leaves no earlier
                // scheduled tick queued.
                removeCallbacks(this)
                run()
            }
        }
        binding.tvPrice.text = discountPriceDisplay
        binding.tvStrikePrice.run {
            text = displayPriceDisplay
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        fragment.binding.tvSave.text = fragment.getString(R.string.discount_offer_save, discountOfferedPriceDisplay)
        fragment.binding.tvTotalPrice.text = fragment.getString(
            R.string.discount_offer_total_price, "${period2.first} ${fragment.getString(period2.second)}", averagePriceDisplay)
        fragment.binding.tvOriginPrice.text = fragment.getString(R.string.discount_offer_origin_price, originalPriceDisplay)
        fragment.binding.btnBuy.setOnClickListener(
            OfferButtonClickListener(fragment, productId, discountPricingPhase, offerId, billingResult, skuDetailsList))
    }
}
