package app.subscription2

import androidx.recyclerview.widget.RecyclerView
import com.jalvevio.fragment.AppModeConfigEntranceFragment

class AppModeScrollListener(
    private val fragment: AppModeConfigEntranceFragment
) : RecyclerView.r_2() {
    /**
     * Any non-idle scroll state clears the pressed highlight, so a drag is not shown as a press.
     */
    override fun a(newState: Int, recyclerView: RecyclerView) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            fragment.binding.clipLayout.isPressed = false
        }
    }
}
