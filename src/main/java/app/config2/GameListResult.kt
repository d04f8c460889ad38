/*
 * Successful result carrying a list of games and a completeness flag.
 */
package app.config2

import com.quameza.romsdk.model.Game

class GameListResult(complete: Boolean, games: List<Game>) : result.BaseResult2(ResultCode.SUCCESS) {
    val complete: Boolean = complete
    val games: List<Game> = games
}
