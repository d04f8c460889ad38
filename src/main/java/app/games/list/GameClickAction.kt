package app.games.list

import android.view.View
import com.quameza.romsdk.model.Game

/**
 * Click handler that passes [game] to the holder's listener.
 */
class GameClickAction(
    private val holder: LocationAdapter.LocationHolder,
    private val game: Game
) : (View) -> Unit {

    /**
     * Listener is nullable; a click before it is set does nothing.
     */
    override fun invoke(v: View) {
        holder.clickListener?.invoke(game)
    }
}
