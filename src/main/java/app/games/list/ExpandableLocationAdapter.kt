/*
 * Shows the whole LocationAdapter2 list inside one collapsible row. The outer adapter reports one
 * row while the inner adapter has items. Each bind reads expanded and animateNext and cancels any
 * height animation stored on the inner list. It then either lets the list wrap its content and
 * hands the height to ExpandPreDrawListener, or collapses it. Callers set both flags before
 * forcing a rebind, because they are only read in onBindViewHolder.
 */
package app.games.list

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DualListBinding
import app.ui.text.collapseAnimated
import com.jalvevio.R
import com.jalvevio.model.ProxyLine
import com.jalvevio.widget.FixedLinearLayoutManager

class ExpandableLocationAdapter(
    val adapter: LocationAdapter2
) : ListAdapter<ProxyLine, ExpandableLocationAdapter.LocationListViewHolder>(object :
    DiffUtil.ItemCallback<ProxyLine>() {
    override fun areContentsTheSame(oldItem: ProxyLine, newItem: ProxyLine): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: ProxyLine, newItem: ProxyLine): Boolean {
        return oldItem.id == newItem.id
    }
}) {
    var expanded: Boolean = true
    // Applies to one bind only: onBindViewHolder resets it to false, so later rebinds jump
    // straight to the final height.
    var animateNext: Boolean = false

    // A single row that hosts the whole location list, shown only when it has items
    override fun getItemCount(): Int {
        return if (adapter.itemCount > 0) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DualListBinding.inflate(inflater, parent, false )
        return LocationListViewHolder(binding, adapter)
    }

    override fun onBindViewHolder(holder: LocationListViewHolder, position: Int) {
        val expanded = this.expanded
        val animateNext = this.animateNext
        val binding = holder.binding
        val secondList = binding.recyclerFirst
        // An animator left under this tag by an earlier expand or collapse is cancelled first, so
        // it does not keep changing the height set below.
        val existingAnimator = secondList.getTag(R.id.tag_expand_anim)
        val valueAnimator = if (existingAnimator is ValueAnimator) existingAnimator else null
        valueAnimator?.cancel()

        if (expanded) {
            val layoutParams = secondList.layoutParams
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            // Wrap content lets the list measure its full height, which the pre-draw listener then
            // reads and either fixes or animates to.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            secondList.setLayoutParams(layoutParams)
            secondList.setVisibility(
                if (holder.locationAdapter.itemCount > 0) View.VISIBLE else View.GONE
            )
            val viewTreeObserver = secondList.getViewTreeObserver()
            viewTreeObserver.addOnPreDrawListener(
                ExpandPreDrawListener(holder, animateNext)
            )
        } else {
            // The same action is passed for both callbacks, so the list ends GONE whichever one
            // collapseAnimated calls.
            val collapseAction = { secondList.visibility = View.GONE }
            if (animateNext) {
                secondList.collapseAnimated(collapseAction, collapseAction)
            } else {
                val layoutParams = secondList.layoutParams
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                // Without animation the list is squeezed to zero height but keeps its visibility.
                layoutParams.height = 0
                secondList.setLayoutParams(layoutParams)
            }
        }

        this.animateNext = false
    }

    // Wires one inner RecyclerView to the shared LocationAdapter2 once, at creation, so rebinding
    // only changes its height and visibility.
    class LocationListViewHolder(
        val binding: DualListBinding,
        val locationAdapter: LocationAdapter2
    ) : RecyclerView.ViewHolder(binding.root ) {

        init {
            val recyclerView = binding.recyclerFirst
            recyclerView.setAdapter(locationAdapter)
            recyclerView.setLayoutManager(FixedLinearLayoutManager(recyclerView.getContext()))
            // Turn off item animations so rows update in place
            val itemAnimator = recyclerView.getItemAnimator()
            val animator: SimpleItemAnimator? = itemAnimator as? SimpleItemAnimator
            if (animator != null) {
                animator.supportsChangeAnimations = false
                animator.changeDuration = 0L
                animator.moveDuration = 0L
                animator.addDuration = 0L
                animator.removeDuration = 0L
            }
        }
    }
}
