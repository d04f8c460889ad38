/*
 * Turns a Google Play product-details query result into the subscription page's plan list. For
 * each configured product and base plan it picks at most one offer and wraps it in a
 * PlanSelection. With no plans it reports a failure to the fragment and stops. Otherwise it
 * chooses between the free-trial panel and the plain subscription list, logs the matching exposure
 * event, fills in trial texts and selects the first plan. It then submits the list to the
 * fragment's adapter, logs a load event and hides the loading view. It reads and writes shared
 * fields on the owning fragment (isStarted, subscriptionPanelShown, productDetails) that other
 * fragment code relies on.
 */
package app.subscription2

import android.os.SystemClock
import android.text.TextUtils
import app.analytics.GdprAuthEvent
import app.analytics.SubscriptionLoadEvent
import app.analytics.SubscriptionPageExposeLog
import app.analytics2.EventLogger
import app.boost.core2.BoostTaskFactory
import app.boost.core2.ValidationUtils
import app.feedback4.AppLogger
import app.model.BillingErrorCode
import app.model.PageSource
import app.model.PlanSelection
import app.model.ProductConfig
import app.network.Resource
import app.network2.PeriodUtils
import app.subscription.SubscriptionRepository
import app.ui.text.setGone
import app.ui.text.showWithFade
import com.android.billingclient.api.ProductDetails
import com.jalvevio.R
import java.util.Locale

/**
 * 处理订阅页商品查询结果：创建 PlanSelection 列表、更新 UI、上报事件。
 */
