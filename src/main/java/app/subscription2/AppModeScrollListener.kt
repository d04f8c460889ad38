/*
 * Clears the clip layout's pressed state whenever the list leaves the idle state, so a press is
 * not left showing during a drag or fling.
 */
package app.subscription2

import androidx.recyclerview.widget.RecyclerView
import com.jalvevio.fragment.AppModeConfigEntranceFragment

class AppModeScrollListener(
    private val fragment: AppModeConfigEntranceFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            fragment.binding.clipLayout.isPressed = false
        }
    }
}
