/*
 * Styles a row of the SelectAppActivity app list as part of a rounded group. It takes the binding
 * from either of two holder types. When the adapter's item at that position has bypassInfo, it
 * checks whether the neighbouring items also have it. From those two checks it picks the
 * rootLayout corner radii and whether the bottom divider is shown, so consecutive bypass rows read
 * as one card.
 */
package app.ui.shared

import androidx.recyclerview.widget.RecyclerView
import app.games.list.ProxyListAdapter
import com.jalvevio.activity.SelectAppActivity

class BypassDividerDecorator(
    private val kind: Int,
    private val owner: Any,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val target = owner
        when (kind) {
            else -> {
                // p1 must be an Int position and p3 a RecyclerView.ViewHolder, or the casts throw;
                // the position indexes currentList directly.
                val position = p1 as Int
                val holder = p3 as RecyclerView.ViewHolder
                val itemBinding = if (holder is ProxyListAdapter.BypassViewHolder) {
                    holder.binding
                } else if (holder is ProxyListAdapter.TunnelViewHolder) {
                    holder.binding
                } else {
                    null
                }
                // Holders of any other type are left as they are.
                if (itemBinding == null) {
                    return Unit
                }
                val selectAppActivity = target as SelectAppActivity
                if (selectAppActivity.adapter.currentList[position].bypassInfo != null) {
                    val radius = selectAppActivity.resources.getDimensionPixelSize(2131099757).toFloat()
                    // getOrNull treats the first and last positions as having no neighbour; e.g.
                    // position 0 followed by a bypass row falls to the third branch and gets
                    // radius only on its first two corners.
                    val prevBypassInfo = selectAppActivity.adapter.currentList.getOrNull(position - 1)?.bypassInfo
                    val nextBypassInfo = selectAppActivity.adapter.currentList.getOrNull(position + 1)?.bypassInfo
                    val divider = itemBinding.bottomDivider
                    val corners = itemBinding.rootLayout
                    // Only the outer corners of a run of bypass rows are rounded; the divider shows when another row follows
                    if (prevBypassInfo != null && nextBypassInfo != null) {
                        corners.applyCornerRadii(0.0f, 0.0f, 0.0f, 0.0f)
                        divider.setVisibility(0)
                    } else if (prevBypassInfo != null) {
                        corners.applyCornerRadii(0.0f, 0.0f, radius, radius)
                        divider.setVisibility(8)
                    } else if (nextBypassInfo != null) {
                        corners.applyCornerRadii(radius, radius, 0.0f, 0.0f)
                        divider.setVisibility(0)
                    } else {
                        corners.applyCornerRadii(radius, radius, radius, radius)
                        divider.setVisibility(8)
                    }
                }
                return Unit
            }
        }
    }
}
