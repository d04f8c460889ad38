/*
 * Successful result carrying a page of games and a completeness flag.
 */
package app.config2

import com.quameza.romsdk.model.Game

class RomPageResult(complete: Boolean, games: List<Game>) : result.BaseResult2(ResultCode.SUCCESS) {
    val complete: Boolean = complete
    val games: List<Game> = games
}
