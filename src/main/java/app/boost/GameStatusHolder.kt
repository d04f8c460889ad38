package app.boost

import com.quameza.romsdk.model.Game

/**
 * Pairs a BoostStatus with the game it concerns; the game may be null.
 */
internal class GameStatusHolder(val status: BoostStatus, val game: Game?)
