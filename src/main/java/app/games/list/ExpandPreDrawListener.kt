/*
 * Fixes or animates the height of a holder's inner list once it has been measured;
 * ExpandableLocationAdapter registers it as a one-shot pre-draw listener when a row is bound
 * expanded.
 */
package app.games.list

import android.view.View
import android.view.ViewTreeObserver
import app.ui.text.toggleHeightAnimated

class ExpandPreDrawListener(
    val holder: ExpandableLocationAdapter.LocationListViewHolder,
    val animateExpand: Boolean
) : ViewTreeObserver.OnPreDrawListener {
    var drawPending = true

    // Runs once: takes the measured height, then animates to it or applies it directly
    override fun onPreDraw(): Boolean {
        if (drawPending) {
            val binding = holder.binding
            val secondList = binding.recyclerFirst
            val viewTreeObserver = secondList.getViewTreeObserver()
            // The listener is removed before anything else, so the height change below cannot
            // trigger it again.
            viewTreeObserver.removeOnPreDrawListener(this )
            val measuredHeight = secondList.measuredHeight
            if (animateExpand) {
                secondList.setVisibility(View.GONE)
                secondList.toggleHeightAnimated(measuredHeight, 61)
            } else {
                val layoutParams = secondList.layoutParams
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                layoutParams.height = measuredHeight
                secondList.setLayoutParams(layoutParams)
            }
        }
        drawPending = false
        // Returning false cancels this frame, so the list is next drawn at its new height.
        return false
    }
}
