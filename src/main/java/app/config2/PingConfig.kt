/*
 * Wraps a game as a validatable ping configuration whose validity comes from the game. toString
 * reports fixed ping settings that are not held in fields, and hashCode folds in 3 and
 * Int.MAX_VALUE to match.
 */
package app.config2

import validation.Validatable
import com.quameza.romsdk.model.Game

class PingConfig(game: Game) : Validatable {
    val game: Game = game

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PingConfig) return false
        return game == other.game
    }

    override fun hashCode(): Int =
        ((game.hashCode() * 31 + 3) * 31 + Int.MAX_VALUE) * 31

    override fun isValid(): Boolean = game.isValid()

    override fun toString(): String {
        return "PingConfig(game=" + game + ", pingTimesPerRound=3, round=" + Int.MAX_VALUE + ", roundInterval=0)"
    }
}
