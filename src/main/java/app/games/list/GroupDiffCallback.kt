package app.games.list

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff callback for [GameAreaItemData] items.
 *
 * [a] compares items by equality, [b] by type, area name and game count.
 */
class GroupDiffCallback : DiffUtil.ItemCallback<GameAreaItemData>() {

    override fun a(oldItem: GameAreaItemData, newItem: GameAreaItemData) =
        oldItem == newItem

    /**
     * Same type and area name plus equal game count means the same group; a count change makes it
     * a new item instead of an update.
     */
    override fun b(
        oldItem: GameAreaItemData,
        newItem: GameAreaItemData
    ) = oldItem.type == newItem.type
            && oldItem.areName == newItem.areName
            && oldItem.areGame.size == newItem.areGame.size
}
