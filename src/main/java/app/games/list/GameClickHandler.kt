/*
 * Click callback that hands its game to the listener. Clicks are ignored when the game is null.
 */
package app.games.list

import android.view.View
import app.ui.callbacks.MultiActionFunction
import com.quameza.romsdk.model.Game

class GameClickHandler(val game: Game?, val listener: MultiActionFunction) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        game?.run { listener(this) }
    }
}
