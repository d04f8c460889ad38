/*
 * Matches rows by app key. A matched row is rebound whenever its SelectedAppInfo does not equal
 * the new one.
 */
package app.games.list

import androidx.recyclerview.widget.DiffUtil
import com.jalvevio.model.SelectedAppInfo

class SelectedAppDiffCallback : DiffUtil.ItemCallback<SelectedAppInfo>() {

    override fun areContentsTheSame(oldItem: SelectedAppInfo, newItem: SelectedAppInfo): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: SelectedAppInfo, newItem: SelectedAppInfo): Boolean {
        return oldItem.key == newItem.key
    }
}
