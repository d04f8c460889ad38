/*
 * Moves the title text with the list while it is visible, subtracting each vertical scroll delta
 * from its translationY.
 */
package app.multipath.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvevio.activity.MultipathTunnelingActivity

class BubbleScrollListener(private val activity: MultipathTunnelingActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (activity.binding.titleText.visibility == View.VISIBLE) {
            activity.binding.titleText.translationY = activity.binding.titleText.translationY - dy
        }
    }
}
