/*
 * Runs once per expand: ExpandToggleListener registers it after making the list visible at
 * wrap-content height. The first pre-draw removes it from the tree observer before reading
 * measuredHeight, so later frames do not call it again.
 */
package app.games.list

import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import app.games.list.AreaAdapter.CollectionViewHolder
import app.ui.text.toggleHeightAnimated

/**
 * Measures the expanded list once, hides it and animates its height open.
 */
class ScrollHeightPreDraw(
    private val holder: CollectionViewHolder
) : ViewTreeObserver.OnPreDrawListener {

    private var firstDraw: Boolean = false

    init {
        firstDraw = true
    }

    override fun onPreDraw(): Boolean {
        if (firstDraw) {
            val binding = holder.binding
            val vto = binding.recycler.getViewTreeObserver()
            vto.removeOnPreDrawListener(this)
            val height: Int = binding.recycler.measuredHeight
            binding.recycler.isVisible = false
            binding.recycler.toggleHeightAnimated(height, 61)
        }
        this.firstDraw = false
        // Returning false skips this frame's draw, so the list is not drawn at its full height
        // first.
        return false
    }
}
