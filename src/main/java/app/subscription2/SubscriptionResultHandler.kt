/*
 * Serves two callbacks, selected by kind. Kind 0 treats the argument as the server's
 * product-config Resource. On a non-empty success it hands the configs to observeProducts;
 * otherwise it reports a failure and clears loading. Any other kind treats the argument as the
 * newly selected PlanSelection and updates the subscribe button label and the price description.
 */
package app.subscription2

import android.content.Context
import app.model.BillingErrorCode
import app.model.PlanSelection
import app.model.ProductConfig
import app.network.Resource
import app.network2.PeriodUtils
import app.subscription.SubscriptionRepository
import com.jalvevio.R

/**
 * 处理订阅配置查询返回的 Resource，或所选套餐变化的回调。
 */
internal class SubscriptionResultHandler(
    private val owner: SubscriptionFragment,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                var resource = arg as Resource<*>
                val resultSubscriptions = resource.data
                // The safe cast makes non-list data count as empty, which sends it to the failure
                // branch.
                val list = resultSubscriptions as? List<*>
                if (resource.status == Resource.ConnectionStatus.SUCCESS && !list.isNullOrEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    val nonEmptySubs = list as List<ProductConfig>
                    owner.observeProducts(nonEmptySubs)
                } else {
                    if (resource.status == Resource.ConnectionStatus.SUCCESS) {
                        val message = BillingErrorCode.QueryPurchaseNull
                        // A successful response with an empty list is reported with code 3001; the
                        // error path forwards the resource code, or -1 when it is null.
                        owner.onSubscriptionFailed("fetch subscriptions from server is empty", 3001)
                    } else {
                        val errorCode: Int? = resource.code
                        val errorMessage = resource.message
                        owner.onSubscriptionFailed(errorMessage, errorCode ?: -1)
                    }
                    // Loading is cleared only on failure; on success the loading state is left to
                    // the product observation.
                    owner.setLoading(false)
                }
            }
            else -> {
                val plan = arg as PlanSelection?
                val isTrialPlan = plan?.let { (SubscriptionRepository.findFreeTrialPhase(it.offer) != null) } ?: false
                val buttonTextRes = if (isTrialPlan) R.string.str_start_trial else R.string.str_start_sub
                owner.binding.tvSubscribe.setText(buttonTextRes)
                val context: Context = owner.binding.root.context
                val hasIntroOffer = plan?.let { SubscriptionRepository.hasMultiplePaidPhases(it.offer) } ?: false
                val offerPhase = plan?.let { SubscriptionRepository.findMinPaidPhase(it.offer) }
                // There are three outcomes. Without an intro offer, the text is the
                // immediate-access string. With an intro offer but no trial, the two-phase string
                // takes the cheapest paid phase's price and its period twice. With a trial, the
                // three-phase string puts the trial period first.
                val htmlText = if (hasIntroOffer && offerPhase != null) {
                    // plan is non-null here because hasIntroOffer is false for a null plan.
                    val planToUse = SubscriptionRepository.findFreeTrialPhase(plan!!.offer)
                    val symbol = offerPhase.billingPeriod
                    val priceFormatted = PeriodUtils.formatPeriod(context, symbol)
                    val formattedPrice = offerPhase.formattedPrice
                    if (planToUse == null) {
                        context.getString(R.string.str_free_trial_day_pricing_two_phase, formattedPrice, priceFormatted, priceFormatted)
                    } else {
                        val trialPeriodFormatted = PeriodUtils.formatPeriod(context, planToUse.billingPeriod)
                        context.getString(R.string.str_free_trial_day_pricing_three_phase, trialPeriodFormatted, formattedPrice, priceFormatted, priceFormatted)
                    }
                } else {
                    context.getString(R.string.str_subscription_immediate_access)
                }
                owner.binding.tvPriceDescription.setText(htmlText)
            }
        }
    }
}
