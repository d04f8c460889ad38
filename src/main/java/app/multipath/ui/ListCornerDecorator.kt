/*
 * Called for each bound list row to set corner rounding and a divider. Consecutive entries that
 * carry proxyTunnelingInfo look like one grouped card. Neighbours are found by looking at the
 * adapter's current list one position before and after. The same call also asks the activity to
 * show the tip bubble when row 1 has a line assigned.
 */
package app.multipath.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.games.list.ProxyListAdapter
import com.jalvevio.R
import com.jalvevio.activity.MultipathTunnelingActivity
import com.jalvevio.widget.CustomClipConstraintLayout

class ListCornerDecorator(private val activity: MultipathTunnelingActivity) :
    Function3<Int, Int, RecyclerView.ViewHolder, Unit> {
    override fun invoke(position: Int, itemCount: Int, holder: RecyclerView.ViewHolder) {
        // Only the three ProxyListAdapter holder kinds are styled; any other holder returns here
        // untouched.
        val item = when (holder) {
            is ProxyListAdapter.TunnelViewHolder -> holder.binding
            is ProxyListAdapter.SetupViewHolder -> holder.binding
            is ProxyListAdapter.BypassViewHolder -> holder.binding
            else -> null
        } ?: return
        val info = activity.adapter.currentList[position].proxyTunnelingInfo

        // Rows without tunneling info keep whatever shape they already had.
        if (info == null) {
            return
        }
        val cornerRadius = activity.getResources().getDimensionPixelSize(R.dimen.button_height).toFloat()
        // getOrNull treats the edges of the list as having no neighbour instead of throwing. For
        // rows A, B and C that all have info, A is a block start, B is a middle and C is an end.
        val previousInfo = activity.adapter.currentList.getOrNull(position - 1)?.proxyTunnelingInfo
        val nextInfo = activity.adapter.currentList.getOrNull(position + 1)?.proxyTunnelingInfo

        // Neighbouring tunneling cards form one block: only its outer corners are rounded.
        val bottomDivider = item.bottomDivider
        val rootLayout: CustomClipConstraintLayout = item.rootLayout
        when {
            // A middle card has square corners and a divider that separates it from the next card.
            previousInfo != null && nextInfo != null -> {
                rootLayout.applyCornerRadii(0f, 0f, 0f, 0f)
                bottomDivider.setVisibility(View.VISIBLE)
            }

            // A block's last card rounds only the last two radii and hides its divider.
            previousInfo != null -> {
                rootLayout.applyCornerRadii(0f, 0f, cornerRadius, cornerRadius)
                bottomDivider.setVisibility(View.GONE)
            }

            // A block's first card rounds only the first two radii.
            nextInfo != null -> {
                rootLayout.applyCornerRadii(cornerRadius, cornerRadius, 0f, 0f)
                bottomDivider.setVisibility(View.VISIBLE)
            }

            else -> {
                rootLayout.applyCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                bottomDivider.setVisibility(View.GONE)
            }
        }

        // The bubble is requested with index 0. BubbleTipRunnable may move it on to the next row.
        if (position == 1 && info.proxyLine != null) {
            activity.showBubble(item, 0)
        }
    }
}
