package app.games.list

import androidx.recyclerview.widget.DiffUtil
import app.model.PlanSelection

class AreaDiffCallback : DiffUtil.ItemCallback<PlanSelection>() {
    override fun areContentsTheSame(oldItem: PlanSelection, newItem: PlanSelection): Boolean = oldItem == newItem
    /**
     * Two plans count as the same item when offerId and basePlanId match; any other field
     * change only triggers a content update.
     */
    override fun areItemsTheSame(oldItem: PlanSelection, newItem: PlanSelection): Boolean = oldItem.offer.offerId == newItem.offer.offerId && oldItem.offer.basePlanId == newItem.offer.basePlanId
}
