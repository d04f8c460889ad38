package speedtest2

/** The address family of a speed-test destination. */
enum class IpVersion {
    /**
     * Ordinals are IPV4 = 0 and IPV6 = 1; reordering changes them.
     */
    IPV4,
    IPV6
}