internal class SubscriptionProductsHandler(
    private val config: List<ProductConfig>,
    private val owner: SubscriptionFragment,
) : (Resource<List<ProductDetails>>) -> Unit {

    override fun invoke(resource: Resource<List<ProductDetails>>) {
        // Loading emissions are ignored. An error result with null data yields an empty plan list
        // and so goes down the failure path below.
        if (resource.isLoading) return
        val gpProducts = resource.data
        AppLogger.Logger.info(
            "PAY",
            "queryProductDetailsFromGP groups result: " + gpProducts?.map { it.productId },
        )

        // Plans come out in config order, then product order, then basePlans order. Each base plan
        // gives at most one plan, and mapNotNull drops base plans with no chosen offer.
        val plans = config.flatMap { cfg ->
            val products = gpProducts?.filter { g -> g.productId == cfg.productId } ?: emptyList()
            products.flatMap { product ->
                cfg.basePlans.mapNotNull { p ->
                    // 同一 basePlan 下，保留无 offerId 的方案或配置中列出的折扣；多于一个时取最低价阶段最便宜的
                    val offer = product.subscriptionOfferDetails?.let { offers ->
                        val candidates = offers
                            .filter { it.basePlanId == p.basePlanId }
                            .filter { o ->
                                TextUtils.isEmpty(o.offerId) ||
                                    p.discounts?.firstOrNull { it.offerId == o.offerId } != null
                            }
                        if (candidates.size <= 1) {
                            candidates.firstOrNull()
                        } else {
                            var best: ProductDetails.SubscriptionOfferDetails? = null
                            var lowestPrice = Long.MAX_VALUE
                            for (candidate in candidates) {
                                // Each candidate is scored by its cheapest pricing phase. For
                                // example, phases [0, 9990000] score 0 and beat [4990000]. A
                                // candidate with no phases scores Long.MAX_VALUE.
                                val price = candidate.pricingPhases.pricingPhaseList
                                    .minOfOrNull { it.priceAmountMicros } ?: Long.MAX_VALUE
                                // The strict comparison keeps the earlier candidate on a tie. If
                                // every candidate scores Long.MAX_VALUE, best stays null and the
                                // base plan is dropped.
                                if (price < lowestPrice) {
                                    lowestPrice = price
                                    best = candidate
                                }
                            }
                            best
                        }
                    }
                    offer?.let {
                        val plan = PlanSelection(
                            offer = it,
                            hasIntroOffer = p.discounts?.isNotEmpty() == true && SubscriptionRepository.hasMultiplePaidPhases(it),
                            isSelected = false,
                        )
                        plan
                    }
                }
            }
        }
        // The failure path returns before the loading view is hidden and before any load event is
        // logged.
        if (plans.isEmpty()) {
            AppLogger.Logger.error("PAY", "fetch gp product failed")
            val errorCode = BillingErrorCode.QueryPurchaseNull
            owner.onSubscriptionFailed("fetch product failed", 4001)
            return
        }

        // isStarted is later reported as isOfferDisplayed in the exposure event.
        owner.isStarted = plans.any { it.hasIntroOffer }

        var hasFreeTrial = false
        for (plan in plans) {
            // Only offers with an offerId count toward a free trial, so a base-plan-only offer
            // with a zero-price phase does not switch the page into trial mode.
            if (!ValidationUtils.isNotEmpty(plan.offer.offerId)) continue
            val phases = plan.offer.pricingPhases.pricingPhaseList
            if (phases.isNotEmpty() && phases.any { it.priceAmountMicros == 0L }) {
                hasFreeTrial = true
                break
            }
        }

        BoostTaskFactory.logDebug(
            "subscription_page from: ${owner.lastFromSource} ${PageSource.getPageName(owner.lastFromSource)}",
        )
        val fromSource = owner.lastFromSource
        // Sources 103 and 104 always get the plain subscription list, even when a free trial
        // exists.
        val isGlobalAntiBlockSource =
            fromSource == 103 ||
                fromSource == 104
        val showFreeTrial = !isGlobalAntiBlockSource && hasFreeTrial
        if (showFreeTrial) {
            owner.binding.flFreetrail.showWithFade()
            owner.subscriptionPanelShown = true
            val source = owner.lastFromSource
            val linkUrl = owner.linkUrl
            // The link_url pair is added only when the source is 240 and linkUrl is non-null;
            // otherwise that array slot is null.
            EventLogger.trackEvent(
                GdprAuthEvent(
                    "subscription_freetrial_expose_app",
                    arrayOf(
                        "page_name" to "freetrial_milestone",
                        "previous_source" to PageSource.getPageName(source),
                        if (source == 240 && linkUrl != null) "link_url" to linkUrl else null,
                    ),
                    true,
                    false,
                ),
            )
            SubscriptionFragment.selectFirstOnly(plans)

            // This takes the first plan whose offer has a free-trial phase according to
            // SubscriptionRepository. The billing period of that phase drives all three trial
            // texts below.
            val plan = plans.first { (SubscriptionRepository.findFreeTrialPhase(it.offer) != null) }
            val trial = SubscriptionRepository.findFreeTrialPhase(plan.offer)
            if (trial != null) {
                val period = trial.billingPeriod
                val (duration, cycleRes) = PeriodUtils.periodText(period)
                // The cycle name is lowercased with Locale.ROOT for the inline tip, while the
                // other two texts use the resource string unchanged.
                val cycle = owner.getString(cycleRes).lowercase(Locale.ROOT)
                owner.binding.tvFreeTrialTip.text = owner.getString(R.string.str_free_trial_tip, "$duration $cycle")
                val (trialDayAndCycle, trialCycleRes) = PeriodUtils.periodText(period)
                owner.binding.tvTrialCycle.text = owner.getString(R.string.str_day_trial_cycle, trialDayAndCycle, owner.getString(trialCycleRes))
                owner.binding.tvRenewBanner.text = owner.getString(R.string.str_subscription_renew_banner, trialDayAndCycle, owner.getString(trialCycleRes))
            }
        } else {
            // The non-trial path hides the trial panel and shows the subscription list instead.
            owner.binding.flFreetrail.setGone()
            owner.setSubscriptionVisible(true)
            val source = owner.lastFromSource
            val linkUrl = owner.linkUrl
            EventLogger.trackEvent(
                SubscriptionPageExposeLog(
                    sourcePage = owner.fromSource,
                    pageSource = source,
                    isFreeTrial = false,
                    productIds = ArrayList(plans.map { it.offer.basePlanId }),
                    linkUrl = linkUrl,
                    isOfferDisplayed = owner.isStarted,
                ),
            )
            SubscriptionFragment.selectFirstOnly(plans)
        }

        // Only the first product returned by Play is kept, even when several products were matched
        // into plans.
        owner.productDetails = gpProducts?.getOrNull(0)
        owner.subscriptionAdapter.submitList(plans)
        val source = owner.lastFromSource
        val fromSourceVal = owner.fromSource
        // Both this value and pageStartTime use the elapsedRealtime clock, so the duration counts
        // from page start to now.
        val duration = SystemClock.elapsedRealtime() - owner.pageStartTime
        val linkUrl = owner.linkUrl
        EventLogger.trackEvent(
            SubscriptionLoadEvent(
                sourcePage = owner.fromSource,
                pageSource = source,
                fromSource = fromSourceVal,
                isSuccess = true,
                errorMessage = null,
                errorCode = null,
                fetchDuration = duration,
                linkUrl = linkUrl,
            ),
        )

        owner.binding.loadingView.hideAll()
    }
}
