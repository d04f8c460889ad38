package app.boost

import com.quameza.romsdk.model.Game

/**
 * Pairs an ActivityTracker with the game it concerns; the game may be null.
 */
internal class GameStatusHolder(val status: ActivityTracker, val game: Game?)
