/*
 * Per-announcement display counters: the total count, the count for the day and the timestamp of
 * that day. `Marquee.shouldDisplay` looks them up by `id`.
 */
package app.model

class MarqueeDisplayRecord(
    var displayDayTimestamp: Long,
    val id: String,
    var displayTimes: Int,
    var displayTimesEveryDay: Int
) {
    /**
     * All four fields take part in equality, and three of them are `var`. Updating the counters or
     * the timestamp changes the hash, so records should not be mutated while they are keys in a
     * hash-based collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarqueeDisplayRecord) return false
        if (id != other.id) return false
        if (displayTimes != other.displayTimes) return false
        if (displayDayTimestamp != other.displayDayTimestamp) return false
        return displayTimesEveryDay == other.displayTimesEveryDay
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + displayTimes
        result = 31 * result + displayDayTimestamp.hashCode()
        result = 31 * result + displayTimesEveryDay
        return result
    }

    override fun toString(): String {
        return "MarqueeDisplayRecord(id=$id, displayTimes=$displayTimes, displayDayTimestamp=$displayDayTimestamp, displayTimesEveryDay=$displayTimesEveryDay)"
    }
}
