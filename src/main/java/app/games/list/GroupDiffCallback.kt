package app.games.list

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff callback for [GameSeverItemData] items.
 *
 * [a] compares items by equality, [b] by type, area name and game count.
 */
class GroupDiffCallback : DiffUtil.ItemCallback<GameSeverItemData>() {

    override fun areContentsTheSame(oldItem: GameSeverItemData, newItem: GameSeverItemData) =
        oldItem == newItem

    /**
     * Same type and area name plus equal game count means the same group; a count change makes it
     * a new item instead of an update.
     */
    override fun areItemsTheSame(
        oldItem: GameSeverItemData,
        newItem: GameSeverItemData
    ) = oldItem.type == newItem.type
            && oldItem.areaName == newItem.areaName
            && oldItem.areaGame.size == newItem.areaGame.size
}
