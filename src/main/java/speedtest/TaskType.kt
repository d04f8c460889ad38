package speedtest

/** Kind of a boosted speed-test round (the planners name only B). */
enum class TaskType {
    /**
     * Adding a constant breaks exhaustive Kotlin when expressions over this enum.
     */
    B
}
