package app.games.list

import com.quameza.romsdk.model.Game

/**
 * Data class representing item data for game list.
 *
 * @param type Type of the item.
 * @param firstItem Whether it's the first item.
 * @param game The game data associated with this item.
 */
data class GameListItemData(
    val type: Int,
    val firstItem: Boolean?,
    val game: Game?
)
