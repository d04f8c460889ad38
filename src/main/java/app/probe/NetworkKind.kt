package app.probe

/**
 * Which stored probe results a speed-test reading is taken from (see PingHistory.resultsFor).
 */
enum class NetworkKind {
    PENDING,
    FINAL,
    IPV4,
    SYSTEM_CALL,
    WIFI,
    MOBILE,
    WIFI2,
}
