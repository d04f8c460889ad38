package api

/** Which log files RomSdkKit.getLogFile returns: the app's or the boost process's. */
enum class LogTarget {
    /**
     * Selects the app's own log files rather than the boost process's.
     */
    APP,
    BOOST,
}
