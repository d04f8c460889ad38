package statistics

import com.sybetro.model.GameId

/** What a finished boost session reports ("acc_stop"): the game and the modes it ran with. */
data class BoostStatistics(
    val gid: GameId,
    val multiTunnel: Boolean,
    val pseudoBoost: Boolean,
    val smartBoost: Boolean
)

/** Receives boost-session statistics (set as GlobalConfigHolder.reporter by the host). */
fun interface StatisticsReporter {
    /**
     * type names the event, such as "acc_stop" for a finished session.
     */
    fun report(statistics: BoostStatistics, type: String)
}
