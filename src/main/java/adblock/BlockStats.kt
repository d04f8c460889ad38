package adblock

/**
 * The SafeNet card's counters: hits shown as ads / trackers, the native running total last seen
 * (only its rise counts as new hits) and the share of new hits counted as ads.
 */
class BlockStats {
    var seed = 0L
    var blockCount = 0
    var trackerCount = 0
    /**
     * Compared with the next native total; only the difference adds new hits.
     */
    var lastTotal = 0
    var threshold = 0.0
}
