package app.games.list

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff callback for the game list items.
 *
 * [a] compares items by equality, [b] by type and game gid.
 */
class ItemDiffCallback : DiffUtil.ItemCallback<GameListItemData>() {

    /**
     * Full equality decides whether a visible row is rebound; any changed field triggers a redraw.
     */
    override fun areContentsTheSame(oldItem: GameListItemData, newItem: GameListItemData) =
        oldItem == newItem

    /**
     * Rows keep identity by type plus gid, so non-game rows of one type (null game) all count as
     * the same item.
     */
    override fun areItemsTheSame(oldItem: GameListItemData, newItem: GameListItemData): Boolean =
        oldItem.type == newItem.type && oldItem.game?.gid == newItem.game?.gid
}
