package app.probe

import network.NetworkType2

/**
 * One reply read from a probe socket: the network of the socket it came in on, the sequence
 * number it carries, when it arrived (elapsedRealtime, ms) and whether it came from an IPv6
 * address.
 */
class ProbeReply(
    @JvmField val source: NetworkType2,
    @JvmField val sequence: Int,
    @JvmField val receivedAt: Long,
    @JvmField val ok: Boolean,
) {
    override fun toString(): String = "ProbeReply(source=$source, sequence=$sequence, receivedAt=$receivedAt, ip6=$ok)"
}
