package app.model

/** The boosted game's delay figures on the boosted channel ([after]) and without the boost ([before]). */
data class CurvePair(val after: SpeedStats, val before: SpeedStats)
