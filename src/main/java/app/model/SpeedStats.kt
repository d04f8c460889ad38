package app.model

/** Delay figures of one curve speed-test result: min/avg/max delay (ms), loss rate, multi-tunnel. */
data class SpeedStats(
    val minDelay: Long,
    val avgDelay: Long,
    val maxDelay: Long,
    val lossRate: Float,
    val multiTunnel: Boolean
)
