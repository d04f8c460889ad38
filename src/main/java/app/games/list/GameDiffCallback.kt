package app.games.list

import androidx.recyclerview.widget.DiffUtil
import com.quameza.romsdk.model.Game

/**
 * Diff callback for [Game] items.
 *
 * [a] compares games by equality, [b] by gid.
 */
class GameDiffCallback : DiffUtil.ItemCallback<Game>() {

    /**
     * Any field change in a game rebinds its row.
     */
    override fun areContentsTheSame(oldItem: Game, newItem: Game) = oldItem == newItem

    /**
     * Games with the same gid are treated as the same row, so updates animate in place.
     */
    override fun areItemsTheSame(oldItem: Game, newItem: Game) = oldItem.gid == newItem.gid
}
