package app.games.list

import com.quameza.romsdk.model.Game

/**
 * Data class representing item data for game area.
 *
 * @param type Type of the area item.
 * @param areaGame List of game data for this area.
 * @param areaName The name of the area.
 * @param openGroup Whether the area is open (expanded) or closed (collapsed).
 */
data class GameSeverItemData(
    val type: Int,
    val areaGame: List<Game>,
    val areaName: String? = null,
    var openGroup: Boolean = true,
)
