/*
 * Tells ListAdapter that two ProxyLine values are the same row when their ids match, and need no
 * redraw when they are equal.
 */
package app.games.list

import androidx.recyclerview.widget.DiffUtil
import com.jalvevio.model.ProxyLine

class ProxyLineDiffCallback : DiffUtil.ItemCallback<ProxyLine>() {
    override fun areContentsTheSame(oldItem: ProxyLine, newItem: ProxyLine): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: ProxyLine, newItem: ProxyLine): Boolean {
        return oldItem.id == newItem.id
    }
}
