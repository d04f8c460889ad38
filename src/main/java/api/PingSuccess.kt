package api

/**
 * Ping result while a game is boosted: the delay to the game server ([ping]) and to the
 * acceleration node ([speed]), in ms; -1 when not measured.
 */
class PingSuccess(val ping: Delay, val speed: Delay) : PingResult() {
    class Delay(@JvmField val value: Long)

    /**
     * Prints the raw numbers, e.g. "PingSuccess(ping=42, speed=-1)" when speed was not measured.
     */
    override fun toString(): String = "PingSuccess(ping=${ping.value}, speed=${speed.value})"
}
