/*
 * Shows subscription plans in a RecyclerView with single selection and reports the chosen
 * PlanSelection through onSelect. submitList first caches each plan's per-day price, taken from
 * its minimum paid phase, in list order before passing the list to ListAdapter. onBindViewHolder
 * reads that cache by position to show a per-day price and a save badge measured against the
 * dearest per-day plan. Setting hasPromo hides that badge, but the intro-offer path can show it
 * again. Selection is kept in the PlanSelection objects themselves, and a tap flips isSelected and
 * notifies only the rows that changed.
 */
package app.games.list

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.model.PlanSelection
import app.network2.PeriodUtils
import app.network2.PriceFormatter
import app.subscription.SubscriptionRepository
import app.ui.binding.ProductItemBinding
import app.ui.text.setGone
import app.ui.text.setOnClickHandler
import app.ui.text.showWithFade
import com.android.billingclient.api.ProductDetails
import com.jalvevio.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

class ProductAdapter(
    val onSelect: (PlanSelection?) -> Unit,
) : ListAdapter<PlanSelection, ProductAdapter.ProductViewHolder>(AreaDiffCallback()) {

    /**
     * Per-day price for each plan, index-aligned with the submitted list. It holds 0.0 for a plan
     * with no paid phase.
     */
    val prices = ArrayList<Double>()
    /**
     * True when any submitted plan has an intro offer.
     */
    var hasPromo = false

    fun getSelectedProduct(): ProductDetails.SubscriptionOfferDetails? =
        currentList.firstOrNull { it.isSelected }?.offer

    // Returns a copy of the current list.
    fun copyCurrentList(): ArrayList<PlanSelection> =
        ArrayList(currentList.map { PlanSelection(it.offer, it.hasIntroOffer, it.isSelected) })

    /**
     * Rebuilds the price cache through the two-argument overload. It then reports the first
     * preselected plan, or null, and recomputes hasPromo.
     */
    override fun submitList(list: List<PlanSelection>?) {
        submitList(list, null)
        onSelect.invoke(list!!.firstOrNull { it.isSelected })
        this.hasPromo = list.any { it.hasIntroOffer }
    }

    override fun submitList(list: List<PlanSelection>?, commitCallback: Runnable?) {
        // Cleared first so that the indices match the new list exactly.
        prices.clear()
        // Cache the price per day of each product.
        list!!.map { product -> SubscriptionRepository.findMinPaidPhase(product.offer) }.forEach { p ->
            prices.add(if (p != null) PriceFormatter.pricePerDay(p) else 0.0)
        }
        super.submitList(list, null)
    }

    inner class ProductViewHolder(val binding: ProductItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        lateinit var item: PlanSelection
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.product_item, parent, false)
        return ProductViewHolder(ProductItemBinding.bind(view))
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = getItem(position)
        // A tap makes this plan the only selected one and hands it to onSelect.
        val selectAction = {
            currentList.forEachIndexed { index, plan ->
                if (plan.isSelected != (index == position)) {
                    plan.isSelected = index == position
                    notifyItemChanged(index)
                }
            }
            onSelect.invoke(product)
        }
        holder.item = product
        with(holder.binding) {
            // Hidden by default because holders are recycled. It is shown again only when a
            // free-trial phase exists.
            tvDiscount.setGone()
            // Null when the adapter position is outside the cache, for example -1. In that case
            // the per-day label and both save badges are skipped.
            val cpDay = prices.getOrNull(holder.bindingAdapterPosition)
            // Set period.
            val productDetails = SubscriptionRepository.findMinPaidPhase(product.offer)
            val currentPriceMicros: Long
            if (productDetails != null) {
                tvPeriod.run {
                    val (time, unit) = PeriodUtils.periodLabel(productDetails.billingPeriod, false)
                    text = "$time ${root.context.getString(unit)}"
                }

                tvPrice.run {
                    text = productDetails.formattedPrice
                    // Reset first so that a recycled row does not keep the previous plan's labels.
                    tvSavePercent.visibility = View.GONE
                    tvUnitPrice.visibility = View.GONE
                    cpDay?.let {
                        // The digits shrink with the value, using HALF_UP rounding. For example,
                        // 2.46 gives "2", 0.456 gives "0.5", 0.0456 gives "0.05", and 0.0042 keeps
                        // "#.###" to give "0.004". Locale.ENGLISH fixes the decimal point as '.'.
                        val df = DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).apply {
                            roundingMode = RoundingMode.HALF_UP
                            when {
                                cpDay >= 1.0 -> applyPattern("#")           // >= 1.0
                                cpDay < 1.0 && cpDay >= 0.1 -> applyPattern("#.#")   // 0.1 - 0.99
                                cpDay < 0.1 && cpDay >= 0.01 -> applyPattern("#.##") // 0.01 - 0.099
                            }
                        }
                        val priceStr = df.format(cpDay)
                        // The label appears only if some digit is nonzero. A cached 0.0 formats as
                        // "0" and leaves it hidden.
                        for (i in priceStr) {
                            if (i.isDigit() && i != '0') {
                                tvUnitPrice.run {
                                    visibility = View.VISIBLE
                                    text = root.context.getString(
                                        R.string.subscription_price_day,
                                        PriceFormatter.replaceNumericPart(productDetails.formattedPrice, priceStr)
                                    )
                                }
                                break
                            }
                        }
                        // Compares against the highest cached per-day price. With a max of 1.0 and
                        // cpDay of 0.6, it shows 40. The dearest plan itself gets no badge.
                        val max = prices.max()
                        if (cpDay < max) {
                            tvSavePercent.visibility = View.VISIBLE
                            val resultDiscount = ((max - cpDay) * 100 / max).roundToInt()
                            tvSavePercent.text = root.context.getString(
                                R.string.save_n_percent,
                                NumberFormat.getInstance(Locale.ENGLISH).format(resultDiscount)
                            )
                        }
                    }
                }
                currentPriceMicros = productDetails.priceAmountMicros
            } else {
                currentPriceMicros = 0L
            }
            // Hides the max-based badge on every row once any plan has an intro offer.
            if (hasPromo) {
                tvSavePercent.visibility = View.GONE
            }

            // Show original price.
            val basePlan = SubscriptionRepository.findMaxPricePhase(product.offer)
            // Requires a max-price phase whose price differs from the current paid price, and the
            // plan must have an intro offer.
            val isOriginalPriceVisible =
                basePlan != null && basePlan.priceAmountMicros != currentPriceMicros && product.hasIntroOffer
            tvOriginalPrice.visibility = if (isOriginalPriceVisible) View.VISIBLE else View.GONE
            if (basePlan != null) {
                if (isOriginalPriceVisible) {
                    tvOriginalPrice.run {
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        text = basePlan.formattedPrice
                    }
                    cpDay?.let {
                        // The badge here is measured against this plan's own base price. For
                        // example, a base of 0.5 per day and a cpDay of 0.2 gives 60. It runs
                        // after the hasPromo check, so it still shows. The dayPrice > 0 check
                        // avoids dividing by zero.
                        val dayPrice = PriceFormatter.pricePerDay(basePlan)
                        if (dayPrice > 0) {
                            val resultDiscount =
                                ((dayPrice - cpDay) * 100 / dayPrice).roundToInt()
                            tvSavePercent.text =
                                root.context.getString(
                                    R.string.save_n_percent,
                                    NumberFormat.getInstance(Locale.ENGLISH).format(resultDiscount)
                                )
                            tvSavePercent.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Populate base plan discount tag.
            val discountOfferTag = SubscriptionRepository.findFreeTrialPhase(holder.item.offer)
            tvDiscount.run {
                if (discountOfferTag != null) {
                    showWithFade()
                    val (time, unit) = PeriodUtils.periodText(discountOfferTag.billingPeriod)
                    text = root.context.getString(
                        R.string.free_off_text,
                        time,
                        root.context.getString(unit)
                    )
                }
            }

            // Update selected state.
            val isChecked = product.isSelected
            // The activated and selected states let state-list colors and drawables mark the
            // chosen plan.
            root.isActivated = isChecked
            tvPeriod.isActivated = isChecked
            tvPrice.isActivated = isChecked
            tvDiscount.isActivated = isChecked
            tvDiscount.isSelected = isChecked
            // Reattached on every bind so that the tap uses this row's position.
            root.setOnClickHandler { selectAction() }
        }
    }
}
