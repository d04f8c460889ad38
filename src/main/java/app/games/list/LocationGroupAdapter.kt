/*
 * Lists proxy collections as expandable groups. Each group has a header with its name and line
 * count, and a nested RecyclerView of its lines. Expanded state lives in one HashSet of collection
 * names that every holder shares, so it survives recycling. onBindViewHolder applies that state
 * without animation, while a header tap flips it and calls toggleExpand to animate the list height
 * and the icon. A tap on a line goes to locationClickListener, and only a true result marks that
 * line as the one selected in its group.
 */
package app.games.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.multipath.ui.ActivityLambda
import app.ui.binding.ListDetailBinding
import app.ui.text.collapseAnimated
import app.ui.text.toggleHeightAnimated
import com.jalvevio.R
import com.jalvevio.model.ProxyCollection
import com.jalvevio.widget.FixedLinearLayoutManager

class LocationGroupAdapter(
    val isMultiSelect: Boolean,
    val isVipList: Boolean,
    val locationClickListener: ActivityLambda
) : ListAdapter<ProxyCollection, LocationGroupAdapter.GroupViewHolder>(
    ProxyCollectionDiffCallback()
) {
    // Track selected proxy groups
    val selectedProxyCollections = lazy { HashSet<String>() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.list_detail, parent, false)
        val binding = ListDetailBinding.bind(itemView)
        // Every holder gets the same set, created on the first call here. So a group toggled in
        // one holder shows as expanded when any other holder later binds that collection.
        return GroupViewHolder(
            isMultiSelect,
            isVipList,
            binding,
            selectedProxyCollections.value
        )

    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val collection = getItem(position)
        with(holder) {
            binding.bind(collection, locationClickListener)
        }
    }

    // GroupViewHolder holds the child RecyclerView for expandable/collapsible groups
    class GroupViewHolder(
        val isMultiSelect: Boolean,
        val isVipList: Boolean,
        val binding: ListDetailBinding,
        val selectedSet: HashSet<String>
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Created on first access, which the init block triggers. Each holder therefore keeps one
         * child adapter and reuses it for whatever collection it binds next.
         */
        val childAdapterLazy = lazy { LocationAdapter2(isMultiSelect, isVipList, false, {}, null) }
        val childAdapter by childAdapterLazy

        init {
            // Setup child RecyclerView
            binding.recycler.apply {
                adapter = childAdapter
                layoutManager = FixedLinearLayoutManager(context)
                (itemAnimator as? SimpleItemAnimator)?.apply {
                    // Change animations are off and all durations are zero. The frequent submits
                    // and range-change rebinds then refresh rows in place instead of cross-fading
                    // or sliding while the group's height animates.
                    supportsChangeAnimations = false
                    changeDuration = 0
                    moveDuration = 0
                    addDuration = 0
                    removeDuration = 0
                }
            }
        }

        fun ListDetailBinding.bind(collection: ProxyCollection, locationClickListener: ActivityLambda) {
            // Set name and location count
            textTwo.text = collection.name
            // If this is the free collection, override its text
            if (collection.name == "AD_FREE") textTwo.setText(R.string.pro_vpn_label)
            textThree.text = collection.lines.size.toString()

            // Check if this group is expanded
            val isExpanded = selectedSet.contains(collection.name)

            // Rotate expand/collapse icon (negative = rotate left)
            icon.rotation = if (isExpanded) -180f else 0f

            // Show/hide child list and divider
            recycler.isVisible = isExpanded
            // An expanded group with no lines shows no divider.
            divider.isVisible = isExpanded && collection.lines.isNotEmpty()

            // If expanded, ensure the RecyclerView height is set to WRAP_CONTENT
            if (isExpanded) {
                recycler.layoutParams = recycler.layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // This listener is set again on every bind, so it always acts on the collection shown
            // now. Example: tapping the header of a collapsed group adds its name to the set and
            // expands it; a second tap removes the name and collapses it.
            container.setOnClickListener { view ->
                val newExpandedState = !selectedSet.contains(collection.name)
                if (newExpandedState) selectedSet.add(collection.name) else selectedSet.remove(collection.name)
                toggleExpand(newExpandedState, collection)
            }

            // Submit latest lines to child adapter
            childAdapter.submitList(collection.lines)
            // The same list instance is not diffed again, so shown rows rebind for new ping grades.
            childAdapter.notifyItemRangeChanged(0, childAdapter.itemCount)
            // AD_FREE：只显示国家
            if (collection.name == "AD_FREE") {
                // Set on every bind, both ways, because the reused child adapter may have shown
                // AD_FREE for an earlier collection.
                childAdapter.showCountryOnly = true
            } else {
                childAdapter.showCountryOnly = false
            }
            // Replaced on every bind. The == true test leaves the selection unchanged for any
            // other result.
            childAdapter.onLocationClick = { line ->
                if (locationClickListener.invoke(line) == true) {
                    // A new list instance is submitted because ListAdapter ignores a submit of the
                    // list it already holds; exactly the tapped line ends up selected.
                    val newList = childAdapter.currentList.toMutableList()
                    for (item in newList) {
                        item.isSelect = (item.id == line.id)
                    }
                    childAdapter.submitList(newList) {
                        childAdapter.notifyItemRangeChanged(0, childAdapter.itemCount)
                    }
                }
            }
        }

        // Toggles expand/collapse state
        fun toggleExpand(
            expanded: Boolean,
            collection: ProxyCollection
        ) {
            // Any height animator stored on the list under R.id.animator is cancelled first, so a
            // quick second tap does not leave two height animations running against each other.
            binding.apply {
                val child = recycler

                // Cancel any pending height animators
                (child.getTag(R.id.animator) as? ValueAnimator)?.cancel()

                val icon = icon

                if (expanded) {
                    // Expand: show list, measure height, then animate open
                    child.layoutParams = child.layoutParams.apply {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    child.isVisible = true

                    divider.isVisible = collection.lines.isNotEmpty()

                    // On the first pre-draw, after layout, the listener removes itself, reads the
                    // measured height as the target, hides the list and passes that target to
                    // toggleHeightAnimated.
                    child.viewTreeObserver.addOnPreDrawListener(object :
                        ViewTreeObserver.OnPreDrawListener {
                        var first = true
                        override fun onPreDraw(): Boolean {
                            if (first) {
                                child.viewTreeObserver.removeOnPreDrawListener(this)
                                val target = child.measuredHeight
                                child.isVisible = false // temporarily hide for animation
                                recycler.toggleHeightAnimated(targetHeight = target, animFlags = 1)
                            }
                            first = false
                            // Returning false cancels this frame's draw, so the fully opened list
                            // never flashes before the animation starts.
                            return false
                        }
                    })

                    // Animate icon rotation to -180f
                    icon.animate()
                        .rotation(-180f)
                        .setDuration(300)
                        .setListener(object : AnimatorListenerAdapter() {
                            // A cancelled rotation sets the icon to its final expanded angle
                            // instead of leaving it partway.
                            override fun onAnimationCancel(animation: Animator) {
                                super.onAnimationCancel(animation)
                                icon.rotation = -180f
                            }
                        })
                        .start()
                } else {
                    // Collapse: animate the list closed
                    val onCollapsed = { divider.isVisible = false }
                    // The same lambda is passed for both callbacks, so the divider hides whichever
                    // way collapseAnimated finishes.
                    recycler.collapseAnimated(onCollapsed, onCollapsed)

                    // Animate icon rotation to 0f
                    icon.animate()
                        .rotation(0f)
                        .setDuration(300)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationCancel(animation: Animator) {
                                super.onAnimationCancel(animation)
                                icon.rotation = 0F
                            }
                        })
                        .start()
                }
            }
        }
    }
}
