package app.boost2

/** Overall front-RTT figures of one network/proxy/game key, logged when the boost ends (NetStatSink). */
class RttStats(
    @JvmField val network: String,
    @JvmField val host: String,
    @JvmField var minRtt: Long,
    @JvmField var avgRtt: Double,
    @JvmField var maxRtt: Long,
    @JvmField var sampleCount: Long,
    @JvmField var lossCount: Long,
    @JvmField var validCount: Long,
    @JvmField val rearDelay: Int
)

/** Port-scan RTT series of the selected and backup task on one network (NetStatSink). */
class NetworkState(@JvmField val network: String, @JvmField val host: String) {
    /**
     * The selected task's RTTs in arrival order; secondaryRtts holds the backup task's.
     */
    @JvmField
    val primaryRtts = ArrayList<Long>()

    @JvmField
    val secondaryRtts = ArrayList<Long>()
}

/**
 * RTT series of one network (Wi-Fi, cellular or the current one) for the core, primary and
 * tertiary ingress hosts (NetStatSink).
 */
class DismissListener(
    @JvmField val network: String,
    @JvmField val primaryHost: String,
    @JvmField val secondaryHost: String?,
    @JvmField val tertiaryHost: String?
) {
    /**
     * Samples for primaryHost; secondaryRtts and tertiaryRtts belong to the two nullable hosts of
     * the same rank.
     */
    @JvmField
    val primaryRtts = ArrayList<Long>()

    @JvmField
    val secondaryRtts = ArrayList<Long>()

    @JvmField
    val tertiaryRtts = ArrayList<Long>()
}
