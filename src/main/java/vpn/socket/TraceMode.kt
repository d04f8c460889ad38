package vpn.socket

/** Probe kind of a traceroute run: ICMP echo or UDP datagrams. */
enum class TraceMode {
    /**
     * Only ICMP changes the command (-I); UDP runs traceroute with no extra flag.
     */
    ICMP, UDP
}
