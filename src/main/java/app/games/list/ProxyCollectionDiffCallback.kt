/*
 * Treats collections that share a name as the same row. A matched row is rebound whenever equals
 * reports any difference.
 */
package app.games.list

import androidx.recyclerview.widget.DiffUtil
import com.jalvevio.model.ProxyCollection

class ProxyCollectionDiffCallback : DiffUtil.ItemCallback<ProxyCollection>() {

    override fun areContentsTheSame(oldItem: ProxyCollection, newItem: ProxyCollection): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: ProxyCollection, newItem: ProxyCollection): Boolean {
        return oldItem.name == newItem.name
    }
}
