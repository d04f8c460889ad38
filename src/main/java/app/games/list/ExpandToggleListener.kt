/*
 * Toggles one area group open or shut when its header is clicked. It flips the group's openGroup
 * flag, cancels any ValueAnimator stored under the animator tag on the inner list, then takes one
 * of two paths. Collapsing hides the list and divider through collapseAnimated and turns the icon
 * to 0. Expanding shows the list at wrap-content height and hands it to a ScrollHeightPreDraw to
 * measure and animate, turning the icon to -180. Each rotation carries a listener that sets the
 * icon to its end angle if cancelled.
 */
package app.games.list

import com.jalvevio.R

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.games.list.AreaAdapter.CollectionViewHolder
import app.ui.text.collapseAnimated
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ExpandToggleListener(
    private val group: GameSeverItemData,
    private val holder: CollectionViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val expanded = group.openGroup
        group.openGroup = !expanded
        holder.binding.apply {
            (recycler.getTag(com.jalvevio.R.id.animator_tag) as? ValueAnimator)?.cancel()
            val shrinking = expanded
            val icon = icon
            val recyclerView = recycler
            if (shrinking) {
                // The divider and list leave the layout once the collapse ends.
                val collapseAction = { divider.visibility = View.GONE; recycler.visibility = View.GONE }
                recyclerView.collapseAnimated(collapseAction, collapseAction)
                icon.animate()
                    .rotation(0f)
                    .setDuration(300)
                    .setListener(CollapseAnimatorListener(holder))
                    .start()
            } else {
                // WRAP_CONTENT lets the list take its full height on the next layout, which is the
                // measuredHeight ScrollHeightPreDraw reads.
                recyclerView.updateLayoutParams { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                recyclerView.isVisible = true
                // An area with no games gets no divider under its header.
                divider.setVisibility(if (group.areaGame.isEmpty()) View.GONE else View.VISIBLE)
                recyclerView.viewTreeObserver.addOnPreDrawListener(ScrollHeightPreDraw(holder))
                icon.animate()
                    .rotation(-180f)
                    .setDuration(300)
                    .setListener(ExpandAnimatorListener(holder))
                    .start()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
